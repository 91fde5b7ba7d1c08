/*
 * Edits and saves a listing for a used machine, or takes an existing one off sale. onCreate reads
 * a Device from the "data" extra, or starts a blank one. initmView wires the views and text
 * watchers, and fillForm copies the stored values and network thumbnails into the form. Pickers,
 * child screens and watchers all write into the one shared machineLeaseData, which checkInput
 * validates when the title's right button is tapped. Saving first re-encodes any picked photos in
 * PhotoAsyncTask off the UI thread, then requestMechanicsLeaseSecond posts every field with a
 * token. onResponseSuccess dispatches replies by request id, and the spec and city pickers also
 * open from there.
 */
package cn.dorridex.machine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.PickNativePics;
import cn.dorridex.machine.R;
import cn.dorridex.machine.fragment.MyFragment;
import cn.dorridex.machine.model.FindDriverPresenter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.Device;
import cn.norvemex.purchase.domain.Root;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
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
import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.widget.WheelView.PickerView;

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
 * 二手商品编辑
 */
@SuppressLint({"NewApi", "InflateParams"})
public class SecondDeviceDetailActivity extends BaseActivity {
    // Activity request codes for the equipment-type and brand screens, matched again in
    // onActivityResult to route the returned data.
    public static final int EQUIPMENT_ACTIVITY = 9500;
    public static final int BRAND_MODEL_ACTIVITY = 9501;
    public static final String MACHINE_LEASE_DATA = "machine_lease_data";

    // Activity request codes only. REQUEST_SUBMIT and REQUEST_DELETE below reuse the numbers 2 and
    // 3, but those are network request ids and are looked up in onResponseSuccess, not
    // onActivityResult, so they do not collide.
    private static final int REQUEST_END_SITE = 2;
    private static final int REQUEST_PIC = 3;

    private Button ibPreViewContract;

    private RelativeLayout rlPreViewContract, rlEquipmentType, rlSpec, rlFactoryType, rlCity, rlWayOfPayment;
    private LinearLayout layoutContain;

    private RelativeLayout main;
    private EditText projectDescriptionContents, brandModleContents, contactsContents, phoneNumContents;
    private TextView equipmentName, equipmentTypeContents, specName, specContents, factoryTypeName, cityName,
            factoryTypeContents,
            projectDescriptionName, specialRequestName, countsName, priceName, projectAddressContents, latestComeTimeName,
            latestComeTimeContents, projectDurationName, brandModleName, cityContents, contactsName, phoneNumName;
    private TextView txTitle, tv_imgs, tx_item_fapiao_name, tx_item_fapiao_content, tx_item_brand_model_name;
    private TextView tx_item_fadongji_time_content, tx_item_work_hour;
    private EditText et_item_freight_content;

    private ImageButton imgBack;

    // The single Device that every picker, watcher and result handler writes into and that
    // checkInput and the submit request read. onCreate replaces a missing extra with a new Device,
    // so it is non-null from then on.
    private Device machineLeaseData;

    private RelativeLayout rlContacts, rlPhoneNum, rlLatestComeTime;

    // 城市分站的数据
    private Root root;
    private FindDriverPresenter findDriverPresenter;

    // Warranty choices for the engine, hydraulic pump and transmission pickers, in that order,
    // built in fillForm. Their first entry "无质保" is turned into an empty value when the form is
    // submitted.
    private List<String> months1;
    private List<String> months2;
    private List<String> months3;

    // Id of the listing being edited, or null for a new listing. It is sent both by the save
    // request and by the delete request.
    private String id;

