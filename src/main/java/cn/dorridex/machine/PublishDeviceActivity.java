/*
 * Runs the form for publishing a used machine listing. Every input writes into one Device object:
 * text watchers, bottom-sheet wheel pickers, the results of child activities and server lookups
 * for specs, cities and the user's saved devices. The preview button is the submit path. It calls
 * checkInput, compresses each chosen photo on the calling thread, then PhotoAsyncTask rewrites the
 * files in the background and passes the new paths to requestPublish, which sends all fields plus
 * the images as Base64 text. A successful publish starts a real-name lookup, and
 * PostContractsActivity is opened with a flag for whether a real name came back. Network replies
 * are routed by request id in onResponseSuccess and onResponseFailure; city data is fetched once
 * and kept in root.
 */
package cn.dorridex.machine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.activity.DeviceListActivity;
import cn.dorridex.machine.activity.MyDeviceActivity;
import cn.dorridex.machine.model.FindDriverPresenter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.AgreementData;
import cn.norvemex.purchase.domain.Device;
import cn.norvemex.purchase.domain.MyDevice;
import cn.norvemex.purchase.domain.NameData;
import cn.norvemex.purchase.domain.Root;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.ArithmeticUtil;
import cn.norvemex.purchase.utils.Base64;
import cn.norvemex.purchase.utils.BitmapUtils;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.FileUtils;
import cn.norvemex.purchase.utils.ImageUtils;

import com.example.gyx.jixiezulin.BrandList.BrandListActivity;
import com.example.gyx.jixiezulin.Common.CommonUtil;
import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.PostContracts.PostContractsActivity;
import com.example.gyx.jixiezulin.widget.SoftKeyboardStateHelper;
import com.example.gyx.jixiezulin.widget.SoftKeyboardStateHelper.SoftKeyboardStateListener;
import com.example.gyx.jixiezulin.widget.SwitchButton.SwitchButton;
import com.example.gyx.jixiezulin.widget.WheelView.PickerView;
import com.example.gyx.jixiezulin.widget.WheelView.PickerView.onSelectListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 发布二手设备页面
 */
@SuppressLint( { "NewApi", "InflateParams" })
public class PublishDeviceActivity extends BaseActivity implements OnClickListener {
	// Request code for the brand/model list; startBrandActivity sends it and onActivityResult
	// matches it to read "selected_brand" and "selected_model".
	public static final int BRAND_MODEL_ACTIVITY = 9501;
	// Request code for the equipment type list; onActivityResult matches it to read the
	// "selected_Equipment" bundle.
	public static final int EQUIPMENT_ACTIVITY = 9500;
	// Ids for network requests. They are passed to addRequestQueue and matched only through
	// tag.getReqId() in the response callbacks, so they never meet the activity request codes in
	// onActivityResult even where the numbers coincide.
	private final int REQUEST_MY_DEVICES = 10;// 我的设备列表
	private final int REQUEST_SPECS = 1;// 求机械规格
	private final int REQUEST_SUBMIT = 2;// 发布设备
	private final int REQUEST_CITY_DATAS = 12;// 城市数据
	private final int REQUEST_NAME_DATA = 22;
	public static final String MACHINE_LEASE_DATA = "machine_lease_data";
	// Activity request codes for the photo picker and the saved-device list, both handled in
	// onActivityResult.
	private static final int REQUEST_PIC = 3;
	private static final int REQUEST_DEVICE = 4;
	private static final int REQUEST_END_SITE = 2;
	// Type codes for showDatePickerDialog. Its switch uses them to choose which stored value
	// preselects the wheels and which field the OK button writes; TYPE_OUT_TIME also limits the
	// year list to past years.
	private static final int TYPE_FADONGJI_TIME = 3;
	private static final int TYPE_YEYAENG_TIME = 4;
	private static final int TYPE_CHUANDONG_TIME = 5;
	private static final int TYPE_USE_TIME = 1;
	private static final int TYPE_OUT_TIME = 2;
	// Holds one thumbnail view for each path in machineLeaseData.getImgs(). Each thumbnail's
	// delete button removes both the view and the path, which keeps the two in step.
	private LinearLayout layoutContain;
	private TextView tv_imgs;
	/** 标题栏 */
	private TextView txTitle;
	private ImageButton imgBack;
	/** 设备类型 */
	private RelativeLayout rlEquipmentType;// 设备类型
	private TextView equipmentName;
	/** 设备类型内容 */
	private TextView equipmentTypeContents;
	/** 品牌型号 */
	private RelativeLayout rlBrandModle;// 品牌型号布局
	private TextView brandModleName;
	/** 规格 */
	private RelativeLayout rlSpec;// 规格布局
	private TextView specName;
	/** 厂商类别 */
	private RelativeLayout rlFactoryType;// 厂商类别布局
	private TextView factoryTypeName;
	/** 最近出厂日期 */
	private RelativeLayout rlLatestComeTime;// 最近出厂日期
	private TextView latestComeTimeName;
	/** 项目时长 */
	private TextView projectDurationName;
	/** 选择城市 */
	private RelativeLayout rlCity;
	private TextView cityName;
	/** 发票类别 */
	private RelativeLayout rlWayOfPayment;
	private TextView wayOfPaymentContents;
	private TextView tx_item_fapiao_name;
	/** 详情描述 */
	private RelativeLayout rlProjectDescription;
	private TextView projectDescriptionName;
	/** 合格证 */
	private RelativeLayout rlIsProvidOil;
	private SwitchButton isProvidOil;
	// The single model that every input writes into and that checkInput and requestPublish read.
	// It is created in onCreate before initmView, because initmView already calls its setters.
	private Device machineLeaseData;
	/** 价格 */
	private EditText priceContents;
	private TextView priceName;
	/** 联系人 */
	private RelativeLayout rlContacts;
	private TextView contactsName;
	/** 联系电话 */
	private RelativeLayout rlPhoneNum;
	private TextView phoneNumName;
	/** 品牌型号内容 */
	private TextView brandModleContents;
	/** 规格内容 */
	private TextView specContents;
	/** 厂商类别内容 */
	private TextView factoryTypeContents;
	/** 最近出厂日期内容 */
	private TextView latestComeTimeContents;
	/** 发动机质保期限内容 */
	private TextView tx_item_fadongji_time_content;// 发动机质保期限
	/** 液压泵质保期限内容 */
	private TextView tx_item_yeyabeng_time_content;// 液压泵质保期限
	/** 传动部分质保期限内容 */
	private TextView tx_item_chuandong_time_content;// 传动部分质保期限
	private TextView tx_item_fapiao_content;
	/** 已使用时长 */
	private RelativeLayout rlFreight;// 用时（小时）
	private EditText freightContents;// 用时（小时）
	private TextView freightName;
	/** 城市内容 */
	private TextView cityContents;
	/** 联系人内容 */
	private EditText contactsContents;
	/** 电话号码 */
	private EditText phoneNumContents;
	private EditText projectDescriptionContents;// 详情描述
	private Button ibPreViewContract;
	private RelativeLayout main;
	private FindDriverPresenter findDriverPresenter;
	private RelativeLayout rlPreViewContract;

