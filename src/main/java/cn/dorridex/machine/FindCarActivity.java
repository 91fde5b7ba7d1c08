/*
 * Collects a vehicle-hire request and posts it to the server: device type, vehicle length and
 * tonnage, over-length and over-width flags, start and end sites, latest arrival time, vehicle
 * count, freight, payment type and contact. When the intent's "hasData" flag is true, the fields
 * are first filled from its "data" extra. They are then edited through picker dialogs, popup
 * lists, typed text and sub-activities whose results come back in onActivityResult. The
 * coordinate, payment-stage and latestComeTime fields hold values no view shows, and they are read
 * only when the request is built. Submitting runs checkAndUpdate, then an optional confirmation
 * dialog, then requestMechanicsLease; onResponseSuccess routes the reply by request id and opens
 * the contract screen.
 */
package cn.dorridex.machine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.model.FindCarPrensenter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.dialog.YesOrNoDialog;
import cn.norvemex.purchase.dialog.YesOrNoDialogEntity;
import cn.norvemex.purchase.domain.AgreementData;
import cn.norvemex.purchase.domain.FindCar;
import cn.norvemex.purchase.domain.FindCarData;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.FindCarTextUtils;

import com.example.gyx.jixiezulin.Common.CommonUtil;
import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.PostContracts.PostContractsActivity;
import com.example.gyx.jixiezulin.widget.SoftKeyboardStateHelper;
import com.example.gyx.jixiezulin.widget.SwitchButton.SwitchButton;
import com.example.gyx.jixiezulin.widget.WheelView.PickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Network replies arrive in onResponseSuccess, keyed by the id given to addRequestQueue.
 * Sub-activity results arrive in onActivityResult, keyed by the startActivityForResult code. The
 * two id spaces are separate, so REQUEST_SUBMIT and REQUEST_END_SITE can both be 2.
 */
public class FindCarActivity extends BaseActivity {

	/**
	 * Request code for the equipment list; the chosen name comes back inside a Bundle stored under
	 * the "selected_Equipment" extra.
	 */
	public static final int EQUIPMENT_ACTIVITY = 9500;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_START_SITE = 1;
	private static final int REQUEST_END_SITE = 2;
	private static final int REQUEST_PAY_WAY = 27;

	private TextView tvTitleDeviceType;
	private TextView tvTitleLength;
	private TextView tvTitleWeight;
	private TextView tvTitleIsOverLength;
	private TextView tvTitleIsOverWidth;
	private TextView tvTitleStartSite;
	private TextView tvTitleEndSite;
	private TextView tvTitleOverTime;
	private TextView tvTitleNumber;
	private TextView tvTitleFreeWeight;
	private TextView tvTitlePayType;
	private TextView tvTitleContancName;
	private TextView tvTitleContactPhone;
	private TextView tvInputDeviceType;
	private TextView tvInputLength;
	private EditText tvInputWeight;
	private SwitchButton switchIsOverLength;
	private SwitchButton switchIsOverWidth;
	private TextView tvInputStartSite;
	private TextView tvInputEndSite;
	private TextView tvInputOverTime;
	private TextView tvInputNumber;
	private EditText tvInputFreeWeight;
	private TextView tvInputPayType;
	private TextView tvInputContancName;
	private TextView tvInputContactPhone;
	private TextView tvTitle;

	private FindCarPrensenter findCarPresenter;
	private ImageView ivBack;
	private ImageView ivConfirm;
	private LinearLayout main;
	/**
	 * Payment stage values are assigned only from a REQUEST_PAY_WAY result and are sent unchanged
	 * at submission, so they stay null unless that result has arrived.
	 */
	private String pay_start;
	private String pay_executing;
	private String pay_end;
	/**
	 * Latest arrival time stored as "date time". The date picker writes the date in the 年/月/日
	 * form, prefilled data may use another form, and requestMechanicsLease converts only the 年
	 * form before sending.
	 */
	private String latestComeTime;

	/** 开始地点 */
	private String startlat;
	/**
	 * Set together with startlat, from either initSelData or a start-site result; both go out as
	 * the startlat and startlon parameters.
	 */
	private String startlon;

	/** 结束地点 */
	private String endlat;
	/**
	 * Paired the same way as the start coordinates, filled from prefilled data or from an end-site
	 * result.
	 */
	private String endlon;

	/**
	 * Null until the REQUEST_SUGGEST_PRICE reply arrives; the price button does nothing while it
	 * is null.
	 */
	private SuggestPrice suggestPrice;