    // Image URLs that arrived with the device. They are only shown as thumbnails. fillForm then
    // drops them from the device, so a save never sends them back.
    private List<String> netImgs;
    // Lets the first upload click clear the network thumbnails. Later clicks leave the freshly
    // picked photos on screen.
    private boolean hasClear = false;
    // Price entered in 万元. The submit request multiplies it by 10000.
    private EditText et_price;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_devicedetail);
        // Whether an extra is present decides between editing an existing listing and creating a
        // new one.
        machineLeaseData = (Device) getIntent().getSerializableExtra("data");
        if (machineLeaseData == null) {
            machineLeaseData = new Device();
            // A new listing has nothing to take off sale, so the removal row is hidden.
            findViewById(R.id.rl_item_preview_contract).setVisibility(View.GONE);
        } else {
            id = machineLeaseData.getId();
            // For an existing listing, this button reaches requestDelete through onClick.
            findViewById(R.id.btn_item_preview_contract).setOnClickListener(this);
        }
        main = (RelativeLayout) findViewById(R.id.view_main);
        layoutContain = (LinearLayout) findViewById(R.id.layout_contain);
        // machineLeaseData must exist before initmView, which writes the contact and phone into
        // it. fillForm must run after, because it fills the views that initmView looks up.
        initmView();
        initTitleBar("二手设备详情", Constant.DEFAULT_LEFT_BACK, "保存");
        fillForm();

        findDriverPresenter = new FindDriverPresenter(this);
        // The left title button is routed to onClick, which finishes the activity.
        findViewById(R.id.bt_title_left).setOnClickListener(this);
    }

    // Builds the picker lists and stores the factory and invoice lists on the device. It then
    // copies the device's saved values into the views looked up by initmView and shows the network
    // images as thumbnails.
    private void fillForm() {

        // The list starts with three empty entries ahead of the four real choices. All seven are
        // handed to the factory-type picker as they are.
        List<String> factoryList = new ArrayList<>();
        factoryList.add("");
        factoryList.add("");
        factoryList.add("");
        factoryList.add("不限");
        factoryList.add("国产");
        factoryList.add("合资");
        factoryList.add("进口");
        machineLeaseData.setFactoryList(factoryList);

        // The first entry, "不提供", matches the default invoice that initmView sets when the device
        // has none.
        List<String> fapiaoList = new ArrayList<>();
        fapiaoList.add("不提供");
        fapiaoList.add("提供二手买卖发票");
        fapiaoList.add("提供原购机发票");
        machineLeaseData.setFapiaoList(fapiaoList);

        // The three warranty lists hold the same thirteen entries but are separate objects, one
        // per picker row.
        months1 = new ArrayList<>();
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

        months2 = new ArrayList<>();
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

        months3 = new ArrayList<>();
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

        setText(equipmentTypeContents, machineLeaseData.getDeviceType());
        Log.e("TAG", "machineLeaseData.getDeviceType() = " + machineLeaseData.getDeviceType());

        setText(brandModleContents, machineLeaseData.getBrand());

        setText(specContents, machineLeaseData.getSpecifications());

        setText(factoryTypeContents, machineLeaseData.getFactoryType());
        Log.e("TAG", "machineLeaseData.getFactoryType() = " + machineLeaseData.getFactoryType());

        setText(et_item_freight_content, machineLeaseData.getUseTime());

        // The field is filled with the formatted price here and then overwritten just below with
        // the unit stripped.
        setText(et_price, machineLeaseData.getFormatPrice());
        Log.e("TAG", "machineLeaseData.getPrice() = " + machineLeaseData.getPrice());

        setText(projectDescriptionContents, machineLeaseData.getDesc());

        // The unit label beside the field already reads "万元", so only the number stays in the
        // field, e.g. "12.5万元" becomes "12.5".
        String str = machineLeaseData.getFormatPrice().replace("万元", "");
        setText(et_price, str);

        setText(latestComeTimeContents, machineLeaseData.getFactoryTime());

        // Remembered so the upload button can tell whether there are network thumbnails to clear.
        netImgs = machineLeaseData.getImgs();
        if (netImgs != null && netImgs.size() > 0) {

            for (final String img : machineLeaseData.getImgs()) {


                final ImageView imageView = new ImageView(context);
                // Thumbnails are 80 by 60 dp. The right margin is set on the same params object
                // after it is attached; it still applies because the object is read at layout
                // time.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(context, 80), dip2px(context, 60));
                imageView.setLayoutParams(layoutParams);
                layoutParams.rightMargin = dip2px(context, 10);

                // Network images get a bare ImageView with no delete button, unlike the photos
                // picked in onActivityResult.
                showImage(img, imageView, ImageUtils.imgOptionsSmall);
                layoutContain.addView(imageView);
            }
        }
        // From here on getImgs holds only locally picked file paths. It is null when nothing has
        // been picked, which both onActivityResult and the submit path rely on.
        machineLeaseData.setImgs(null);


        cityContents.setText(machineLeaseData.getCity());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, such as a cancelled child screen, changes nothing.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_END_SITE:
                    if (resultCode == Activity.RESULT_OK) {
                        String endSite = data.getStringExtra("data");
                        // Addresses longer than 20 characters are cut to 17 plus "...", so a
                        // 25-character address shows as 20 characters.
                        if (endSite.length() > 20) {
                            projectAddressContents.setText(endSite.substring(0, 17) + "...");
                        } else {
                            projectAddressContents.setText(endSite);
                        }
                    }
                    break;

                case REQUEST_PIC:
                    // An empty or missing photo list leaves the form as it is.
                    if (data.getStringArrayListExtra("photos") == null || data.getStringArrayListExtra("photos").size() <= 0) {
                        return;
                    }

                    tv_imgs.setTextColor(Color.parseColor("#666666"));
                    ArrayList<String> paths = data.getStringArrayListExtra("photos");
                    // The first pick adopts the returned list as the device's image list. Later
                    // picks append only paths not already there, so picking the same photo twice
                    // shows it once.
                    if (machineLeaseData.getImgs() == null) {
                        machineLeaseData.setImgs(paths);
                        for (final String img : paths) {
                            final View view = View.inflate(this, R.layout.horizontal_list_item, null);
                            ImageView iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
                            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                            iv_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deleting removes both the thumbnail and its path, keeping
                                    // the view row and the upload list in step.
                                    layoutContain.removeView(view);
                                    machineLeaseData.getImgs().remove(img);
                                }
                            });
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(context, 80), dip2px(context, 60));
                            view.setLayoutParams(layoutParams);
                            layoutParams.rightMargin = dip2px(context, 10);

                            showImage("file://" + img, iv_phone, ImageUtils.imgOptionsSmall);
                            layoutContain.addView(view);
                        }

                    } else {

                        for (final String img : paths) {
                            // Same thumbnail construction as the first-pick branch, but guarded so
                            // a repeated path is skipped.
                            if (!machineLeaseData.getImgs().contains(img)) {
                                machineLeaseData.getImgs().add(img);

                                final View view = View.inflate(this, R.layout.horizontal_list_item, null);
                                ImageView iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
                                ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                                iv_delete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        layoutContain.removeView(view);
                                        machineLeaseData.getImgs().remove(img);
                                    }
                                });
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(context, 80), dip2px(context, 60));
                                view.setLayoutParams(layoutParams);
                                layoutParams.rightMargin = dip2px(context, 10);

                                showImage("file://" + img, iv_phone, ImageUtils.imgOptionsSmall);
                                layoutContain.addView(view);
                            }
                        }
                    }
                    break;

                case EQUIPMENT_ACTIVITY:
                    if (resultCode == Activity.RESULT_OK) {

                        // The type comes either from the "equip" string extra or from the
                        // "selected_Equipment" bundle, whichever the equipment screen filled.
                        String equip = "";
                        if (!TextUtils.isEmpty(data.getStringExtra("equip"))) {
                            equip = data.getStringExtra("equip");
                        } else {
                            Bundle bundle = data.getBundleExtra("selected_Equipment");
                            equip = bundle.getString("selected_Equipment");
                        }

                        // Brand and model belong to the previous device type, so they (and the
                        // brand field) are cleared when the type changes. Picking the same type
                        // again, or a first type, keeps them.
                        if (machineLeaseData.getDeviceType() != null && !equip.equals(machineLeaseData.getDeviceType())) {
                            machineLeaseData.setBrand(null);
                            machineLeaseData.setModel(null);
                            brandModleContents.setText("");

                        }
                        machineLeaseData.setDeviceType(equip);
                        // A non-null type also resets the label from red to the normal color.
                        if (machineLeaseData.getDeviceType() != null) {
                            equipmentName.setTextColor(Color.parseColor("#666666"));
                            equipmentTypeContents.setText(machineLeaseData.getDeviceType());
                        }
                    }

                    break;
                case BRAND_MODEL_ACTIVITY:
                    if (resultCode == Activity.RESULT_OK) {
                        // The brand and model are stored separately on the device. The text field
                        // shows them joined with a space, and that joined text is what submit
                        // later sends as the brand.
                        Bundle bundle = data.getBundleExtra("selected_brand");
                        machineLeaseData.setBrand(bundle.getString("selected_brand"));
                        machineLeaseData.setModel(bundle.getString("selected_model"));
                        brandModleContents.setText(machineLeaseData.getBrand() + " " + machineLeaseData.getModel());
                        brandModleContents.setTextColor(Color.parseColor("#666666"));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    // Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncation. For
    // example, 10 dp at density 1.5 gives 15.5, which becomes 15.
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 初始化按钮
     */
    private void initmView() {

        rlPreViewContract = $(R.id.rl_item_preview_contract);
        rlPreViewContract.setOnClickListener(this);
        tv_imgs = $(R.id.tv_imgs);

        rlEquipmentType = $(R.id.rl_item_equipment_type);
        equipmentTypeContents = $(R.id.tx_equipment_type__content);
        rlEquipmentType.setOnClickListener(this);

        tx_item_fapiao_name = $(R.id.tx_item_fapiao_name);
        tx_item_fapiao_content = $(R.id.tx_item_fapiao_content);
        tx_item_fadongji_time_content = $(R.id.tx_item_fadongji_time_content);

        brandModleContents = $(R.id.et_item_brand_model_content);
        tx_item_brand_model_name = $(R.id.tx_item_brand_model_name);

        $(R.id.btn_upload).setOnClickListener(this);

        rlSpec = $(R.id.rl_item_spec);
        specContents = $(R.id.tx_item_spec_content);
        rlSpec.setOnClickListener(this);

        rlFactoryType = $(R.id.rl_item_factory_type);
        factoryTypeContents = $(R.id.tx_item_factory_type_content);
        rlFactoryType.setOnClickListener(this);

        contactsName = $(R.id.tx_item_contacts_name);
        phoneNumName = $(R.id.tx_item_phone_name);

        rlLatestComeTime = $(R.id.rl_item_latest_time);
        latestComeTimeContents = $(R.id.tx_item_latest_time_content);
        rlLatestComeTime.setOnClickListener(this);

        rlCity = $(R.id.rl_item_city);
        cityContents = $(R.id.tx_item_city_content);
        rlCity.setOnClickListener(this);

        projectAddressContents = $(R.id.tx_item_project_address_content);

        rlWayOfPayment = $(R.id.rl_item_wayofpayment);
        rlWayOfPayment.setOnClickListener(this);


        $(R.id.rl_item_fadongji_time).setOnClickListener(this);
        $(R.id.rl_item_yeyabeng_time).setOnClickListener(this);
        $(R.id.rl_item_chuandong_time).setOnClickListener(this);

        contactsContents = $(R.id.et_item_contacts_content);
        phoneNumContents = $(R.id.et_item_phone_content);

        // Contact and phone are copied into both the device and the fields, so the device holds
        // them even if the user never edits.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getName())) {
            machineLeaseData.setReleaseContact(MyApplication.getInstance().getName());
            contactsContents.setText(MyApplication.getInstance().getName());
        }
        if (!TextUtils.isEmpty(MyApplication.getInstance().getPhone())) {
            machineLeaseData.setReleasePhone(MyApplication.getInstance().getPhone());
            phoneNumContents.setText(MyApplication.getInstance().getPhone());
        }

        rlContacts = $(R.id.rl_item_contacts);
        contactsContents.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke updates the device, so the submit request reads the contact from
                // the device rather than from the view.
                machineLeaseData.setReleaseContact(contactsContents.getText().toString());
                if (machineLeaseData.getReleaseContact().equals("") || machineLeaseData.getReleaseContact() == null) {
                    contactsName.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    contactsName.setTextColor(Color.parseColor("#666666"));
                }
            }
        });

        rlPhoneNum = $(R.id.rl_item_phone);
        phoneNumContents.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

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

        tx_item_work_hour = $(R.id.tx_item_work_hour);
        et_item_freight_content = $(R.id.et_item_work_hour);
        et_item_freight_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 去掉开头多余的 0
                if (!TextUtils.isEmpty(et_item_freight_content.getText())) {
                    // A leading zero is dropped only when there is more than one character, e.g.
                    // "05" becomes "5". A lone "0" stays, and checkInput rejects it.
                    if (et_item_freight_content.getText().length() > 1) {
                        if (et_item_freight_content.getText().toString().startsWith("0")) {
                            // setText re-enters this watcher with the trimmed text. The return
                            // lets that nested call store the final value instead of the
                            // intermediate one.
                            et_item_freight_content.setText(et_item_freight_content.getText().toString().substring(1));
                            // Moves the cursor to the end, because replacing the text would
                            // otherwise reset it.
                            et_item_freight_content.setSelection(et_item_freight_content.getText().toString().length());
                            return;
                        }
                    }
                }
                // Hours are stored as typed text. The label turns red when the field is empty.
                machineLeaseData.setUseTime(et_item_freight_content.getText().toString());
                if (TextUtils.isEmpty(machineLeaseData.getUseTime())) {
                    tx_item_work_hour.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    tx_item_work_hour.setTextColor(Color.parseColor("#666666"));
                }
            }
        });

        ibPreViewContract = $(R.id.btn_item_preview_contract);
        ibPreViewContract.setOnClickListener(this);

        equipmentName = $(R.id.tx_equipment_type_name);

        brandModleName = $(R.id.tx_item_brand_model_name);

        specName = $(R.id.tx_item_spec_name);

        factoryTypeName = $(R.id.tx_item_factory_type_name);

        countsName = $(R.id.tx_item_counts_name);

        latestComeTimeName = $(R.id.tx_item_latest_time_name);

        projectDurationName = $(R.id.tx_item_project_duration_name);

        cityName = $(R.id.tx_item_city_name);

        specialRequestName = $(R.id.tx_item_specail_request_name);

        findTextView(R.id.tv_price_unit).setText("万元");
        priceName = $(R.id.tx_item_price_name);
        et_price = $(R.id.et_item_price_content);
        // Allows digits with a decimal point, so fractional 万元 such as "12.5" can be typed.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 去掉开头多余的 0
                if (!TextUtils.isEmpty(et_price.getText())) {
                    if (et_price.getText().length() > 1) {
                        // Same leading-zero handling as the hours field, e.g. "08" becomes "8" and
                        // the watcher runs again on the result.
                        if (et_price.getText().toString().startsWith("0")) {
                            et_price.setText(et_price.getText().toString().substring(1));
                            et_price.setSelection(et_price.getText().toString().length());
                            return;
                        }
                    }
                }
                // The field is in 万元 and is read at saving; the device's price (yuan) stays as loaded.
                if (TextUtils.isEmpty(et_price.getText())) {
                    priceName.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    priceName.setTextColor(Color.parseColor("#666666"));
                }
            }
        });

        projectDescriptionName = $(R.id.tx_item_project_description_name);
        projectDescriptionContents = $(R.id.tx_item_project_description_content);
        projectDescriptionContents.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The description is kept on the device as typed. The submit request reads it from
                // there.
                machineLeaseData.setDescription(projectDescriptionContents.getText().toString());
                if (machineLeaseData.getDescription().equals("") || machineLeaseData.getDescription() == null) {
                    projectDescriptionName.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    projectDescriptionName.setTextColor(Color.parseColor("#666666"));
                }
            }
        });

        // Relabels the rows of the shared layout for this screen: the date row becomes the factory
        // date and the city row becomes the machine's location.
        latestComeTimeName.setText("出厂日期");
        cityName.setText("放置城市");
        factoryTypeName.setText("厂商类别");
        projectDescriptionName.setText("详细描述");
        projectDescriptionContents.setHint("请指明该设备的优缺点(300字以内)");

        // The invoice defaults to "不提供", the first entry of the invoice list, when the device has none.
        if (machineLeaseData.getInvoice() == null) {
            machineLeaseData.setInvoice("不提供");
        }
        // Shows the invoice and engine warranty that were stored. The engine value may be null for
        // a new listing.
        tx_item_fapiao_content.setText(machineLeaseData.getInvoice());
        tx_item_fadongji_time_content.setText(machineLeaseData.getEngineLife());

    }

    // Shorthand for findViewById cast to whatever type the assignment expects. A mismatched view
    // type fails with ClassCastException at the assignment.
    @SuppressWarnings("unchecked")
    private <T extends View> T $(int resId) {
        return (T) super.findViewById(resId);
    }

    // Routes every registered click by view id: title buttons, delete, photo upload, pickers,
    // child screens and the spec and city network lookups.
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        final int ViewID = v.getId();
        switch (ViewID) {
            /*退出*/
            case R.id.bt_title_left:
                finish();
                break;
            /*提交*/
            case R.id.bt_title_right:
                // Nothing is sent unless checkInput passes. It has already colored the missing
                // labels and shown a toast.
                if (checkInput()) {
                    showProgressBar(null);
                    // Picked photos are first re-encoded by PhotoAsyncTask, which then calls
                    // requestMechanicsLeaseSecond with the new file paths. Without picks the
                    // request goes out directly with no image fields.
                    if (machineLeaseData.getImgs() != null && machineLeaseData.getImgs().size() > 0) {
                        // Copied into an array because execute takes varargs.
                        String[] imgs = new String[machineLeaseData.getImgs().size()];
                        for (int i = 0; i < imgs.length; i++) {
                            imgs[i] = machineLeaseData.getImgs().get(i);
                        }
                        new PhotoAsyncTask().execute(imgs);
                    } else {
                        requestMechanicsLeaseSecond(null);
                    }

                }
                break;

            case R.id.rl_item_preview_contract:

                deleteDevice();
                break;

            case R.id.btn_item_preview_contract:
                requestDelete();
                break;
            /*上传图片*/
            case R.id.btn_upload:


                // On the first upload click, network thumbnails are removed so the view row shows
                // only locally picked photos from then on.
                if (!hasClear) {
                    if (netImgs != null && netImgs.size() > 0) {
                        layoutContain.removeAllViews();
                    }
                    hasClear = true;
                }

                // The photo picker is told to allow at most 10 pictures.
                startActivityForResult(new Intent(context, PickNativePics.class).putExtra("picsLimit", 10), REQUEST_PIC);
                break;


            case R.id.rl_item_chuandong_time:
                showPickerDialog(R.id.rl_item_chuandong_time, months3);
                break;

            case R.id.rl_item_city:
                // The first tap fetches regions, and the reply opens the picker. Later taps reuse
                // the cached Root.
                if (root == null) {
                    requestCitys();
                } else {
                    findDriverPresenter.showWorkSite(main, cityContents, cityName, this, root);
                }
                break;

            case R.id.rl_item_equipment_type:
                startEquipmentTypeActivity();
                break;

            /*厂商类别*/
            case R.id.rl_item_factory_type:
                // Uses the factory list that fillForm stored on the device.
                showPickerDialog(ViewID, machineLeaseData.getFactoryList());
                break;

            case R.id.rl_item_fadongji_time:
                showPickerDialog(R.id.rl_item_fadongji_time, months1);
                break;

            case R.id.rl_item_wayofpayment:
                // The invoice row reuses the generic picker with the invoice list.
                showPickerDialog(ViewID, machineLeaseData.getFapiaoList());
                break;

            case R.id.rl_item_latest_time:
                showDatePickerDialog();
                break;

            /*机械规格*/
            case R.id.rl_item_spec:

                // Specs depend on the chosen equipment type, so they are fetched on every tap. The
                // picker opens only when the reply is non-empty.
                requestSpecs();
                break;

            case R.id.rl_item_yeyabeng_time:
                showPickerDialog(R.id.rl_item_yeyabeng_time, months2);
                break;
        }
    }

    private void deleteDevice() {

    }

    /**
     * 检查输入项
     *
     * @return 是否输入正确完整
     */
    @SuppressWarnings("deprecation")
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

        if (machineLeaseData.getFactoryType() == null) {
            factoryTypeName.setTextColor(Color.parseColor(colorAlert));
            isOk = false;
        } else {
            factoryTypeName.setTextColor(Color.parseColor(colorNormal));
        }

        // Zero working hours counts as missing, as does an empty value.
        if (TextUtils.isEmpty(machineLeaseData.getUseTime()) || "0".equals(machineLeaseData.getUseTime())) {
            tx_item_work_hour.setTextColor(Color.parseColor(colorAlert));
            isOk = false;
        } else {
            tx_item_work_hour.setTextColor(Color.parseColor(colorNormal));
        }

        if (machineLeaseData.getFactoryTime() == null) {
            latestComeTimeName.setTextColor(Color.parseColor(colorAlert));
            isOk = false;
        } else {
            latestComeTimeName.setTextColor(Color.parseColor(colorNormal));
        }

        // The city is read from the view, because the region picker writes its choice into
        // cityContents and not into the device.
        if (TextUtils.isEmpty(cityContents.getText())) {
            cityName.setTextColor(Color.parseColor(colorAlert));
            isOk = false;
        } else {
            cityName.setTextColor(Color.parseColor(colorNormal));
        }

        if (!isOk) {
            android.widget.Toast.makeText(this, "信息填写不完整", Toast.LENGTH_SHORT).show();
        }
        return isOk;
    }


    /**
     * 启动发布合同界面
     */
    private void startPostContractsActivity() {
    }

    /**
     * 启动品牌型号界面
     */
    private void startBrandActivity(String equipment) {
        Intent intent = new Intent(this, BrandListActivity.class).putExtra("equipment", equipment);
        startActivityForResult(intent, BRAND_MODEL_ACTIVITY);
    }

    /**
     * 启动机械类型界面
     */
    private void startEquipmentTypeActivity() {
        // Passes along the "couldEdit" flag this activity was started with, defaulting to false.
        Intent intent = new Intent(this, EquipmentListActivity.class).putExtra("couldEdit", getIntentExtra("couldEdit", false));
        startActivityForResult(intent, EQUIPMENT_ACTIVITY);
    }

    /**
     * 显示对应view的select dialog
     *
     * @param id
     * @param list
     */
    @SuppressLint("InflateParams")
    private void showPickerDialog(final int id, List<String> list) {

        // One-element array, so the anonymous listeners can update the choice while the reference
        // stays final.
        final String[] result = new String[1];
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_machine_lease_picker_view, null);
        TextView dialogTitle = (TextView) outerView.findViewById(R.id.tx_dialog_picker_title);
        PickerView pv = (PickerView) outerView.findViewById(R.id.pick_view);
        pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                result[0] = text;
            }
        });
        pv.setData(list);

        // Only factory type and spec get a title here, and only factory type preselects its stored
        // value. The OK button stores the choice of every picker.
        switch (id) {

            case R.id.rl_item_factory_type:
                dialogTitle.setText("选择厂商类别");
                if (machineLeaseData.getFactoryType() != null) {
                    pv.setSelected(machineLeaseData.getFactoryType());
                }
                break;

            case R.id.rl_item_spec:
                dialogTitle.setText("选择机械规格");
                break;

        }


        // The dialog sits at the bottom of the screen at full width and content height.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialog.setContentView(outerView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.show();

        Button btnCancel = (Button) outerView.findViewById(R.id.btn_wheel_view_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button btnOk = (Button) outerView.findViewById(R.id.btn_wheel_view_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (id) {
                    case R.id.rl_item_factory_type:
                        // Only the factory-type and spec cases check for null before updating the
                        // label, so the other cases store and show whatever was last selected.
                        machineLeaseData.setFactoryType(result[0]);
                        if (machineLeaseData.getFactoryType() != null) {
                            factoryTypeName.setTextColor(Color.parseColor("#666666"));
                            factoryTypeContents.setText(machineLeaseData.getFactoryType());
                            Log.e("TAG", "machineLeaseData.getFactoryType() = " + machineLeaseData.getFactoryType());
                        }
                        break;
                    case R.id.rl_item_spec:
                        machineLeaseData.setSpecifications(result[0]);
                        if (machineLeaseData.getSpecifications() != null) {
                            specName.setTextColor(Color.parseColor("#666666"));
                            specContents.setText(machineLeaseData.getSpecifications());
                        }
                        break;
                    case R.id.rl_item_wayofpayment:
                        // The invoice choice goes to both the device and its text view. The submit
                        // request sends the device value.
                        machineLeaseData.setInvoice(result[0]);
                        tx_item_fapiao_content.setText(result[0]);
                        break;
                    case R.id.rl_item_fadongji_time:
                        machineLeaseData.setEngineLife(result[0]);
                        tx_item_fadongji_time_content.setText(result[0]);
                        break;
                    case R.id.rl_item_yeyabeng_time:
                        // The hydraulic and transmission rows have no field references, so their
                        // text views are updated by id.
                        machineLeaseData.setHydraulicLife(result[0]);
                        setText(R.id.tx_item_yeyabeng_time_content, result[0]);
                        break;
                    case R.id.rl_item_chuandong_time:
                        machineLeaseData.setTransmissionLife(result[0]);
                        setText(R.id.tx_item_chuandong_time_content, result[0]);
                        break;
                }
                dialog.cancel();
            }
        });
    }

    /**
     * 显示选择使用日期 dialog
     */
    @SuppressLint("InflateParams")
    private void showDatePickerDialog() {

        // Holders for the chosen year and month, written by the wheel listeners and read when OK
        // is pressed.
        final String[] date = new String[1];
        final String[] time = new String[1];
        final String[] currentDate = getCurrentDate();
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_machine_lease_datepicker, null);
        TextView dialogTitle = (TextView) outerView.findViewById(R.id.tv_time);
        dialogTitle.setText("选择使用时间");

        final PickerView pvDate = (PickerView) outerView.findViewById(R.id.date_pick_view);
        final PickerView pvTime = (PickerView) outerView.findViewById(R.id.time_pick_view);
        pvTime.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                time[0] = text;
            }
        });
        pvDate.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The month list is rebuilt only when the year changes, so repeated callbacks for
                // the same year keep the current month wheel.
                if (!text.equals(date[0])) {
                    // For the current year, createTimeList stops at the current month. Other years
                    // get all twelve.
                    List<String> listTime = createTimeList(text);
                    if (text.equals(currentDate[0])) {
                        if (listTime.contains(currentDate[1])) {
                            listTime = listTime.subList(listTime.indexOf(currentDate[1]), listTime.size());
                        }
                        pvTime.setData(listTime);
                        pvTime.setSelected(0);
                    } else {
                        pvTime.setData(listTime);
                    }
                    date[0] = text;
                }
            }
        });
        // Years run from 1950 to the current year.
        pvDate.setData(createDateList());

        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialog.setContentView(outerView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.show();

        Button btnCancel = (Button) outerView.findViewById(R.id.btn_wheel_view_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button btnOk = (Button) outerView.findViewById(R.id.btn_wheel_view_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as "<year> <month>", for example "2015年 6月", as the publish form does.
                machineLeaseData.setFactoryTime(date[0] + " " + time[0]);
                latestComeTimeContents.setText(machineLeaseData.getFactoryTime());
                latestComeTimeName.setTextColor(Color.parseColor("#666666"));
                dialog.cancel();
            }
        });
    }

    /**
     * 获取日期和时间
     *
     * @return 两个元素的数组，[0]为date，[1]为time
     */
    private String[] getCurrentDate() {
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        String date = formatter.format(curDate);
        formatter = new SimpleDateFormat("HH");
        String hour = formatter.format(curDate);
        formatter = new SimpleDateFormat("mm");
        String time;
        if (Integer.parseInt(formatter.format(curDate)) < 30) {
            time = hour + ":" + 30;
        } else {
            int h = Integer.parseInt(hour) + 1;
            // Pads the hour below 10 so the format stays "HH:mm". An hour of 24 wraps to "00:00"
            // while the date is left unchanged.
            if (h < 10) {
                time = "0" + h + ":00";
            } else if (h == 24) {
                time = "00:00";
            } else {
                time = h + ":" + "00";
            }
        }
        String[] currentDate = {date, time};
        return currentDate;
    }

    /**
     * @param begin 开始数
     * @param end   结束数
     * @return 对应区间字符串
     */
    private List<String> createDurationList(int begin, int end) {
        List<String> list = new ArrayList<>();
        for (int i = begin; i <= end; i++) {
            String s = i + "";
            list.add(s);
        }
        return list;
    }

    /**
     * @return 1950年至今年的年份集合
     */
    private List<String> createDateList() {
        Calendar CD = Calendar.getInstance();
        int YY = CD.get(Calendar.YEAR);
        List<String> list = new ArrayList<>();
        for (int i = 1950; i <= YY; i++) {
            String date = i + "年";
            list.add(date);
        }
        return list;
    }

    /**
     * @param year 年份字符串
     * @return 对应年份的月份集合
     */
    private List<String> createTimeList(String year) {
        Calendar CD = Calendar.getInstance();
        String YY = CD.get(Calendar.YEAR) + "年";
        int MM = CD.get(Calendar.MONTH) + 1;
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            String d = i + "月";
            list.add(d);
        }
        String current = MM + "月";
        if (YY.equals(year)) {
            // indexOf finds the current month in the same "N月" form, and the plus one keeps that
            // month in the list.
            list = list.subList(0, list.indexOf(current) + 1);
        }
        return list;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }


    // Asks the server for the specs of the chosen equipment type. The reply arrives under
    // REQUEST_SPECS in onResponseSuccess.
    private void requestSpecs() {
        showProgressBar(null);
        PureListRequest<String, MamaHaoServerError> req = new PureListRequest<>(context, "", this, String.class);
        req.setParam("apiCode", "_find_spec");
        req.setParam("equipment", machineLeaseData.getDeviceType());
        // The token is computed over the parameters set so far and added last. Any parameter added
        // after this point would not be covered by it.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_SPECS);
    }


    // Network request ids that onResponseSuccess switches on to tell the replies apart.
    private final int REQUEST_SPECS = 1;

    private final int REQUEST_SUBMIT = 2;

    // Fetches the region tree for the city picker. The reply is cached in root under
    // REQUEST_CITY_DATAS.
    private void requestCitys() {
        showProgressBar(null);
        BeanRequest<Root, MamaHaoServerError> req = new BeanRequest<>(context, "", this, Root.class);
        req.setParam("apiCode", "_get_region");
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_CITY_DATAS, new ReqTag.Builder().handleSimpleRes(true));
    }

    /**
     * 提交二手设备信息
     *
     * @param list
     */
    @SuppressWarnings("deprecation")
    private void requestMechanicsLeaseSecond(List<String> list) {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_user_saveused");
        req.setParam("id", id);
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("equipment", machineLeaseData.getDeviceType());
        // The brand is taken from the text field, which holds "brand model" after the brand screen
        // or whatever the user typed.
        req.setParam("brand", brandModleContents.getText().toString());
        req.setParam("model", machineLeaseData.getModel());                                          //机械型号
        req.setParam("spec", machineLeaseData.getSpecifications());                                  //机械规格
        req.setParam("factoryType", machineLeaseData.getFactoryType());                              //厂商类别
        req.setParam("city", cityContents.getText().toString().trim());                            //所在城市
        // The field holds 万元 and is multiplied by 10000, so "12.5" is sent as 125000.
        req.setParam("price", ArithmeticUtil.mul(et_price.getText().toString(), "10000").toString());                                    //单价
        Log.e("TAG", "ArithmeticUtil.mul(machineLeaseData.getPrice(), \"10000\").toString() = " + machineLeaseData.getPrice());
        req.setParam("useTime", machineLeaseData.getUseTime() + "");               //工作小时
        // Turns the stored "2015年 6月" style date into the server's dash form; see getTime.
        req.setParam("factoryTime", getTime(machineLeaseData.getFactoryTime()));                  //出厂日期
        req.setParam("description", machineLeaseData.getDescription());                             //描述
        req.setParam("certificate", machineLeaseData.getCertificate());
        req.setParam("invoice", machineLeaseData.getInvoice());                                          //发票信息

        // "无质保" is blanked on the device itself before sending, so no warranty goes out as an
        // empty value.
        if ("无质保".equals(machineLeaseData.getEngineLife())) {
            machineLeaseData.setEngineLife("");
        }
        if ("无质保".equals(machineLeaseData.getHydraulicLife())) {
            machineLeaseData.setHydraulicLife("");
        }
        if ("无质保".equals(machineLeaseData.getTransmissionLife())) {
            machineLeaseData.setTransmissionLife("");
        }


        req.setParam("engineLife", machineLeaseData.getEngineLife());
        req.setParam("hydraulicLife", machineLeaseData.getHydraulicLife());
        req.setParam("transmissionLife", machineLeaseData.getTransmissionLife());
        req.setParam("contacts", machineLeaseData.getReleaseContact());                      //联系人
        req.setParam("phoneNum", machineLeaseData.getReleasePhone());                         //联系方式
        // is_assure is "0" only when all three warranties are empty or null after blanking. For
        // example, an engine warranty of "三个月" with the other two "无质保" gives "1".
        if (TextUtils.isEmpty(machineLeaseData.getEngineLife())
                && TextUtils.isEmpty(machineLeaseData.getHydraulicLife())
                && TextUtils.isEmpty(machineLeaseData.getTransmissionLife())) {
            req.setParam("is_assure", "0");

        } else {
            req.setParam("is_assure", "1");
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Photos are sent as images_1, images_2 and so on, numbered from 1, each holding
                // the Base64 of the file's bytes.
                req.setParam("images_" + (i + 1), getImage(new File(list.get(i))));
            }
        }

        // As in the other requests, the token covers every parameter above, including the images,
        // and is added last.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_SUBMIT, new ReqTag.Builder().handleSimpleRes(true));
    }

    // Converts a date containing 年 into a server timestamp. "X年 MM月dd日" becomes "X-MM-dd "
    // followed by the current HH:mm:ss; "X年 M月" from the picker is taken as day 1. Empty or null
    // gives "", and text without 年 is returned unchanged.
    private String getTime(String time) {
        String s = "";
        if (TextUtils.isEmpty(time)) {
            s = "";
        } else if (time.contains("年")) {
            // For example, "2015年 6月" becomes "2015年 6月1日", then "2015-6-1 ", and the current time
            // such as "14:03:22" is appended.
            String s1 = (time.contains("日") ? time : time + "1日").replace("年 ", "-").replace("月", "-").replace("日", " ");
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            s = s1 + df.format(new Date());
        } else {
            s = time;
        }
        return s;
    }

    // Reads the file into one buffer sized by available() and returns its Base64 text. On an
    // IOException the buffer stays null, and that null is what gets encoded.
    private String getImage(File file) {
        InputStream in;
        byte[] data = null;
        try {
            in = new FileInputStream(file);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Base64.encode(data);
    }


    private final int REQUEST_DELETE = 3;

    // Takes the current listing off sale by uid and id. A success finishes the screen with
    // RESULT_OK.
    private void requestDelete() {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_user_deleteused");
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("id", id);
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DELETE, new ReqTag.Builder().handleSimpleRes(true));
    }

    private final int REQUEST_CITY_DATAS = 12;

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_SPECS:
                // The spec reply is a plain list of strings. It is stored on the device and shown
                // in the spec picker.
                List<String> datas = (List<String>) data;
                if (datas != null && datas.size() > 0) {
                    machineLeaseData.setSpecList(datas);
                    showPickerDialog(R.id.rl_item_spec, machineLeaseData.getSpecList());
                }
                break;

            case REQUEST_SUBMIT:
                // After a save or delete, the shared flag on MyFragment is set and RESULT_OK
                // reaches the activity that started this one before the screen closes.
                MyFragment.isUserInfoChange = true;
                showToast("执行成功");
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case REQUEST_DELETE:
                MyFragment.isUserInfoChange = true;
                showToast("商品下架成功");
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case REQUEST_CITY_DATAS:
                // Cached so later taps on the city row open the picker without another request.
                root = (Root) data;
                findDriverPresenter.showWorkSite(main, cityContents, cityName, SecondDeviceDetailActivity.this, root);
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
    }

    // Re-encodes each picked photo as a full-quality JPEG in the app's image folder. It returns
    // the new paths in input order, or null after a failure, and onPostExecute hands them to the
    // submit request.
    public class PhotoAsyncTask extends AsyncTask<String, Void, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(String... params) {
            try {
                List<String> list = new ArrayList<>();
                if (params != null && params.length > 0) {
                    for (String path : params) {
                        // 把图片转化为bitmap
                        Bitmap bitmap = BitmapUtils.getImage(path);
                        // The file is named with the current milliseconds plus the original
                        // extension, e.g. "a.png" becomes "<millis>.png". The bytes are JPEG
                        // whatever the extension says.
                        String name = System.currentTimeMillis() + path.substring(path.lastIndexOf("."));
                        String filePath = FileUtils.getImageFolder() + "/" + name;
                        File myCaptureFile = new File(filePath);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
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
            // This runs on the UI thread. A null list from a failure (already shown) submits
            // nothing.
            if (list == null) {
                hideProgressBar(null);
                return;
            }
            // A successful list goes straight into the submit request, which sends one images_N
            // field per path.
            requestMechanicsLeaseSecond(list);
        }
    }


}