	// The earlier value of the field being edited in the date picker. It is reset on each open and
	// used to preselect the year and month wheels.
	private String recordTime;
	// Region data from the first city request. Later taps on the city row pass it straight to the
	// presenter and send no new request.
	private Root root;
	// The publish reply, kept until the real-name lookup answers so it can be passed to
	// PostContractsActivity from either response callback.
	private AgreementData agreementData;
	// Chooses the year range that createDateList builds: from the current year forward when true,
	// from 1950 up to the current year when false.
	private boolean isAfter;// 年份是否从今年往后选择
	// Option lists for the three warranty pickers (engine, hydraulic pump, transmission). Each
	// holds the same 13 entries, from "无质保" up to twelve months.
	private List<String> months1;// 月份
	private List<String> months2;// 月份
	private List<String> months3;// 月份

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_device);
		// Must come before initmView and initPickerLists, since both call setters on
		// machineLeaseData.
		machineLeaseData = new Device();
		initmView();
		// 初始化标题栏
		initTitleBar("发布二手设备", Constant.DEFAULT_LEFT_BACK, null);
		initPickerLists();
		main = (RelativeLayout) findViewById(R.id.view_main);
		// The presenter shows the city selector later; it needs main, which is looked up just
		// above.
		findDriverPresenter = new FindDriverPresenter(this);
		findViewById(R.id.bt_title_left).setOnClickListener(this);
		// Asks for the user's saved devices. The "choose from my devices" row becomes clickable
		// only if that reply has at least one device.
		requestMydevices();
	}

	/**
	 * initialize data
	 */
	private void initPickerLists() {
		// Factory type options. The list starts with four empty strings, which the wheel shows as
		// entries ahead of 不限, 国产, 合资 and 进口.
		List<String> factoryList = new ArrayList<String>();
		factoryList.add("");
		factoryList.add("");
		factoryList.add("");
		factoryList.add("");
		factoryList.add("不限");
		factoryList.add("国产");
		factoryList.add("合资");
		factoryList.add("进口");
		machineLeaseData.setFactoryList(factoryList);
		// Invoice options. The first entry, "不提供", is the default that initmView stores and
		// displays.
		List<String> fapiaoList = new ArrayList<String>();
		fapiaoList.add("不提供");
		fapiaoList.add("提供二手买卖发票");
		fapiaoList.add("提供原购机发票");
		machineLeaseData.setFapiaoList(fapiaoList);
		// "无质保" is the first entry. requestPublish sends it as an empty string, which then counts
		// as no warranty when is_assure is worked out.
		months1 = new ArrayList<String>();
		months1.add("无质保");
		months1.add("一个月");
		months1.add("两个月");
		months1.add("三个月");
		months1.add("四个月");
		months1.add("五个月");
		months1.add("六个月");
		months1.add("七个月");
		months1.add("八个月");
		months1.add("九个月");
		months1.add("十个月");
		months1.add("十一个月");
		months1.add("十二个月");
		months2 = new ArrayList<String>();
		months2.add("无质保");
		months2.add("一个月");
		months2.add("两个月");
		months2.add("三个月");
		months2.add("四个月");
		months2.add("五个月");
		months2.add("六个月");
		months2.add("七个月");
		months2.add("八个月");
		months2.add("九个月");
		months2.add("十个月");
		months2.add("十一个月");
		months2.add("十二个月");
		months3 = new ArrayList<String>();
		months3.add("无质保");
		months3.add("一个月");
		months3.add("两个月");
		months3.add("三个月");
		months3.add("四个月");
		months3.add("五个月");
		months3.add("六个月");
		months3.add("七个月");
		months3.add("八个月");
		months3.add("九个月");
		months3.add("十个月");
		months3.add("十一个月");
		months3.add("十二个月");
	}

	/**
	 * 处理和数据与界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch needs a non-null Intent, so a child activity that returns no data leaves
		// the form unchanged.
		if (data != null) {
			switch (requestCode) {
			/* 机械设备添加返回的数据 */
			case EQUIPMENT_ACTIVITY: {
				if (resultCode == RESULT_OK) {
					// If the chosen type differs from the current one, brand and model are
					// cleared, since the brand list is opened for one equipment type. Choosing the
					// same type again keeps them.
					Bundle bundle = data.getBundleExtra("selected_Equipment");
					String equip = bundle.getString("selected_Equipment");
					if (!equip.equals(machineLeaseData.getDeviceType())) {
						machineLeaseData.setBrand(null);
						machineLeaseData.setModel(null);
						brandModleContents.setText("");
					}
					machineLeaseData.setDeviceType(equip);
					if (machineLeaseData.getDeviceType() != null) {
						equipmentName.setTextColor(Color.parseColor("#666666"));
						equipmentTypeContents.setText(machineLeaseData.getDeviceType());
					}
				}
				break;
			}
			/* 机械品牌添加返回的数据 */
			case BRAND_MODEL_ACTIVITY: {
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getBundleExtra("selected_brand");
					// The brand row shows brand and model joined by one space, for example "Brand
					// X200" from "Brand" and "X200".
					machineLeaseData.setBrand(bundle.getString("selected_brand"));
					machineLeaseData.setModel(bundle.getString("selected_model"));
					brandModleContents.setText(machineLeaseData.getBrand() + " " + machineLeaseData.getModel());
				}
				break;
			}
			case REQUEST_PIC:
				// Runs only for a non-empty "photos" list. Within the batch only the first 10
				// paths are kept, and one toast is shown for each extra path, so a batch of 12
				// keeps 10 and shows the toast twice.
				if (data.getStringArrayListExtra("photos") != null && data.getStringArrayListExtra("photos").size() > 0) {
					tv_imgs.setTextColor(Color.parseColor("#666666"));
					List<String> paths = data.getStringArrayListExtra("photos");
					ArrayList<String> imgs = new ArrayList<String>();
					for (int i = 0; i < paths.size(); i++) {
						if (i < 10) {
							imgs.add(paths.get(i));
						} else {
							Toast.makeText(this, "亲，图片最多上传10张哦！", Toast.LENGTH_SHORT).show();
						}
					}
					// For the first batch, the kept list becomes the image list. Later batches add
					// only paths not yet present, so the same photo is not shown twice, and only
					// while fewer than 10 are listed.
					if (machineLeaseData.getImgs() == null) {
						machineLeaseData.setImgs(imgs);
						for (final String img : imgs) {
							// Builds the thumbnail. Its delete click removes this view from
							// layoutContain and this exact path from the image list.
							final View view = View.inflate(this, R.layout.horizontal_list_item, null);
							ImageView iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
							ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
							iv_delete.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									layoutContain.removeView(view);
									machineLeaseData.getImgs().remove(img);
								}
							});
							// Thumbnail is 80×60 dp. The right margin is set on the same params
							// object after setLayoutParams and still applies, because the view
							// holds that object.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(context, 80), dip2px(context, 60));
							view.setLayoutParams(params);
							params.rightMargin = dip2px(context, 10);
							showImage("file://" + img, iv_phone, ImageUtils.imgOptionsSmall);
							layoutContain.addView(view);
						}
					} else {
						for (final String img : imgs) {
							// With 9 paths already listed and a batch of 3 new ones, the first is
							// added (making 10) and each of the other two shows the toast; paths
							// already in the list are skipped without a toast.
							if (!machineLeaseData.getImgs().contains(img) && machineLeaseData.getImgs().size() >= 10) {
								Toast.makeText(this, "亲，图片最多上传10张哦！", Toast.LENGTH_SHORT).show();
							} else if (!machineLeaseData.getImgs().contains(img)) {
								machineLeaseData.getImgs().add(img);
								final View view = View.inflate(this, R.layout.horizontal_list_item, null);
								ImageView iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
								ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
								iv_delete.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										layoutContain.removeView(view);
										machineLeaseData.getImgs().remove(img);
									}
								});
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(context, 80), dip2px(context, 60));
								view.setLayoutParams(params);
								params.rightMargin = dip2px(context, 10);
								showImage("file://" + img, iv_phone, ImageUtils.imgOptionsSmall);
								layoutContain.addView(view);
							}
						}
					}
				}
				break;
			case REQUEST_DEVICE:
				// Fills the form from a saved device. Type, brand and model are always
				// overwritten, while spec, factory type, use time, production date and city are
				// overwritten only when the device has a non-empty value.
				final MyDevice device = (MyDevice) data.getSerializableExtra("device");
				machineLeaseData.setDeviceType(device.getEquipmentType());
				if (machineLeaseData.getDeviceType() != null) {
					equipmentName.setTextColor(Color.parseColor("#666666"));
					equipmentTypeContents.setText(machineLeaseData.getDeviceType());
				}
				machineLeaseData.setBrand(device.getBrand());
				machineLeaseData.setModel(device.getModel());
				brandModleContents.setText(machineLeaseData.getBrand() + " " + machineLeaseData.getModel());
				if (!TextUtils.isEmpty(device.getSpec())) {
					machineLeaseData.setSpecifications(device.getSpec());
					specName.setTextColor(Color.parseColor("#666666"));
					specContents.setText(device.getSpec());
				}
				if (!TextUtils.isEmpty(device.getFactoryType())) {
					machineLeaseData.setFactoryType(device.getFactoryType());
					factoryTypeName.setTextColor(Color.parseColor("#666666"));
					factoryTypeContents.setText(device.getFactoryType());
				}
				if (!TextUtils.isEmpty(device.getUseTime())) {
					machineLeaseData.setUseTime(device.getUseTime() + "");
					freightName.setTextColor(Color.parseColor("#666666"));
					freightContents.setText(device.getUseTime() + "");
				}
				if (!TextUtils.isEmpty(device.getProductionDate())) {
					String prodate = device.getProductionDate();
					// Splits on the first and last '-'. For example "2018-06-01" gives year
					// "2018", month "06" and day "01", stored as "2018年 06月01日", the form that
					// getTime turns back into a dashed date.
					String year = prodate.substring(0, prodate.indexOf("-"));
					String month = prodate.substring(prodate.indexOf("-") + 1, prodate.lastIndexOf("-"));
					String day = prodate.substring(prodate.lastIndexOf("-") + 1);
					prodate = year + "年 " + month + "月" + day + "日";
					machineLeaseData.setFactoryTime(prodate);
					latestComeTimeName.setTextColor(Color.parseColor("#666666"));
					latestComeTimeContents.setText(prodate);
				}
				if (!TextUtils.isEmpty(device.getCity())) {
					machineLeaseData.setCity(device.getCity());
					cityName.setTextColor(Color.parseColor("#666666"));
					cityContents.setText(device.getCity());
				}
				break;
			}
		}
	}

	// Decodes in two passes. The first reads only the size; the second decodes with an
	// inSampleSize based on a 480×800 target.
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		// 只读取尺寸
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		// 缩放比例
		int be = 1;
		// A 1920×1080 landscape image gives (int)(1920/480)=4, and a 1080×1920 portrait image
		// gives (int)(1920/800)=2. A square image, or one within the target, keeps 1.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Guards the case where the division truncates to 0 or the size could not be read, so the
		// sample size is at least 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;

		//reload
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		return bitmap;
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. At density 2.0, 80 dp gives
		// 160.5, which becomes 160; at 1.5, 10 dp gives exactly 15.
		return (int) (dpValue * scale + 0.5f);
	}

	// Binds the form views and wires their listeners, prefills contact and phone from
	// MyApplication, and sets the default invoice. The order matters: see the label lookups near
	// the end.
	private void initmView() {
		findViewById(R.id.btn_upload).setOnClickListener(this);
		layoutContain = (LinearLayout) findViewById(R.id.layout_contain);
		tv_imgs = $(R.id.tv_imgs);
		tx_item_fapiao_name = $(R.id.tx_item_fapiao_name);
		tx_item_fapiao_content = $(R.id.tx_item_fapiao_content);
		/** 预览合同*/
		rlPreViewContract = $(R.id.rl_item_preview_contract);
		/** 设备类型*/
		rlEquipmentType = $(R.id.rl_item_equipment_type);// 第一列设备类型
		equipmentTypeContents = $(R.id.tx_equipment_type__content);
		rlEquipmentType.setOnClickListener(this);
		/** 品牌型号 */
		rlBrandModle = $(R.id.rl_item_brand_model);// 品牌型号布局
		rlBrandModle.setOnClickListener(this);
		brandModleContents = $(R.id.tx_item_brand_model_content);
		/**规格 */
		rlSpec = $(R.id.rl_item_spec);// 规格布局
		specContents = $(R.id.tx_item_spec_content);
		rlSpec.setOnClickListener(this);
		/**出厂类别*/
		rlFactoryType = $(R.id.rl_item_factory_type);// 厂商类别布局
		factoryTypeContents = $(R.id.tx_item_factory_type_content);
		rlFactoryType.setOnClickListener(this);
		/** 最新出厂日期*/
		rlLatestComeTime = $(R.id.rl_item_latest_time);// 最近出厂日期
		latestComeTimeContents = $(R.id.tx_item_latest_time_content);
		rlLatestComeTime.setOnClickListener(this);
		/** 价格单位*/
		findTextView(R.id.tv_price_unit).setText("万元");
		/** 发动机质保期限*/
		tx_item_fadongji_time_content = $(R.id.tx_item_fadongji_time_content);
		/** 液压泵质保期限*/
		tx_item_yeyabeng_time_content = $(R.id.tx_item_yeyabeng_time_content);
		/** 传动质保期限*/
		tx_item_chuandong_time_content = $(R.id.tx_item_chuandong_time_content);
		$(R.id.rl_item_fadongji_time).setOnClickListener(this);
		$(R.id.rl_item_yeyabeng_time).setOnClickListener(this);
		$(R.id.rl_item_chuandong_time).setOnClickListener(this);
		/** 放置城市*/
		rlCity = $(R.id.rl_item_city);// 选择城市
		cityContents = $(R.id.tx_item_city_content);
		rlCity.setOnClickListener(this);
		/*** 已使用时长（小时）*/
		rlFreight = $(R.id.rl_item_freight);// 用时（小时）
		freightContents = $(R.id.et_item_freight_content);
		freightName = $(R.id.tx_item_freight_name);
		findViewById(R.id.tx_item_freight_unit).setVisibility(View.VISIBLE);
		/** 联系人*/
		contactsContents = $(R.id.et_item_contacts_content);// 联系人
		/** 联系电话 */
		phoneNumContents = $(R.id.et_item_phone_content);// 联系电话
		// The same local is reused for the stored phone below. Each value is copied into the model
		// and the field only when non-empty.
		String name = MyApplication.getInstance().getName();
		if (!TextUtils.isEmpty(name)) {
			machineLeaseData.setReleaseContact(name);
			contactsContents.setText(name);
		}
		name = MyApplication.getInstance().getPhone();
		if (!TextUtils.isEmpty(name)) {
			machineLeaseData.setReleasePhone(name);
			phoneNumContents.setText(name);
		}
		// Copies the hours text into the model on every edit. The label turns red for empty text
		// or exactly "0", but checkInput later tests only for empty.
		freightContents.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String freight = freightContents.getText().toString();
				machineLeaseData.setUseTime(freight);
				if (TextUtils.isEmpty(freight) || "0".equals(freight)) {
					freightName.setTextColor(Color.parseColor("#ff0000"));
				} else {
					freightName.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		/** 详情描述*/
		rlProjectDescription = $(R.id.rl_item_project_description);// 详情描述布局
		projectDescriptionContents = $(R.id.tx_item_project_description_content);
		// Keeps the description in the model in step with the field and colours its label from the
		// new text.
		projectDescriptionContents.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				machineLeaseData.setDescription(projectDescriptionContents.getText().toString());
				if (machineLeaseData.getDescription().equals("") || machineLeaseData.getDescription() == null) {
					projectDescriptionName.setTextColor(Color.parseColor("#ff0000"));
				} else {
					projectDescriptionName.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		/**合格证*/
		rlIsProvidOil = $(R.id.rl_item_isprovide_oil);
		isProvidOil = $(R.id.sw_item_isprovide_oil);
		// Stores the certificate flag as the string "1" when switched on and "0" when off.
		isProvidOil.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				machineLeaseData.setCertificate(isChecked ? "1" : "0");
			}
		});
		/** 价格*/
		priceContents = $(R.id.et_item_price_content);
		// Numbers with the decimal flag, so the keyboard
		// accepts a decimal point for prices in 万元.
		priceContents.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Marks the price label red for empty text, a lone ".", or a value of zero or less. So
		// "0.0" is red and "1.5" is normal.
		priceContents.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = priceContents.getText().toString();
				// The raw text is in 万元; requestPublish multiplies it by 10000 before sending.
				machineLeaseData.setPrice(str);
				if (TextUtils.isEmpty(str)) {
					priceName.setTextColor(Color.parseColor("#ff0000"));
				} else if (".".equals(str) || Float.valueOf(str) <= 0) {
					priceName.setTextColor(Color.parseColor("#ff0000"));
				} else {
					priceName.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		/** 发票*/
		rlWayOfPayment = $(R.id.rl_item_wayofpayment);// 发票布局
		wayOfPaymentContents = $(R.id.tx_item_wayofpayment_content);
		rlWayOfPayment.setOnClickListener(this);
		/** 联系人 */
		rlContacts = $(R.id.rl_item_contacts);// 联系人布局
		// Mirrors the contact field into the model on every edit. An empty value marks the label
		// red.
		contactsContents.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				machineLeaseData.setReleaseContact(contactsContents.getText().toString());
				if (machineLeaseData.getReleaseContact().equals("") || machineLeaseData.getReleaseContact() == null) {
					contactsName.setTextColor(Color.parseColor("#ff0000"));
				} else {
					contactsName.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		/** 联系电话*/
		rlPhoneNum = $(R.id.rl_item_phone);// 联系电话布局
		// Mirrors the phone field into the model on every edit. listenSoftKeyboardState separately
		// checks the number format when the keyboard closes.
		phoneNumContents.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				machineLeaseData.setReleasePhone(phoneNumContents.getText().toString());
				if (machineLeaseData.getReleasePhone().equals("") || machineLeaseData.getReleasePhone() == null) {
					phoneNumName.setTextColor(Color.parseColor("#ff0000"));
				} else {
					phoneNumName.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		// The preview button is the only submit path; onClick runs validation and upload from it.
		ibPreViewContract = $(R.id.btn_item_preview_contract);
		ibPreViewContract.setOnClickListener(this);
		/** 初始化布局*/
		equipmentName = $(R.id.tx_equipment_type_name);
		brandModleName = $(R.id.tx_item_brand_model_name);
		specName = $(R.id.tx_item_spec_name);
		factoryTypeName = $(R.id.tx_item_factory_type_name);
		latestComeTimeName = $(R.id.tx_item_latest_time_name);
		projectDurationName = $(R.id.tx_item_project_duration_name);
		cityName = $(R.id.tx_item_city_name);
		projectDescriptionName = $(R.id.tx_item_project_description_name);
		priceName = $(R.id.tx_item_price_name);
		contactsName = $(R.id.tx_item_contacts_name);
		phoneNumName = $(R.id.tx_item_phone_name);
		setText(R.id.tx_item_isprovide_oil_name, "合格证");
		cityName.setText("放置城市");
		latestComeTimeName.setText("出厂日期");
		projectDescriptionName.setText("详情描述");
		projectDescriptionContents.setHint("请指明该设备的优缺点(300字以内)");
		// 设置默认参数
		machineLeaseData.setInvoice("不提供");
		tx_item_fapiao_content.setText(machineLeaseData.getInvoice());
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	// The return type is taken from the assignment target, so a view of the wrong class fails with
	// a ClassCastException at the assignment, not here.
	@SuppressWarnings("unchecked")
	private <T extends View> T $(int resId) {
		return (T) super.findViewById(resId);
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Rows that depend on a chosen equipment type show a toast and stop
		// if none is set.
		int ViewID = v.getId();
		switch (ViewID) {
		case R.id.bt_title_left:
			finish();
			break;
		// Only after checkInput passes are the images compressed one by one on this thread and
		// their new paths handed to PhotoAsyncTask. The progress bar shown here is hidden by the
		// task if it fails.
		case R.id.btn_item_preview_contract: {
			if (checkInput()) {
				showProgressBar(null);
				String[] imgs = new String[machineLeaseData.getImgs().size()];
				for (int i = 0; i < imgs.length; i++) {
					imgs[i] = BitmapUtils.saveImageTolongbei(BitmapUtils.getCompressedImage(machineLeaseData.getImgs().get(i)), "jxhl");
				}
				new PhotoAsyncTask().execute(imgs);
			}
			break;
		}
		case R.id.btn_upload:
			Intent intent = new Intent(context, PickNativePics.class);
			// Asks the picker for at most 10 photos, the same cap that onActivityResult enforces.
			intent.putExtra("picsLimit", 10);
			startActivityForResult(intent, REQUEST_PIC);
			break;
		// This case is reachable only after the saved-device reply attaches this listener to the
		// row.
		case R.id.layout_my_device: {
			Intent intentDevice = new Intent(context, MyDeviceActivity.class);
			startActivityForResult(intentDevice, REQUEST_DEVICE);
			break;
		}
		case R.id.layout_use_time:
			showDatePickerDialog(TYPE_USE_TIME);
			break;
		// The first tap requests regions and the presenter is shown from the reply; later taps use
		// the cached root straight away.
		case R.id.rl_item_city: { /*选择城市 */
			if (root == null) {
				requestCitys();
			} else {
				findDriverPresenter.showWorkSite(main, cityContents, cityName, this, root);
			}
			break;
		}
		case R.id.rl_item_equipment_type:/** 类别 */
			startEquipmentTypeActivity();
			break;
		case R.id.rl_item_brand_model:/** 品牌型号 */
			if (machineLeaseData.getDeviceType() == null) {
				Toast.makeText(this, "请先选择设备型号", Toast.LENGTH_SHORT).show();
			} else {
				startBrandActivity(machineLeaseData.getDeviceType());
			}
			break;
		// The spec list is fetched from the server for the chosen type, and the picker opens only
		// when the reply is non-empty.
		case R.id.rl_item_spec: /** 规格 */
			if (machineLeaseData.getDeviceType() == null) {
				Toast.makeText(this, "请先选择设备型号", Toast.LENGTH_SHORT).show();
			} else {
				requestSpecs();
			}
			break;
		case R.id.rl_item_factory_type:/** 生产地*/
			showPickerDialog(ViewID, machineLeaseData.getFactoryList());
			break;
		case R.id.rl_item_latest_time:/** 最近出厂日期 */
			showDatePickerDialog(TYPE_OUT_TIME);
			break;
		case R.id.rl_item_fadongji_time:/** 发动机质保期限 */
			showPickerDialog(R.id.rl_item_fadongji_time, months1);
			break;
		case R.id.rl_item_yeyabeng_time:/** 液压泵质保期限 */
			showPickerDialog(R.id.rl_item_yeyabeng_time, months2);
			break;
		case R.id.rl_item_chuandong_time: /** 传动部分质保期限 */
			showPickerDialog(R.id.rl_item_chuandong_time, months3);
			break;
		case R.id.rl_item_wayofpayment:
			showPickerDialog(ViewID, machineLeaseData.getFapiaoList());
			break;
		}
	}

	/** 校验 */
	private boolean checkInput() {
		boolean isOk = true;
		String colorAlert = "#ff0000";
		String colorNormal = "#666666";
		if (machineLeaseData.getDeviceType() == null) {
			equipmentName.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			equipmentName.setTextColor(Color.parseColor(colorNormal));
		}

		if (machineLeaseData.getSpecifications() == null) {
			specName.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			specName.setTextColor(Color.parseColor(colorNormal));
		}
		if (TextUtils.isEmpty(cityContents.getText())) {
			cityName.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			cityName.setTextColor(Color.parseColor(colorNormal));
		}
		if (TextUtils.isEmpty(machineLeaseData.getDescription())) {
			projectDescriptionName.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			projectDescriptionName.setTextColor(Color.parseColor(colorNormal));
		}
		// Only empty text or a lone "." fails here; the numeric value itself is not checked.
		if (TextUtils.isEmpty(machineLeaseData.getPrice()) || ".".equals(machineLeaseData.getPrice())) {
			priceName.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			priceName.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(machineLeaseData.getReleaseContact())) {
			contactsName.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			contactsName.setTextColor(Color.parseColor(colorNormal));
		}
		if (TextUtils.isEmpty(machineLeaseData.getReleasePhone())) {
			phoneNumName.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			phoneNumName.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(machineLeaseData.getUseTime())) {
			freightName.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			freightName.setTextColor(Color.parseColor(colorNormal));
		}
		// The factory date is set only by the date picker or by a saved device with a production
		// date.
		if (machineLeaseData.getFactoryTime() == null) {
			latestComeTimeName.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			latestComeTimeName.setTextColor(Color.parseColor(colorNormal));
		}
	
		if (machineLeaseData.getInvoice() == null) {
			tx_item_fapiao_name.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tx_item_fapiao_name.setTextColor(Color.parseColor(colorNormal));
		}
		// Both a null list (no photos ever chosen) and an emptied list (all thumbnails deleted)
		// fail.
		if (machineLeaseData.getImgs() == null || machineLeaseData.getImgs().size() == 0) {
			tv_imgs.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tv_imgs.setTextColor(Color.parseColor(colorNormal));
		}
		if (!isOk) {
			Toast.makeText(this, "信息填写不完整", Toast.LENGTH_SHORT).show();
		}
		return isOk;
	}
	/** 品牌型号选择 */
	private void startBrandActivity(String equipment) {
		// The equipment type goes along as an extra so the brand list can match it. The result
		// comes back under BRAND_MODEL_ACTIVITY.
		Intent intent = new Intent(this, BrandListActivity.class).putExtra("equipment", equipment);
		startActivityForResult(intent, PublishDeviceActivity.BRAND_MODEL_ACTIVITY);
	}
	/** 设备类型选择 */
	private void startEquipmentTypeActivity() {
		Intent intent = new Intent(this, EquipmentListActivity.class);
		startActivityForResult(intent, PublishDeviceActivity.EQUIPMENT_ACTIVITY);
	}
	/**选择器*/
	private void showPickerDialog(final int id, List<String> list) {
		final String[] result = new String[1];
		View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_machine_lease_picker_view, null);
		TextView dialogTitle = (TextView) outerView.findViewById(R.id.tx_dialog_picker_title);
		PickerView pv = (PickerView) outerView.findViewById(R.id.pick_view);
		pv.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				result[0] = text;
			}
		});
		pv.setData(list);
		// Sets the title and preselects the stored value. The three warranty pickers fall back to
		// "一个月" when nothing is stored.
		switch (id) {
		case R.id.rl_item_spec:
			dialogTitle.setText("选择机械规格");
			if (machineLeaseData.getSpecifications() != null) {
				pv.setSelected(machineLeaseData.getSpecifications());
			}
			break;
		case R.id.rl_item_factory_type:
			dialogTitle.setText("选择厂商类别");
			if (machineLeaseData.getFactoryType() != null) {
				pv.setSelected(machineLeaseData.getFactoryType());
			}
			break;
		case R.id.rl_item_wayofpayment:
			dialogTitle.setText("选择发票类别");
			if (machineLeaseData.getInvoice() != null) {
				pv.setSelected(machineLeaseData.getInvoice());
			}
			break;

		case R.id.rl_item_fadongji_time:
			dialogTitle.setText("选择发动机质保期");
			if (machineLeaseData.getEngineLife() != null) {
				pv.setSelected(machineLeaseData.getEngineLife());
			} else {
				pv.setSelected("一个月");
			}
			break;
		case R.id.rl_item_yeyabeng_time:
			dialogTitle.setText("选择液压泵/阀质保期");
			if (machineLeaseData.getHydraulicLife() != null) {
				pv.setSelected(machineLeaseData.getHydraulicLife());
			} else {
				pv.setSelected("一个月");
			}
			break;
		case R.id.rl_item_chuandong_time:
			dialogTitle.setText("选择传动部分质保期");
			if (machineLeaseData.getTransmissionLife() != null) {
				pv.setSelected(machineLeaseData.getTransmissionLife());
			} else {
				pv.setSelected("一个月");
			}
			break;
		}

		// 生成一个样式为ActionSheetDialogStyle的Dialog
		final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		dialog.setContentView(outerView);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();

		Button btnCancel = (Button) outerView.findViewById(R.id.btn_wheel_view_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		Button btnOk = (Button) outerView.findViewById(R.id.btn_wheel_view_ok);
		// Writes the selection into the field for the row id, then closes. If the wheel never
		// reported a selection, result[0] is null, the model field is set to null, and the label
		// update is skipped.
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (id) {
				case R.id.rl_item_spec:
					machineLeaseData.setSpecifications(result[0]);
					if (machineLeaseData.getSpecifications() != null) {
						specName.setTextColor(Color.parseColor("#666666"));
						specContents.setText(machineLeaseData.getSpecifications());
					}
					break;
				case R.id.rl_item_factory_type:
					machineLeaseData.setFactoryType(result[0]);
					if (machineLeaseData.getFactoryType() != null) {
						factoryTypeName.setTextColor(Color.parseColor("#666666"));
						factoryTypeContents.setText(machineLeaseData.getFactoryType());
					}
					break;
				case R.id.rl_item_wayofpayment:
					machineLeaseData.setInvoice(result[0]);
					if (machineLeaseData.getInvoice() != null) {
						tx_item_fapiao_name.setTextColor(Color.parseColor("#666666"));
						tx_item_fapiao_content.setText(machineLeaseData.getInvoice());
					}
					break;
				case R.id.rl_item_fadongji_time:
					machineLeaseData.setEngineLife(result[0]);
					if (machineLeaseData.getEngineLife() != null) {
						tx_item_fadongji_time_content.setText(machineLeaseData.getEngineLife());
					}
					break;
				case R.id.rl_item_yeyabeng_time:
					machineLeaseData.setHydraulicLife(result[0]);
					if (machineLeaseData.getHydraulicLife() != null) {
						tx_item_yeyabeng_time_content.setText(machineLeaseData.getHydraulicLife());
					}
					break;
				case R.id.rl_item_chuandong_time:
					machineLeaseData.setTransmissionLife(result[0]);
					if (machineLeaseData.getTransmissionLife() != null) {
						tx_item_chuandong_time_content.setText(machineLeaseData.getTransmissionLife());
					}
					break;
				}
				dialog.cancel();
			}
		});
	}
	/**
	 * 显示带年的时间选择器
	 */
	private void showDatePickerDialog(final int type) {
		final String[] date = new String[1];
		final String[] time = new String[1];
		final String[] currentDate = getCurrentDate();
		View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_machine_lease_datepicker, null);
		((TextView) outerView.findViewById(R.id.tv_time)).setText("选择时间");
		PickerView pvDate = (PickerView) outerView.findViewById(R.id.date_pick_view);
		final PickerView pvTime = (PickerView) outerView.findViewById(R.id.time_pick_view);
		pvTime.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				time[0] = text;
			}
		});
		// Reset on every open: the year range looks forward unless the factory date is being
		// edited. recordTime is taken from whichever field the type code names.
		isAfter = true;
		recordTime = null;
		switch (type) {
		case TYPE_OUT_TIME:
			isAfter = false;
			recordTime = machineLeaseData.getFactoryTime();
			break;
		case TYPE_FADONGJI_TIME:
			recordTime = machineLeaseData.getEngineLife();
			break;
		case TYPE_YEYAENG_TIME:
			recordTime = machineLeaseData.getHydraulicLife();
			break;
		case TYPE_CHUANDONG_TIME:
			recordTime = machineLeaseData.getTransmissionLife();
			break;
		}
		// Fires when the year wheel changes. The month list is rebuilt only if the year differs
		// from the last one seen, which date[0] tracks.
		pvDate.setOnSelectListener(new onSelectListener() {
			@Override
			public void onSelect(String text) {
				if (!text.equals(date[0])) {
					List<String> listTime = createTimeList(text, isAfter);
					if (text.equals(currentDate[0])) {
						if (listTime.contains(currentDate[1])) {
							listTime = listTime.subList(listTime.indexOf(currentDate[1]), listTime.size());
						}
						pvTime.setData(listTime);
						pvTime.setSelected(0);
					} else {
						pvTime.setData(listTime);
						// Preselects the month part of the earlier value, the text after the
						// space, so "2018年 6月" gives "6月". With no earlier value the current month
						// is chosen.
						if (recordTime != null) {
							String s = recordTime;
							if (s.contains(" ")) {
								s = s.substring(s.indexOf(" ") + 1, s.length());
							}
							pvTime.setSelected(s);
						} else {
							Calendar CD = Calendar.getInstance();
							int MM = CD.get(Calendar.MONTH) + 1;
							pvTime.setSelected(String.valueOf(MM) + "月");
						}
					}
					date[0] = text;
				}
			}
		});
		// The listener is attached before the data and selection are set, so the month wheel can
		// be filled once the year wheel settles.
		pvDate.setData(createDateList(isAfter));
		if (recordTime != null) {
			// Preselects the year part of the earlier value, for example "2018年" from "2018年 6月".
			// With no earlier value the current year is chosen.
			String s = recordTime;
			if (s.contains(" ")) {
				s = s.substring(0, s.indexOf(" "));
			}
			pvDate.setSelected(s);
			pvDate.setSelected(recordTime);
		} else {
			Calendar CD = Calendar.getInstance();
			int YY = CD.get(Calendar.YEAR);
			String s = String.valueOf(YY) + "年";
			pvDate.setSelected(s);
		}
		// 生成一个样式为ActionSheetDialogStyle的Dialog
		final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		dialog.setContentView(outerView);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();

		Button btnCancel = (Button) outerView.findViewById(R.id.btn_wheel_view_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		Button btnOk = (Button) outerView.findViewById(R.id.btn_wheel_view_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored as year and month joined by one space, for example "2018年 6月". That space
				// is what getTime and the month preselection split on.
				String times = date[0] + " " + time[0];
				switch (type) {
				case TYPE_OUT_TIME:
					machineLeaseData.setFactoryTime(times);
					latestComeTimeContents.setText(times);
					latestComeTimeName.setTextColor(Color.parseColor("#666666"));
					break;
				case TYPE_FADONGJI_TIME:
					machineLeaseData.setEngineLife(times);
					tx_item_fadongji_time_content.setText(times);
					break;
				case TYPE_YEYAENG_TIME:
					machineLeaseData.setHydraulicLife(times);
					tx_item_yeyabeng_time_content.setText(times);
					break;
				case TYPE_CHUANDONG_TIME:
					machineLeaseData.setTransmissionLife(times);
					tx_item_chuandong_time_content.setText(times);
					break;
				}
				dialog.cancel();
			}
		});
	}

	// Returns today as "MM月dd日" and a time rounded up to the next half hour. For example 14:10
	// gives "14:30", 14:40 gives "15:00", 08:50 gives "09:00" and 23:45 gives "00:00".
	private String[] getCurrentDate() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日"); // 输出格式
		String date = formatter.format(curDate);
		SimpleDateFormat formatter1 = new SimpleDateFormat("HH"); // 输出格式
		String hour = formatter1.format(curDate);
		SimpleDateFormat formatter2 = new SimpleDateFormat("mm"); // 输出格式
		int min = Integer.parseInt(formatter2.format(curDate));
		String time;
		if (min < 30) {
			time = hour + ":" + "30";
		} else {
			int h = Integer.parseInt(hour) + 1;
			if (h < 10) {
				time = "0" + h + ":" + "00";
			} else if (h == 24) {
				time = "00" + ":" + "00";
			} else {
				time = h + ":" + "00";
			}

		}
		String[] currentDate = { date, time };
		return currentDate;
	}
	/**
	 * 时间长短
	 * @param begin
	 * @param end
	 * @return
	 */
	private List<String> createDurationList(int begin, int end) {
		// Builds an inclusive range of number strings, for example (1, 3) gives "1", "2", "3". If
		// begin is greater than end the list is empty.
		List<String> list = new ArrayList<String>();
		for (int i = begin; i <= end; i++) {
			String s = i + "";
			list.add(s);
		}
		return list;
	}

	/**
	 * 创建年集合
	 * 
	 * @param isAfter
	 * @return
	 */
	private List<String> createDateList(boolean isAfter) {
		// Looking forward gives the current year through the current year plus 100, 101 entries.
		// Otherwise the list runs from 1950 through the current year.
		Calendar CD = Calendar.getInstance();
		int YY = CD.get(Calendar.YEAR);
		List<String> list = new ArrayList<String>();
		if (isAfter) {
			for (int i = YY; i <= YY + 100; i++) {
				String s = String.valueOf(i) + "年";
				list.add(s);
			}
		} else {
			for (int i = 1950; i <= YY; i++) {
				String s = String.valueOf(i) + "年";
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * create time
	 * 
	 * @param year
	 * @param isAfter
	 * @return
	 */
	private List<String> createTimeList(String year, boolean isAfter) {
		// Builds "1月" to "12月". For the current year it is cut after the current month, so in May
		// it holds "1月" to "5月"; the cut list is a subList view of the full one.
		Calendar CD = Calendar.getInstance();
		String YY = String.valueOf(CD.get(Calendar.YEAR)) + "年";
		int MM = CD.get(Calendar.MONTH) + 1;

		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			String d = String.valueOf(i) + "月";
			list.add(d);
		}

		String current = String.valueOf(MM) + "月";
		if (YY.equals(year)) {
			list = list.subList(0, list.indexOf(current) + 1);
		}
		return list;
	}

	// Watches the keyboard through the phone field. The preview row is hidden while the keyboard
	// is open, and the phone number is checked when it closes.
	private void listenSoftKeyboardState() {
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.et_item_phone_content));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateListener() {

			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				// 软键盘打开所作的回调
				rlPreViewContract.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSoftKeyboardClosed() {
				// 软键盘关闭所作的回调
				rlPreViewContract.setVisibility(View.VISIBLE);
				// 软键盘消失的时候，监听记录用户输入的手机号是否正确
				if (machineLeaseData.getReleasePhone() != null && !CommonUtil.isMobileNum(machineLeaseData.getReleasePhone())) {
					Toast.makeText(PublishDeviceActivity.this, "联系电话输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
					// Clearing the field makes the phone watcher store "" first; the next line
					// then sets the model value to null.
					phoneNumContents.setText("");
					machineLeaseData.setReleasePhone(null);
				}

			}
		});
	}

	// All requests follow the same order: set the parameters, compute the token over the
	// parameters set so far, add the token, then queue with a request id. A parameter added after
	// the token line would not be part of the token input.
	private void requestMydevices() {
		showProgressBar(null);
		PureListRequest<MyDevice, MamaHaoServerError> req = new PureListRequest<MyDevice, MamaHaoServerError>(
				context, "", this, MyDevice.class);
		req.setParam("apiCode", "_my_device_list");
		req.setParam("uid", MyApplication.getInstance().getUid());
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_MY_DEVICES);
	}

	private void requestSpecs() {
		showProgressBar(null);
		PureListRequest<String, MamaHaoServerError> req = new PureListRequest<String, MamaHaoServerError>(context, "", this, String.class);
		req.setParam("apiCode", "_find_spec");
		req.setParam("equipment", machineLeaseData.getDeviceType());
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_SPECS);
	}

	private void requestNameData() {
		showProgressBar(null);
		BeanRequest<NameData, DefaultMamahaoServerError> req = new BeanRequest<NameData, DefaultMamahaoServerError>(context, "", this, NameData.class);
		req.setParam("apiCode", "_user_certification");
		req.setParam("uid", MyApplication.getInstance().getUid());
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_NAME_DATA);
	}

	private void requestCitys() {
		showProgressBar(null);
		// Region lookup. Its reply is cached in root and then passed to the presenter to show the
		// city selector.
		BeanRequest<Root, MamaHaoServerError> req = new BeanRequest<Root, MamaHaoServerError>(context, "", this, Root.class);
		req.setParam("apiCode", "_get_region");
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_CITY_DATAS, new ReqTag.Builder().handleSimpleRes(true));
	}

	// Sends the listing. Price goes from 万元 to units by multiplying by 10000, so "1.5" becomes 1.5
	// × 10000. The factory date is converted by getTime, and each rewritten image is attached as
	// Base64.
	private void requestPublish(List<String> list) {
		showProgressBar(null);
		tv_text.setVisibility(View.VISIBLE);
		BeanRequest<AgreementData, DefaultMamahaoServerError> req = new BeanRequest<AgreementData, DefaultMamahaoServerError>(context, "", this, AgreementData.class);
		req.setParam("apiCode", "_publish_old_devices");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("equipment", machineLeaseData.getDeviceType());
		req.setParam("brand", machineLeaseData.getBrand());
		req.setParam("model", machineLeaseData.getModel());
		req.setParam("spec", machineLeaseData.getSpecifications());
		req.setParam("factoryType", machineLeaseData.getFactoryType());
		req.setParam("city", cityContents.getText().toString().trim());
		req.setParam("price", ArithmeticUtil.mul(machineLeaseData.getPrice(), "10000").toString());
		req.setParam("useTime", machineLeaseData.getUseTime());
		req.setParam("factoryTime", getTime(machineLeaseData.getFactoryTime()));
		req.setParam("description", machineLeaseData.getDescription());
		req.setParam("certificate", machineLeaseData.getCertificate());
		req.setParam("invoice", machineLeaseData.getInvoice());
		// "无质保" is replaced by an empty string in the model itself before sending, so a later
		// picker open shows that field as set, not as null.
		if ("无质保".equals(machineLeaseData.getEngineLife()))
			machineLeaseData.setEngineLife("");
		if ("无质保".equals(machineLeaseData.getHydraulicLife()))
			machineLeaseData.setHydraulicLife("");
		if ("无质保".equals(machineLeaseData.getTransmissionLife()))
			machineLeaseData.setTransmissionLife("");
		req.setParam("engineLife", machineLeaseData.getEngineLife());
		req.setParam("hydraulicLife", machineLeaseData.getHydraulicLife());
		req.setParam("transmissionLife", machineLeaseData.getTransmissionLife());
		req.setParam("contacts", machineLeaseData.getReleaseContact());
		req.setParam("phoneNum", machineLeaseData.getReleasePhone());
		// is_assure is "0" only when all three warranty values are empty after that replacement.
		// Any one real period makes it "1".
		if(TextUtils.isEmpty(machineLeaseData.getEngineLife())
				&&TextUtils.isEmpty(machineLeaseData.getHydraulicLife())
				&&TextUtils.isEmpty(machineLeaseData.getTransmissionLife())){
			req.setParam("is_assure", "0");
		}else{
			req.setParam("is_assure", "1");
		}
		// Image parameters are numbered from 1 in list order: images_1, images_2 and so on.
		for (int i = 0; i < list.size(); i++) {
			req.setParam("images_" + (i + 1), getImage(new File(list.get(i))));
		}
		// The token is computed here, after all fields and images are set, so it covers the whole
		// request.
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_SUBMIT, new ReqTag.Builder().handleSimpleRes(true));
	}

	private String getTime(String time) {
		String s;
		if (TextUtils.isEmpty(time)) {
			s = "";
		} else {
			if (time.contains("年")) {
				// "年 " is replaced together with its trailing space, which matches the "yyyy年
				// MM月dd日" form built from a saved device. For example, "2018年 06月01日" becomes
				// "2018-06-01 ", and the current clock time is appended to give "2018-06-01
				// 14:03:22". The picker's "2019年 5月" is taken as day 1. Text without "年" is sent
				// unchanged, and empty text is sent as "".
				String s1 = (time.contains("日") ? time : time + "1日").replace("年 ", "-").replace("月", "-").replace("日", " ");
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
				s = s1 + df.format(new Date());
			} else {
				s = time;
			}
		}
		return s;
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// Routes each reply by its request id; ids not listed here get only the base class
		// handling.
		switch (tag.getReqId()) {
		// An empty or null device list leaves the "choose from my devices" row without a click
		// listener.
		case REQUEST_MY_DEVICES:
			List<MyDevice> newDatas = (List<MyDevice>) data;
			if (newDatas != null && newDatas.size() > 0) {
				setText(R.id.tv_sel_device, "从我的设备中选择");
				findViewById(R.id.iv_folder).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_my_device).setOnClickListener(this);
			}
			break;
		case REQUEST_SUBMIT:// 发布成功后回调
			// Sets a static flag on DeviceListActivity. The reply is kept as agreementData with
			// type "4", and the real-name lookup is chained.
			DeviceListActivity.isChangeData = true;
			agreementData = (AgreementData) data;
			agreementData.setType("4");
			requestNameData();
			break;
		case REQUEST_SPECS:
			List<String> datas = (List<String>) data;
			if (datas != null && datas.size() > 0) {
				machineLeaseData.setSpecList(datas);
				showPickerDialog(R.id.rl_item_spec, machineLeaseData.getSpecList());
			}
			break;
		case REQUEST_CITY_DATAS:
			root = (Root) data;
			findDriverPresenter.showWorkSite(main, cityContents, cityName, this, root);
			break;
		case REQUEST_NAME_DATA:
			// Both branches open PostContractsActivity with num 1 and the same title. isRenzheng
			// is true only when the lookup returned a non-empty real name.
			if (TextUtils.isEmpty(((NameData) data).getRealname())) {
				Intent intent = new Intent(this, PostContractsActivity.class);
				agreementData.setNum(1);
				intent.putExtra("data", agreementData).putExtra("isRenzheng", false)
						.putExtra("title", "发布二手设备需要实名认证，现在去认证吗");
				this.startActivity(intent);
			} else {
				Intent intent = new Intent(this, PostContractsActivity.class);
				agreementData.setNum(1);
				intent.putExtra("data", agreementData).putExtra("isRenzheng", true)
						.putExtra("title", "发布二手设备需要实名认证，现在去认证吗");
				this.startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		// A failed real-name lookup is handled the same way as an empty real name: isRenzheng is
		// false.
		switch (tag.getReqId()) {
		case REQUEST_NAME_DATA:
			Intent intent = new Intent(this, PostContractsActivity.class);
			agreementData.setNum(1);
			intent.putExtra("data", agreementData).putExtra("isRenzheng", false)
					.putExtra("title", "发布二手设备需要实名认证，现在去认证吗");
			this.startActivity(intent);
			break;
		}
	}

	// Reads the whole file into a buffer sized by available() and returns it Base64-encoded. If an
	// exception is thrown, the stack trace is printed and whatever data holds at that point is
	// encoded.
	private String getImage(File file) {
		byte[] data = null;
		InputStream in;
		try {
			in = new FileInputStream(file);
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Base64.encode(data);
	}

	// Writes each given image again as a JPEG at quality 100 into the image folder, naming it with
	// the current millis plus the source extension, and hands the new paths to
	// requestPublish. On a file error it shows a toast from the UI thread and returns null;
	// then nothing is sent and the progress dialog is hidden.
	public class PhotoAsyncTask extends AsyncTask<String, Void, List<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<String> doInBackground(String... params) {
			try {
				List<String> list = new ArrayList<String>();
				if (params != null && params.length > 0) {
					for (String path : params) {
						Bitmap bitmap = BitmapUtils.getImage(path);
						// The new name is the current millis plus the source's extension from its
						// last dot, while the content is always written as JPEG.
						String name = System.currentTimeMillis() + path.substring(path.lastIndexOf("."));
						String filePath = FileUtils.getImageFolder() + "/" + name;
						File myCaptureFile = new File(filePath);
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						// Quality 100 keeps the JPEG encoder at its highest quality setting; any
						// size reduction comes from the earlier compression in onClick and from
						// BitmapUtils.getImage.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						list.add(filePath);
					}
				}
				return list;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("执行失败");
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("执行失败");
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<String> list) {
			super.onPostExecute(list);
			if (list != null) {
				requestPublish(list);
			} else {
				hideProgressBar(null);
			}
		}
	}

}