	/**
	 * Ids for addRequestQueue, matched against tag.getReqId() in onResponseSuccess.
	 */
	private final int REQUEST_SUBMIT = 2;
	private final int REQUEST_SUGGEST_PRICE = 13;
	private final int REQUEST_SPECS = 11;

	/**
	 * findViewsById must run first because it also registers the text watchers and prefills the
	 * form. The presenter is created afterwards and is used only from click handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_car);
		findViewsById();
		setTextViewTypeFace();
		setOnclickListener();
		findCarPresenter = new FindCarPrensenter(this);

	}

	/**
	 * Attaches a keyboard listener to the contact phone field. When the keyboard closes and the
	 * value fails CommonUtil.isMobileNum, a toast is shown and the field is cleared.
	 */
	private void listenSoftKeyboardState() {
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(tvInputContactPhone);
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
			}

			@Override
			public void onSoftKeyboardClosed() {
				String phone = tvInputContactPhone.getText().toString();
				if (phone != null && !CommonUtil.isMobileNum(phone)) {
					Toast.makeText(FindCarActivity.this,
							"联系电话输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
					tvInputContactPhone.setText("");
				}

			}
		});

	}

	/**
	 * Besides binding views, sets the stored account name and phone as the default contact before
	 * any watcher is registered, so those defaults trigger no watcher callbacks. initSelData runs
	 * last, after the watchers, so the values it sets do trigger them.
	 */
	private void findViewsById() {
		main = (LinearLayout) findViewById(R.id.activity_find_car);
		tvTitleDeviceType = (TextView) findViewById(R.id.tv_title_device_type);
		tvTitleLength = (TextView) findViewById(R.id.tv_title_length);
		tvTitleWeight = (TextView) findViewById(R.id.tv_title_weight);
		tvTitleIsOverLength = (TextView) findViewById(R.id.tv_title_is_over_length);
		tvTitleIsOverWidth = (TextView) findViewById(R.id.tv_title_is_over_width);
		tvTitleStartSite = (TextView) findViewById(R.id.tv_title_start_site);
		tvTitleEndSite = (TextView) findViewById(R.id.tv_title_end_site);
		tvTitleOverTime = (TextView) findViewById(R.id.tv_title_over_time);
		tvTitleNumber = (TextView) findViewById(R.id.tv_title_number);
		tvTitleFreeWeight = (TextView) findViewById(R.id.tv_title_freight);
		tvTitlePayType = (TextView) findViewById(R.id.tv_title_pay_type);
		tvTitleContancName = (TextView) findViewById(R.id.tv_title_contact_name);
		tvTitleContactPhone = (TextView) findViewById(R.id.tv_title_contact_phone);
		tvInputDeviceType = (TextView) findViewById(R.id.tv_input_device_type);
		tvInputLength = (TextView) findViewById(R.id.tv_input_length);
		tvInputWeight = (EditText) findViewById(R.id.tv_input_weight);
		switchIsOverLength = (SwitchButton) findViewById(R.id.swith_over_lenth);
		switchIsOverWidth = (SwitchButton) findViewById(R.id.swith_over_height);
		tvInputStartSite = (TextView) findViewById(R.id.tv_input_star_site);
		tvInputEndSite = (TextView) findViewById(R.id.tv_input_end_site);
		tvInputOverTime = (TextView) findViewById(R.id.tv_input_over_time);
		tvInputNumber = (TextView) findViewById(R.id.tv_input_number);
		tvInputFreeWeight = (EditText) findViewById(R.id.tv_input_freight);
		tvInputPayType = (TextView) findViewById(R.id.tv_input_pay_type);
		tvInputContancName = (TextView) findViewById(R.id.tv_input_contact_name);
		tvInputContactPhone = (TextView) findViewById(R.id.tv_input_contact_phone);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivConfirm = (ImageView) findViewById(R.id.iv_confirm);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		if (!TextUtils.isEmpty(MyApplication.getInstance().getName())) {
			tvInputContancName.setText(MyApplication.getInstance().getName());
		}
		if (!TextUtils.isEmpty(MyApplication.getInstance().getPhone())) {
			tvInputContactPhone.setText(MyApplication.getInstance().getPhone());
		}

		// Freight watcher: an empty field turns the title red (#ff0000); a leading zero followed
		// by more digits is stripped; otherwise the title goes back to gray (#666666).
		tvInputFreeWeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = tvInputFreeWeight.getText().toString();

				if (TextUtils.isEmpty(str)) {
					tvTitleFreeWeight.setTextColor(Color.parseColor("#ff0000"));
				} else {
					// For "05" the text becomes "5" and the cursor moves to index 1, the end.
					// setText fires this watcher again with "5", which then sets the gray title,
					// so "005" needs two passes to reach "5".
					if (str.length() > 1 && str.startsWith("0")) {
						tvInputFreeWeight.setText(str.substring(1));
						tvInputFreeWeight.setSelection(str.length() - 1);
					} else {

						tvTitleFreeWeight.setTextColor(Color.parseColor("#666666"));
					}
				}
			}
		});

		// The watchers for name, phone, count and both sites follow the same rule checkAndUpdate
		// applies: red title when empty, gray otherwise.
		tvInputContancName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = tvInputContancName.getText().toString();

				if (TextUtils.isEmpty(str)) {
					tvTitleContancName.setTextColor(Color.parseColor("#ff0000"));
				} else {
					tvTitleContancName.setTextColor(Color.parseColor("#666666"));
				}
			}
		});

		tvInputContactPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = tvInputContactPhone.getText().toString();

				if (TextUtils.isEmpty(str)) {
					tvTitleContactPhone.setTextColor(Color.parseColor("#ff0000"));
				} else {
					tvTitleContactPhone.setTextColor(Color.parseColor("#666666"));
				}
			}
		});

		tvInputNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = tvInputNumber.getText().toString();

				if (TextUtils.isEmpty(str)) {
					tvTitleNumber.setTextColor(Color.parseColor("#ff0000"));
				} else {
					tvTitleNumber.setTextColor(Color.parseColor("#666666"));
				}
			}
		});

		tvInputStartSite.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = tvInputStartSite.getText().toString();

				if (TextUtils.isEmpty(str)) {
					tvTitleStartSite.setTextColor(Color.parseColor("#ff0000"));
				} else {
					tvTitleStartSite.setTextColor(Color.parseColor("#666666"));
				}
			}
		});

		tvInputEndSite.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = tvInputEndSite.getText().toString();

				if (TextUtils.isEmpty(str)) {
					tvTitleEndSite.setTextColor(Color.parseColor("#ff0000"));
				} else {
					tvTitleEndSite.setTextColor(Color.parseColor("#666666"));
				}
			}
		});

		// Tonnage gets the same leading-zero stripping as freight, e.g. "012" becomes "12".
		tvInputWeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = tvInputWeight.getText().toString();

				if (TextUtils.isEmpty(str)) {
					tvTitleWeight.setTextColor(Color.parseColor("#ff0000"));
				} else {
					if (str.length() > 1 && str.startsWith("0")) {
						tvInputWeight.setText(str.substring(1));
						tvInputWeight.setSelection(str.length() - 1);
					} else {

						tvTitleWeight.setTextColor(Color.parseColor("#666666"));
					}
				}
			}
		});

		// Runs after every watcher is attached, so each prefilled value recolors its title and
		// loses any leading zeros.
		initSelData();
	}

	/**
	 * Rebuilds the form from a serialized FindCarData under "data". Only non-empty saved values
	 * are copied, so the account defaults for name and phone stay in place when the saved contact
	 * is empty.
	 */
	private void initSelData() {
		if (getIntentExtra("hasData", false)) {
			FindCarData d = (FindCarData) getIntent().getSerializableExtra("data");
			if (d != null) {
				if (!TextUtils.isEmpty(d.getDeviceName())) {
					tvInputDeviceType.setText(d.getDeviceName());
				}
				if (!TextUtils.isEmpty(d.getCarLength())) {
					tvInputLength.setText(d.getCarLength());
				}
				if (!TextUtils.isEmpty(d.getCarWeigth())) {
					tvInputWeight.setText(d.getCarWeigth());
				}
				if (!TextUtils.isEmpty(d.getStartSite())) {
					tvInputStartSite.setText(d.getStartSite());
				}
				if (!TextUtils.isEmpty(d.getEndSite())) {
					tvInputEndSite.setText(d.getEndSite());
				}
				if (!TextUtils.isEmpty(d.getOverTime())) {
					// Also kept in latestComeTime, because submission and the date picker read
					// that field rather than the view.
					latestComeTime = d.getOverTime();
					tvInputOverTime.setText(d.getOverTime());
				}
				if (!TextUtils.isEmpty(d.getCarNumber())) {
					tvInputNumber.setText(d.getCarNumber());
				}
				if (!TextUtils.isEmpty(d.getFreeWeight())) {
					tvInputFreeWeight.setText(d.getFreeWeight());
				}
				if (!TextUtils.isEmpty(d.getPayType())) {
					tvInputPayType.setText(d.getPayType());
				}
				if (!TextUtils.isEmpty(d.getContancName())) {
					tvInputContancName.setText(d.getContancName());
				}
				if (!TextUtils.isEmpty(d.getContactPhone())) {
					tvInputContactPhone.setText(d.getContactPhone());
				}
				// Longitudes are copied only when the matching latitude is non-empty.
				if (!TextUtils.isEmpty(d.getStartlat())) {
					startlat = d.getStartlat();
					startlon = d.getStartlon();
				}
				if (!TextUtils.isEmpty(d.getEndlat())) {
					endlat = d.getEndlat();
					endlon = d.getEndlon();
				}
				// "1" marks a checked switch, matching the encoding requestMechanicsLease sends
				// for true.
				switchIsOverLength.setChecked("1".equals(d.getIsOverLength()));
				switchIsOverWidth.setChecked("1".equals(d.getIsOverWidth()));
			}
		}
	}

	private void setTextViewTypeFace() {

	}

	/**
	 * Routes the picker fields, both toolbar icons and the price button to onAlertListener, which
	 * dispatches on view id.
	 */
	private void setOnclickListener() {
		tvInputDeviceType.setOnClickListener(onAlertListener);
		tvInputLength.setOnClickListener(onAlertListener);
		tvInputOverTime.setOnClickListener(onAlertListener);
		tvInputPayType.setOnClickListener(onAlertListener);
		tvInputStartSite.setOnClickListener(onAlertListener);
		tvInputEndSite.setOnClickListener(onAlertListener);
		ivConfirm.setOnClickListener(onAlertListener);
		ivBack.setOnClickListener(onAlertListener);
		findViewById(R.id.tv_look_price).setOnClickListener(onAlertListener);
	}

	public View.OnClickListener onAlertListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_back:
				finish();
				break;

			case R.id.tv_input_device_type: // 设备类型
				startEquipmentTypeActivity();
				break;

			case R.id.tv_input_length:// 车辆长度

				// The length list is fetched once. When the REQUEST_SPECS reply arrives it is
				// cached in lengthDatas and the picker opens, so later taps open the picker
				// without a new request.
				if (lengthDatas != null && lengthDatas.size() > 0) {
					showPickerDialog(R.id.rl_item_spec, lengthDatas);
				} else {
					requestSpecs();
				}
				break;

			case R.id.tv_input_weight: // 车辆吨位
				findCarPresenter.showPopWindows(findCarPresenter.getCarWeight(), main, tvInputWeight, tvTitleWeight,
						"选择设备吨位");
				break;

			case R.id.tv_input_star_site: // 开始地点
				// Start and end both use SelectSiteActivity; only the request code tells
				// onActivityResult which field and coordinate pair to fill.
				startActivityForResult(new Intent(FindCarActivity.this, SelectSiteActivity.class), REQUEST_START_SITE);
				break;

			case R.id.tv_input_end_site: // 结束地点
				startActivityForResult(new Intent(FindCarActivity.this, SelectSiteActivity.class), REQUEST_END_SITE);
				break;

			case R.id.tv_input_over_time: // 最晚到达时间
				showDatePickerDialog();
				break;

			case R.id.tv_input_number: // 车辆数目
				findCarPresenter.showPopWindows(findCarPresenter.getCarNumber(), main, tvInputNumber, tvTitleNumber,
						"选择车辆数目");
				break;

			case R.id.tv_look_price:
				// 车辆建议价格
				if (suggestPrice != null) {
					startActivity(new Intent(context, LookImgActivity.class).putExtra("url", suggestPrice.getPic()));
				}
				break;

			case R.id.tv_input_pay_type: // 支付类型
				findCarPresenter.showPopWindows(findCarPresenter.getPayType(), main, tvInputPayType, tvTitlePayType,
						"选择支付类型");
				break;

			case R.id.iv_confirm: // 提交
				checkAndUpdate();
				break;

			}

		}
	};

	/**
	 * Checks each required field and colors its title red or gray. It keeps going after a failure,
	 * so every missing field is marked at once, and nothing is sent unless all checks pass.
	 */
	private void checkAndUpdate() {
		boolean isOk = true;
		String colorAlert = "#ff0000";
		String colorNormal = "#666666";
		if (TextUtils.isEmpty(tvInputLength.getText().toString())) {
			tvTitleLength.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitleLength.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(tvInputWeight.getText().toString())) {
			tvTitleWeight.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitleWeight.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(tvInputOverTime.getText().toString())) {
			tvTitleOverTime.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitleOverTime.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(tvInputNumber.getText().toString())) {
			tvTitleNumber.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitleNumber.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(tvInputFreeWeight.getText().toString())) {
			tvTitleFreeWeight.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitleFreeWeight.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(tvInputPayType.getText().toString())) {
			tvTitlePayType.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitlePayType.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(tvInputContancName.getText().toString())) {
			tvTitleContancName.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitleContancName.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(tvInputContactPhone.getText().toString())) {
			tvTitleContactPhone.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitleContactPhone.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(tvInputStartSite.getText().toString())) {
			tvTitleStartSite.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitleStartSite.setTextColor(Color.parseColor(colorNormal));
		}

		if (TextUtils.isEmpty(tvInputEndSite.getText().toString())) {
			tvTitleEndSite.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitleEndSite.setTextColor(Color.parseColor(colorNormal));
		}

		// This format check runs after the empty check and its color overwrites that one, so the
		// phone title ends red for any value FindCarTextUtils.isMobileNumber rejects.
		if (!FindCarTextUtils.isMobileNumber(tvInputContactPhone.getText().toString())) {
			tvTitleContactPhone.setTextColor(Color.parseColor(colorAlert));
			isOk = false;
		} else {
			tvTitleContactPhone.setTextColor(Color.parseColor(colorNormal));
		}

		if (isOk) {
			// Only form values go into FindCar. Coordinates and payment stages are read from
			// fields by requestMechanicsLease, and the arrival time sent is latestComeTime, not
			// findCar's overTime.
			final FindCar findCar = new FindCar();
			findCar.setCarLength(tvInputLength.getText().toString());
			findCar.setCarWeigth(tvInputWeight.getText().toString());
			findCar.setOverLength(switchIsOverLength.isChecked());
			findCar.setOverWidth(switchIsOverWidth.isChecked());
			findCar.setStartSite(tvInputStartSite.getText().toString());
			findCar.setEndSite(tvInputEndSite.getText().toString());
			findCar.setOverTime(tvInputOverTime.getText().toString());
			findCar.setCarNumber(tvInputNumber.getText().toString());
			findCar.setFreeWeight(tvInputFreeWeight.getText().toString());
			findCar.setPayType(tvInputPayType.getText().toString());
			findCar.setContancName(tvInputContancName.getText().toString());
			findCar.setContactPhone(tvInputContactPhone.getText().toString());
			findCar.setDeviceName(tvInputDeviceType.getText().toString());
			// When both contact values equal the account's stored phone and name, the order is
			// sent directly. Otherwise a two-button dialog warns that the account holder stays
			// responsible for the contract, and only its confirm button sends the order.
			if (findCar.getContactPhone().equals(MyApplication.getInstance().getPhone())
					&& findCar.getContancName().equals(MyApplication.getInstance().getName())) {
				/** 提交订单 */
				requestMechanicsLease(findCar);
			} else {
				YesOrNoDialog dialog = new YesOrNoDialog(context, new YesOrNoDialogEntity("亲，改为他人为联系人时，承担履约责任的还是您本人，望知悉！", "取消", "继续"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {

					@Override
					public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
						switch (yesOrNoType) {

						case BtnOk:
							/** 提交订单 */
							requestMechanicsLease(findCar);
							break;

						case BtnCancel:

							break;

						}

					}
				});
				dialog.show();

			}

		}

	}

	private void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch requires RESULT_OK, so a cancelled sub-activity leaves the form unchanged.
		if (EQUIPMENT_ACTIVITY == requestCode && resultCode == RESULT_OK) {

			Bundle bundle = data.getBundleExtra("selected_Equipment");
			tvInputDeviceType.setText(bundle.getString("selected_Equipment"));
			tvTitleDeviceType.setTextColor(Color.parseColor("#666666"));
		} else if (REQUEST_PAY_WAY == requestCode && resultCode == RESULT_OK) {
			// The pay-way result carries display text plus three stage values, which are kept for
			// submission.
			String desc = data.getStringExtra("data");
			pay_start = data.getStringExtra("pay_start");
			pay_executing = data.getStringExtra("pay_executing");
			pay_end = data.getStringExtra("pay_end");
			tvInputPayType.setText(desc);
			tvTitlePayType.setTextColor(Color.parseColor("#666666"));
		} else if (REQUEST_START_SITE == requestCode && resultCode == RESULT_OK) {
			// A typed site has no coordinates.
			tvInputStartSite.setText(data.getStringExtra("data"));
			startlat = data.getStringExtra("lat");
			startlon = data.getStringExtra("lon");
		} else if (REQUEST_END_SITE == requestCode && resultCode == RESULT_OK) {
			tvInputEndSite.setText(data.getStringExtra("data"));
			endlat = data.getStringExtra("lat");
			endlon = data.getStringExtra("lon");
		}

	}

	/**
	 * Response bean for the suggested-price call: BeanRequest fills pic, which is later passed as
	 * "url" to LookImgActivity.
	 */
	public class SuggestPrice {
		private String pic;

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

	}

	/**
	 * Asks for the suggested price of the chosen length in the account's city. It is called each
	 * time a length is confirmed, and each reply replaces suggestPrice.
	 */
	private void requestSuggestedPrice() {
		showProgressBar(null);
		BeanRequest<SuggestPrice, MamaHaoServerError> req = new BeanRequest<SuggestPrice, MamaHaoServerError>(context, "", this, SuggestPrice.class);
		req.setParam("apiCode", "_car_suggested_price");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("city", MyApplication.getInstance().getCity());
		req.setParam("device", tvInputLength.getText().toString());
		// getPostToken receives the parameter map as built so far, so every other parameter is set
		// first and the token is added last.
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_SUGGEST_PRICE);
	}

	/**
	 * Fetches the list of vehicle lengths as a plain list of strings, handled in the REQUEST_SPECS
	 * case.
	 */
	private void requestSpecs() {
		showProgressBar(null);
		PureListRequest<String, MamaHaoServerError> req = new PureListRequest<String, MamaHaoServerError>(context, "", this, String.class);
		req.setParam("apiCode", "_equipment_length");
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_SPECS);
	}

	/**
	 * Builds the submission from findCar plus fields set elsewhere: the coordinates, the payment
	 * stages and latestComeTime.
	 */
	private void requestMechanicsLease(FindCar findCar) {
		showProgressBar(null);
		BeanRequest<AgreementData, DefaultMamahaoServerError> req = new BeanRequest<AgreementData, DefaultMamahaoServerError>(context, "", this, AgreementData.class);
		req.setParam("apiCode", "_find_car");
		// When the form was opened with saved data, the request also carries the order_id extra; a
		// fresh form sends none.
		if (getIntentExtra("hasData", false)) {
			req.setParam("order_id", getIntentExtra("order_id"));
		}

		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("deviceName", findCar.getDeviceName());
		req.setParam("carLength", findCar.getCarLength());
		req.setParam("carWeigth", findCar.getCarWeigth());
		// Booleans are encoded as "1" for true and "2" for false.
		req.setParam("isOverLength", findCar.isOverLength() ? "1" : "2");
		req.setParam("isOverWidth", findCar.isOverWidth() ? "1" : "2");
		req.setParam("startSite", findCar.getStartSite());
		req.setParam("endSite", findCar.getEndSite());
		req.setParam("startlat", startlat);
		req.setParam("startlon", startlon);
		req.setParam("endlat", endlat);
		req.setParam("endlon", endlon);

		// A picked time "Y年M月D日 HH:mm" becomes "Y-M-D HH:mm:00"; for example, month 3, day 5 at
		// 14:30 gives "Y-3-5 14:30:00". A value without 年 is sent unchanged.
		String time = latestComeTime;
		if (latestComeTime.contains("年")) {
			time = time.replace("年", "-").replace("月", "-").replace("日", "");
			time += ":00";
		}

		req.setParam("overTime", time);
		req.setParam("carNumber", findCar.getCarNumber());
		req.setParam("freeWeight", findCar.getFreeWeight());
		req.setParam("payType", findCar.getPayType());
		req.setParam("contanName", findCar.getContancName());
		req.setParam("contanPhone", findCar.getContactPhone());
		req.setParam("pay_start", pay_start);
		req.setParam("pay_executing", pay_executing);
		req.setParam("pay_end", pay_end);

		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_SUBMIT, new ReqTag.Builder().handleSimpleRes(true));
	}

	/**
	 * Casts data to the type the matching request was built with: AgreementData, a List of String,
	 * or SuggestPrice.
	 */
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);

		switch (tag.getReqId()) {
		case REQUEST_SUBMIT:
			AgreementData agreementData = (AgreementData) data;
			agreementData.setType("1");
			// finish() only marks the activity to close, so in the edit case the contract screen
			// still opens afterwards, with shouldPay set to "1" and TradeDetailActivity flagged to
			// refresh.
			if (getIntentExtra("hasData", false)) {
				TradeDetailActivity.isRefresh = true;
				agreementData.setShouldPay("1");
				finish();
			}
			startPostContractsActivity(agreementData);

			break;

		case REQUEST_SPECS:
			// Cached so later length taps skip the request. An empty reply opens nothing, so the
			// next tap requests the list again.
			lengthDatas = (List<String>) data;
			if (lengthDatas != null && lengthDatas.size() > 0) {
				showPickerDialog(R.id.rl_item_spec, lengthDatas);
			}
			break;

		case REQUEST_SUGGEST_PRICE:
			suggestPrice = (SuggestPrice) data;
			break;

		}

	}

	private List<String> lengthDatas;

	/**
	 * Shows the length list in a bottom-anchored dialog. The wheel selection is held in result and
	 * copied to the field only when OK is pressed.
	 */
	private void showPickerDialog(int id, List<String> list) {
		// A one-element array lets the anonymous listener store the selection while the captured
		// variable stays effectively final.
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

		dialogTitle.setText("选择车辆长度");

		// Preselects the current length when one is already set.
		if (!TextUtils.isEmpty(tvInputLength.getText())) {
			pv.setSelected(tvInputLength.getText().toString());
		}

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

				tvInputLength.setText(result[0]);
				tvTitleLength.setTextColor(Color.parseColor("#666666"));
				// Each confirmed length triggers a new price request, whose reply replaces any
				// earlier suggestPrice.
				requestSuggestedPrice();
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
	}

	/**
	 * Marks the agreement as type "1" and passes the vehicle count as a float; for example, "3"
	 * becomes 3.0.
	 */
	private void startPostContractsActivity(AgreementData agreementData) {
		Intent intent = new Intent(this, PostContractsActivity.class);
		agreementData.setType("1");
		// The car number is required to be non-empty by checkAndUpdate. A non-numeric value makes
		// Float.valueOf throw NumberFormatException.
		agreementData.setNum(Float.valueOf(tvInputNumber.getText().toString()));
		// isRenzheng defaults to true when the caller did not set it, and a fixed prompt string is
		// forwarded as "title".
		intent.putExtra("data", agreementData).putExtra("isRenzheng", getIntentExtra("isRenzheng", true)).putExtra("title", "发布找平板车需求需要实名认证，现在去认证吗");
		startActivity(intent);
	}

	private void startEquipmentTypeActivity() {
		// The chosen equipment comes back through onActivityResult under EQUIPMENT_ACTIVITY.
		Intent intent = new Intent(this, EquipmentListActivity.class);
		startActivityForResult(intent, EQUIPMENT_ACTIVITY);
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

	/**
	 * Two wheels: dates from createDateList and half-hour times from createTimeList. The selection
	 * lives in date and time until OK writes latestComeTime.
	 */
	private void showDatePickerDialog() {

		final String[] date = new String[1];
		final String[] time = new String[1];

		// Holds today's date in the same 年/月/日 form as the date list, plus the next half-hour
		// slot, which is used to hide past times on today's date.
		final String[] currentDate = getCurrentDate();
		View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_machine_lease_datepicker, null);
		TextView title = (TextView) outerView.findViewById(R.id.tv_time);
		title.setText("选择最迟到达时间");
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

				// Skips rebuilding when the same date is reported again, which keeps the time
				// wheel's position.
				if (!text.equals(date[0])) {
					List<String> listTime = createTimeList();
					if (text.equals(currentDate[0])) {

						// For today the list starts at the rounded current time; for example, at
						// 14:10 the first slot is "14:30". The first entry is then selected.
						if (listTime.contains(currentDate[1])) {
							listTime = listTime.subList(listTime.indexOf(currentDate[1]), listTime.size());
						}
						pvTime.setData(listTime);
						pvTime.setSelected(0);
					} else {
						pvTime.setData(listTime);

						// For other dates, the time after the space in latestComeTime is
						// reselected; for example, "…日 14:30" reselects "14:30".
						if (latestComeTime != null) {
							String s = latestComeTime;
							if (s.contains(" ")) {
								s = s.substring(s.indexOf(" ") + 1, s.length());
							}
							pvTime.setSelected(s);
						}
					}
					date[0] = text;
				}

			}
		});

		pvDate.setData(createDateList());

		// Reopening the dialog preselects the date before the space. A fresh form starts at the
		// first entry, which is today.
		if (latestComeTime != null) {
			String s = latestComeTime;
			if (s.contains(" ")) {
				s = s.substring(0, s.indexOf(" "));
			}
			pvDate.setSelected(s);
		} else {
			pvDate.setSelected(0);
		}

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

				// OK stores "date time", the form this dialog reads back and requestMechanicsLease
				// converts.
				latestComeTime = date[0] + " " + time[0];
				if (latestComeTime != null) {
					tvTitleOverTime.setTextColor(Color.parseColor("#666666"));
					tvInputOverTime.setText(latestComeTime);
				}

				dialog.cancel();
			}
		});
	}

	/**
	 * Builds 48 half-hour slots from "00:00" to "23:30", with the hour padded to two digits so the
	 * entries match getCurrentDate's output.
	 */
	private List<String> createTimeList() {

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {

			String t1 = "0" + i + ":00";
			String t2 = "0" + i + ":30";

			list.add(t1);
			list.add(t2);
		}

		for (int i = 10; i < 24; i++) {

			String t1 = i + ":" + "00";
			String t2 = i + ":" + "30";

			list.add(t1);
			list.add(t2);
		}
		return list;

	}

	/**
	 * Returns {date, time}: a date in the same form as the createDateList entries, and the current
	 * moment rounded up to the next half hour.
	 */
	private String[] getCurrentDate() {
		Date curDate = new Date(System.currentTimeMillis());
		// same format as the entries of createDateList()
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日");
		String date = formatter.format(curDate);

		formatter = new SimpleDateFormat("HH");
		String hour = formatter.format(curDate);

		formatter = new SimpleDateFormat("mm");
		int min = Integer.parseInt(formatter.format(curDate));

		String time = null;
		// Minutes 0–29 round to hh:30 using the zero-padded HH hour, e.g. 08:10 gives "08:30".
		// Minutes 30–59 round up to the next hour, e.g. 08:40 gives "09:00", 14:45 gives "15:00"
		// and 23:50 gives "00:00".
		if (min < 30) {
			time = hour + ":" + "30";

		} else {
			int h = Integer.parseInt(hour) + 1;

			if (h < 10) {
				time = "0" + h + ":00";
			} else if (h == 24) {
				time = "00:00";
			} else {
				time = h + ":" + "00";

			}

		}
		return new String[] { date, time };

	}

	/**
	 * Builds date strings without zero padding, such as "Y年3月5日", starting today and covering the
	 * following days; exactly 365 entries are returned.
	 */
	private List<String> createDateList() {

		Calendar CD = Calendar.getInstance();

		int YY = CD.get(Calendar.YEAR);
		int MM = CD.get(Calendar.MONTH) + 1;
		int DD = CD.get(Calendar.DATE);

		List<String> list = new ArrayList<String>();
		// 12 × 31 = 372 candidates per year. Removing the impossible days leaves 365, or 366 when
		// the year is divisible by 4 and 2月29日 stays.
		for (int i = 1; i <= 12; i++) {

			for (int j = 1; j <= 31; j++) {
				String d = YY + "年" + i + "月" + j + "日";
				list.add(d);
			}
		}

		if (YY % 4 != 0) {
			list.remove(YY + "年2月29日");
		}
		list.remove(YY + "年2月30日");
		list.remove(YY + "年2月31日");
		list.remove(YY + "年4月31日");
		list.remove(YY + "年6月31日");
		list.remove(YY + "年9月31日");
		list.remove(YY + "年11月31日");

		String current = YY + "年" + MM + "月" + DD + "日";

		// Drops every day before today; for example, on 12月30日 only two entries of this year
		// remain, and next year's days fill the rest.
		list = list.subList(list.indexOf(current), list.size());

		List<String> listNextYear = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {

			for (int j = 1; j <= 31; j++) {

				String d = (YY + 1) + "年" + i + "月" + j + "日";
				listNextYear.add(d);
			}
		}

		if ((YY + 1) % 4 != 0) {
			listNextYear.remove((YY + 1) + "年" + "2月29日");
		}
		listNextYear.remove((YY + 1) + "年" + "2月30日");
		listNextYear.remove((YY + 1) + "年" + "2月31日");
		listNextYear.remove((YY + 1) + "年" + "4月31日");
		listNextYear.remove((YY + 1) + "年" + "6月31日");
		listNextYear.remove((YY + 1) + "年" + "9月31日");
		listNextYear.remove((YY + 1) + "年" + "11月31日");
		list.addAll(listNextYear);

		// Cut to 365 entries, so the last selectable day is 364 days after today.
		return list.subList(0, 365);
	}
}
