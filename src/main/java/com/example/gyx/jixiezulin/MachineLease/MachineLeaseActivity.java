/*
 * Collects a rental request in TextViews and two switches. Several fields are filled from other
 * screens started for a result (type, brand, site, description, pay way) and from bottom wheel
 * dialogs (spec, factory type, arrival time). Values the form cannot show are kept in fields
 * alongside: coordinates and city from the site screen, the description split into project words
 * and special tags, and the three pay_ values from the pay-way screen. On confirm, checkData turns
 * the titles of missing required fields red; once every check passes, requestMechanicsLease reads
 * all fields into one _find_zulin request, whose reply opens PostContractsActivity.
 */
package com.example.gyx.jixiezulin.MachineLease;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.dorridex.machine.ChoosePayWayActivity;
import cn.dorridex.machine.R;
import cn.dorridex.machine.SelDescriptionsActivity;
import cn.dorridex.machine.SelectSiteActivity;
import cn.dorridex.machine.TradeDetailActivity;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.dialog.YesOrNoDialog;
import cn.norvemex.purchase.dialog.YesOrNoDialogEntity;
import cn.norvemex.purchase.domain.AgreementData;
import cn.norvemex.purchase.domain.FindZulinData;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.FindCarTextUtils;
import cn.norvemex.purchase.widget.PopSelectWindows;

import com.example.gyx.jixiezulin.BrandList.BrandListActivity;
import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.PostContracts.PostContractsActivity;
import com.example.gyx.jixiezulin.widget.SwitchButton.SwitchButton;
import com.example.gyx.jixiezulin.widget.WheelView.PickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Form for posting a machine-rental request. With intent extra "hasData" true it edits the order
 * of the "data" extra (a FindZulinData, saved with "order_id"); otherwise it starts blank. On
 * submit it sends _find_zulin and then opens PostContractsActivity.
 */
public class MachineLeaseActivity extends BaseActivity {

	/** Activity request codes, matched in onActivityResult. */
	public static final int EQUIPMENT_ACTIVITY = 9500;
	public static final int BRAND_MODEL_ACTIVITY = 9501;
	/**
	 * Activity request codes and network request ids are separate number spaces. REQUEST_SITE and
	 * REQUEST_SUBMIT are both 2, but one goes to startActivityForResult and the other to
	 * addRequestQueue.
	 */
	private static final int REQUEST_SITE = 2;
	private static final int REQUEST_DESC = 3;
	private static final int REQUEST_PAY_WAY = 27;

	/** Network request ids, matched in onResponseSuccess. */
	private final int REQUEST_SUBMIT = 2;
	private final int REQUEST_SPECS = 11;

	/** SelDescriptionsActivity's special-requirement tags; its other words describe the project. */
	private static final List<String> SPECIALS = Arrays.asList("高级技术", "双台班24小时制");

	/**
	 * Title labels, recoloured red or grey by the checks to mark missing required fields.
	 */
	private TextView tvTitleDeviceType, tvTitleNumber, tvTitleOverTime, tvTitleDuration, tvTitleSite, tvTitleWages,
			tvTitleFreight, tvTitlePayType, tvTitleContactName, tvTitleContactPhone;
	/**
	 * Inputs whose text is both shown and sent; requestMechanicsLease reads them straight from the
	 * views.
	 */
	private TextView tvInputDeviceType, tvInputBrand, tvInputSpec, tvInputFactoryType, tvInputNumber, tvInputOverTime,
			tvInputDuration, tvInputSite, tvInputDesc, tvInputWages, tvUnit, tvInputFreight, tvInputPayType,
			tvInputContactName, tvInputContactPhone;
	private SwitchButton switchFood, switchOil;

	/**
	 * Rebuilt together by setDescription from the description text, and sent as two separate
	 * params.
	 */
	private String projectDescription, specialRequest;
	/**
	 * lat and lon come only from the site screen or the edit data and may stay null. city starts
	 * as the account's city and is replaced only by a non-empty value.
	 */
	private String lat, lon, city;
	/**
	 * Set only from the pay-way screen's result. They stay null until then and are sent as they
	 * are.
	 */
	private String pay_start, pay_executing, pay_end;
	/**
	 * The arrival time as last picked or loaded, used to preselect the date picker.
	 */
	private String latestComeTime;
	/**
	 * Specs of the current type, cached after a _find_spec reply and cleared when the type
	 * changes.
	 */
	private List<String> specs;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Read on every click, so the brand and spec checks see the type currently shown.
			String equipment = tvInputDeviceType.getText().toString();
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_confirm:
				checkData();
				break;
			case R.id.tv_input_device_type:
				startActivityForResult(new Intent(context, EquipmentListActivity.class), EQUIPMENT_ACTIVITY);
				break;
			case R.id.tv_input_brand:
				// Brands and specs belong to a device type, so it must be chosen first.
				if (TextUtils.isEmpty(equipment)) {
					showToast("请先选择设备类型");
				} else {
					startActivityForResult(new Intent(context, BrandListActivity.class).putExtra("equipment", equipment),
							BRAND_MODEL_ACTIVITY);
				}
				break;
			case R.id.tv_input_spec:
				if (TextUtils.isEmpty(equipment)) {
					showToast("请先选择设备类型");
				} else if (specs != null && specs.size() > 0) {
					showPickerDialog(tvInputSpec, "选择机械规格", specs);
				} else {
					requestSpecs(equipment);
				}
				break;
			case R.id.tv_input_factory_type:
				showPickerDialog(tvInputFactoryType, "选择厂商类别", Arrays.asList("不限", "国产", "合资", "进口"));
				break;
			case R.id.tv_input_over_time:
				showDatePickerDialog();
				break;
			case R.id.tv_input_site:
				startActivityForResult(new Intent(context, SelectSiteActivity.class), REQUEST_SITE);
				break;
			case R.id.tv_input_desc:
				startActivityForResult(new Intent(context, SelDescriptionsActivity.class).putExtra("desc",
						tvInputDesc.getText().toString()), REQUEST_DESC);
				break;
			case R.id.tv_unit:
				// The negative y offset moves the drop-down up by the unit label's own height, so
				// it opens over the label.
				new PopSelectWindows(context, tvUnit).showAsDropDown(tvUnit, 0, -tvUnit.getHeight());
				break;
			case R.id.tv_input_pay_type:
				startActivityForResult(new Intent(context, ChoosePayWayActivity.class), REQUEST_PAY_WAY);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machine_lease);
		findViewsById();
		// The same listener serves every clickable view and switches on the view id.
		for (View v : new View[] { findViewById(R.id.iv_back), findViewById(R.id.iv_confirm), tvInputDeviceType,
				tvInputBrand, tvInputSpec, tvInputFactoryType, tvInputOverTime, tvInputSite, tvInputDesc, tvUnit,
				tvInputPayType }) {
			v.setOnClickListener(onClickListener);
		}
		city = MyApplication.getInstance().getCity();
		// Contact fields default to the account's own name and phone; edit mode replaces them.
		tvInputContactName.setText(MyApplication.getInstance().getName());
		tvInputContactPhone.setText(MyApplication.getInstance().getPhone());
		// The factory type starts at the first picker option, so the field is never empty.
		tvInputFactoryType.setText("不限");
		initSelData();
	}

	private void findViewsById() {
		tvTitleDeviceType = findTextView(R.id.tv_title_device_type);
		tvTitleNumber = findTextView(R.id.tv_title_number);
		tvTitleOverTime = findTextView(R.id.tv_title_over_time);
		tvTitleDuration = findTextView(R.id.tv_title_duration);
		tvTitleSite = findTextView(R.id.tv_title_site);
		tvTitleWages = findTextView(R.id.tv_title_wages);
		tvTitleFreight = findTextView(R.id.tv_title_freight);
		tvTitlePayType = findTextView(R.id.tv_title_pay_type);
		tvTitleContactName = findTextView(R.id.tv_title_contact_name);
		tvTitleContactPhone = findTextView(R.id.tv_title_contact_phone);
		tvInputDeviceType = findTextView(R.id.tv_input_device_type);
		tvInputBrand = findTextView(R.id.tv_input_brand);
		tvInputSpec = findTextView(R.id.tv_input_spec);
		tvInputFactoryType = findTextView(R.id.tv_input_factory_type);
		tvInputNumber = findTextView(R.id.tv_input_number);
		tvInputOverTime = findTextView(R.id.tv_input_over_time);
		tvInputDuration = findTextView(R.id.tv_input_duration);
		tvInputSite = findTextView(R.id.tv_input_site);
		tvInputDesc = findTextView(R.id.tv_input_desc);
		tvInputWages = findTextView(R.id.tv_input_wages);
		tvUnit = findTextView(R.id.tv_unit);
		tvInputFreight = findTextView(R.id.tv_input_freight);
		tvInputPayType = findTextView(R.id.tv_input_pay_type);
		tvInputContactName = findTextView(R.id.tv_input_contact_name);
		tvInputContactPhone = findTextView(R.id.tv_input_contact_phone);
		switchFood = (SwitchButton) findViewById(R.id.swith_have_eate);
		switchOil = (SwitchButton) findViewById(R.id.swith_oil);
	}

	/** Edit mode: the order's values replace the defaults; empty ones leave the field as it is. */
	private void initSelData() {
		if (!getIntentExtra("hasData", false)) {
			return;
		}
		// A missing data extra keeps the blank form, even in edit mode.
		FindZulinData d = (FindZulinData) getIntent().getSerializableExtra("data");
		if (d == null) {
			return;
		}
		setIfAny(tvInputDeviceType, d.getEquipment());
		setIfAny(tvInputBrand, d.getBrand());
		setIfAny(tvInputSpec, d.getSpec());
		setIfAny(tvInputFactoryType, d.getFactoryType());
		setIfAny(tvInputNumber, d.getCounts());
		setIfAny(tvInputOverTime, d.getLatestComeTime());
		setIfAny(tvInputDuration, d.getProjectDuration());
		setIfAny(tvInputSite, d.getProjectAddress());
		setIfAny(tvInputWages, d.getPrice());
		setIfAny(tvInputFreight, d.getFreight());
		setIfAny(tvInputPayType, d.getPayWay());
		setIfAny(tvInputContactName, d.getReleaseContact());
		setIfAny(tvInputContactPhone, d.getReleasePhone());
		// The unit label carries a leading slash, which is dropped again when the unit is sent.
		if (!TextUtils.isEmpty(d.getPriceUnit())) {
			tvUnit.setText("/" + d.getPriceUnit());
		}
		if (!TextUtils.isEmpty(d.getCity())) {
			city = d.getCity();
		}
		// Copied even when empty, unlike the fields above, so the date picker starts from the
		// loaded time.
		latestComeTime = d.getLatestComeTime();
		lat = d.getProjectAddressLat();
		lon = d.getProjectAddressLon();
		// The two parts are rejoined so the field shows them as one list and setDescription can
		// split them back apart.
		setDescription(joinDesc(d.getProjectDescription(), d.getSpecialRequest()));
		switchFood.setChecked("1".equals(d.getIsProvidFood()));
		switchOil.setChecked("1".equals(d.getIsProvidOil()));
	}

	private void setIfAny(TextView tv, String text) {
		if (!TextUtils.isEmpty(text)) {
			tv.setText(text);
		}
	}

	private static String joinDesc(String a, String b) {
		// Joins with a comma only when both sides have text: ("a", "b") gives "a,b", ("a", "")
		// gives "a", and (null, null) gives "".
		return TextUtils.isEmpty(a) ? (b == null ? "" : b) : TextUtils.isEmpty(b) ? a : a + "," + b;
	}

	/** Splits SelDescriptionsActivity's comma-joined words into the description and the special requirements. */
	private void setDescription(String desc) {
		tvInputDesc.setText(desc);
		projectDescription = "";
		specialRequest = "";
		// Empty parts are dropped. For example, "x,,y" with no special tags gives
		// projectDescription "x,y" and an empty specialRequest.
		for (String word : desc.split(",")) {
			if (SPECIALS.contains(word)) {
				specialRequest = joinDesc(specialRequest, word);
			} else if (word.length() > 0) {
				projectDescription = joinDesc(projectDescription, word);
			}
		}
	}

	/** Colours a required field's title red when its input is empty, grey otherwise. */
	private boolean check(TextView input, TextView title) {
		// The text is trimmed, so a field holding only spaces counts as empty.
		boolean ok = !TextUtils.isEmpty(input.getText().toString().trim());
		title.setTextColor(Color.parseColor(ok ? "#666666" : "#ff0000"));
		return ok;
	}

	/**
	 * Every check runs with no early return, so all missing fields turn red in one pass. Brand,
	 * spec, factory type and the description are optional.
	 */
	private void checkData() {
		boolean isOk = check(tvInputDeviceType, tvTitleDeviceType);
		isOk &= check(tvInputNumber, tvTitleNumber);
		isOk &= check(tvInputOverTime, tvTitleOverTime);
		isOk &= check(tvInputDuration, tvTitleDuration);
		isOk &= check(tvInputSite, tvTitleSite);
		isOk &= check(tvInputWages, tvTitleWages);
		isOk &= check(tvInputFreight, tvTitleFreight);
		isOk &= check(tvInputPayType, tvTitlePayType);
		isOk &= check(tvInputContactName, tvTitleContactName);
		// The phone needs a valid mobile number, not just any text, so it is checked apart from
		// the other fields.
		if (!FindCarTextUtils.isMobileNumber(tvInputContactPhone.getText().toString())) {
			tvTitleContactPhone.setTextColor(Color.parseColor("#ff0000"));
			isOk = false;
		} else {
			tvTitleContactPhone.setTextColor(Color.parseColor("#666666"));
		}
		if (!isOk) {
			showToast("信息填写不完整");
			return;
		}
		// Straight through when the contact is the account itself; otherwise only after the
		// warning that the account still answers for the order.
		if (tvInputContactPhone.getText().toString().equals(MyApplication.getInstance().getPhone())
				&& tvInputContactName.getText().toString().equals(MyApplication.getInstance().getName())) {
			requestMechanicsLease();
		} else {
			new YesOrNoDialog(context, new YesOrNoDialogEntity("亲，改为他人为联系人时，承担履约责任的还是您本人，望知悉！", "取消", "继续"),
					new YesOrNoDialog.OnYesOrNoDialogClickListener() {
						@Override
						public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType type) {
							// Cancel does nothing, leaving the form as it is for another try.
							if (type == YesOrNoDialog.YesOrNoType.BtnOk) {
								requestMechanicsLease();
							}
						}
					}).show();
		}
	}

	private void requestSpecs(String equipment) {
		showProgressBar(null);
		PureListRequest<String, MamaHaoServerError> req = new PureListRequest<String, MamaHaoServerError>(context, "",
				this, String.class);
		req.setParam("apiCode", "_find_spec");
		req.setParam("equipment", equipment);
		req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
		addRequestQueue(req, REQUEST_SPECS);
	}

	private void requestMechanicsLease() {
		showProgressBar(null);
		BeanRequest<AgreementData, DefaultMamahaoServerError> req = new BeanRequest<AgreementData, DefaultMamahaoServerError>(
				context, "", this, AgreementData.class);
		req.setParam("apiCode", "_find_zulin");
		// Only edit mode sends order_id, read from the intent extra of that name.
		if (getIntentExtra("hasData", false)) {
			req.setParam("order_id", getIntentExtra("order_id"));
		}
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("equipment", tvInputDeviceType.getText().toString());
		req.setParam("brand", tvInputBrand.getText().toString());
		req.setParam("spec", tvInputSpec.getText().toString());
		req.setParam("factoryType", tvInputFactoryType.getText().toString());
		req.setParam("counts", tvInputNumber.getText().toString());
		// "yyyy年M月d日 HH:mm" from the picker goes out as "yyyy-M-d HH:mm:00", as the flatbed form
		// sends its time; a value loaded in edit mode is already in that form.
		String time = tvInputOverTime.getText().toString();
		if (time.contains("年")) {
			time = time.replace("年", "-").replace("月", "-").replace("日", "") + ":00";
		}
		req.setParam("latestComeTime", time);
		req.setParam("projectDuration", tvInputDuration.getText().toString());
		req.setParam("projectAddress", tvInputSite.getText().toString());
		req.setParam("projectAddressLat", lat);
		req.setParam("projectAddressLon", lon);
		req.setParam("city", city);
		req.setParam("projectDescription", projectDescription);
		req.setParam("specialRequest", specialRequest);
		req.setParam("price", tvInputWages.getText().toString());
		// Drops the first character, the slash that the unit label starts with.
		req.setParam("priceUnit", tvUnit.getText().toString().substring(1));
		// Switches go out as "1" for on and "2" for off; edit mode treats only "1" as on.
		req.setParam("isProvidFood", switchFood.isChecked() ? "1" : "2");
		req.setParam("isProvidOil", switchOil.isChecked() ? "1" : "2");
		req.setParam("freight", tvInputFreight.getText().toString());
		req.setParam("payWay", tvInputPayType.getText().toString());
		req.setParam("contanName", tvInputContactName.getText().toString());
		req.setParam("contanPhone", tvInputContactPhone.getText().toString());
		req.setParam("pay_start", pay_start);
		req.setParam("pay_executing", pay_executing);
		req.setParam("pay_end", pay_end);
		// The token covers the params set so far, so it must stay last.
		req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
		addRequestQueue(req, REQUEST_SUBMIT, new ReqTag.Builder().handleSimpleRes(true));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// Dispatches on the request id that was given to addRequestQueue.
		switch (tag.getReqId()) {
		case REQUEST_SPECS:
			// Stored even when empty, so the next tap finds no usable list and asks the server
			// again.
			specs = (List<String>) data;
			if (specs != null && specs.size() > 0) {
				showPickerDialog(tvInputSpec, "选择机械规格", specs);
			} else {
				showToast("该设备类型暂无规格");
			}
			break;
		case REQUEST_SUBMIT:
			AgreementData agreementData = (AgreementData) data;
			agreementData.setType("1");
			// The count comes from the form text, which checkData required to be non-empty.
			agreementData.setNum(Float.valueOf(tvInputNumber.getText().toString()));
			// In edit mode the detail screen is flagged for refresh and this screen finishes; the
			// contracts screen opens in both modes.
			if (getIntentExtra("hasData", false)) {
				TradeDetailActivity.isRefresh = true;
				agreementData.setShouldPay("1");
				finish();
			}
			startActivity(new Intent(this, PostContractsActivity.class).putExtra("data", agreementData)
					.putExtra("isRenzheng", getIntentExtra("isRenzheng", true))
					.putExtra("title", "发布机械租赁需求需要实名认证，现在去认证吗"));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves every field as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case EQUIPMENT_ACTIVITY:
			// Read from the Bundle under the same key that EquipmentListActivity uses for both the
			// extra and the string.
			String equip = data.getBundleExtra("selected_Equipment").getString("selected_Equipment");
			// Brand and spec belong to the previous type, so a new type clears them.
			if (!equip.equals(tvInputDeviceType.getText().toString())) {
				tvInputBrand.setText("");
				tvInputSpec.setText("");
				specs = null;
			}
			tvInputDeviceType.setText(equip);
			// The title turns grey at once, without waiting for the next check.
			tvTitleDeviceType.setTextColor(Color.parseColor("#666666"));
			break;
		case BRAND_MODEL_ACTIVITY:
			Bundle bundle = data.getBundleExtra("selected_brand");
			// Brand and model are stored as one text, separated by a space.
			tvInputBrand.setText(bundle.getString("selected_brand") + " " + bundle.getString("selected_model"));
			break;
		case REQUEST_SITE:
			tvInputSite.setText(data.getStringExtra("data"));
			tvTitleSite.setTextColor(Color.parseColor("#666666"));
			// A typed site has no coordinates and keeps the account's city.
			lat = data.getStringExtra("lat");
			lon = data.getStringExtra("lon");
			if (!TextUtils.isEmpty(data.getStringExtra("city"))) {
				city = data.getStringExtra("city");
			}
			break;
		case REQUEST_DESC:
			// The description screen returns the whole comma-joined list, so both parts are
			// rebuilt from it.
			setDescription(data.getStringExtra("desc"));
			break;
		case REQUEST_PAY_WAY:
			pay_start = data.getStringExtra("pay_start");
			pay_executing = data.getStringExtra("pay_executing");
			pay_end = data.getStringExtra("pay_end");
			// The pay-way screen's "data" is the summary shown in the field; its three parts are
			// sent separately.
			tvInputPayType.setText(data.getStringExtra("data"));
			tvTitlePayType.setTextColor(Color.parseColor("#666666"));
			break;
		}
	}

	/**
	 * Shows the sheet at the bottom at full width and wires its cancel button; the caller wires OK
	 * on the returned dialog.
	 */
	private Dialog showBottomDialog(View outerView) {
		final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		dialog.setContentView(outerView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
		outerView.findViewById(R.id.btn_wheel_view_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		return dialog;
	}

	/** A bottom wheel of list; OK writes the selected item into target. */
	private void showPickerDialog(final TextView target, String title, List<String> list) {
		// A one-element array lets the listener, an inner class, store the current item.
		final String[] result = new String[1];
		View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_machine_lease_picker_view, null);
		((TextView) outerView.findViewById(R.id.tx_dialog_picker_title)).setText(title);
		PickerView pv = (PickerView) outerView.findViewById(R.id.pick_view);
		pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				result[0] = text;
			}
		});
		pv.setData(list);
		// The wheel starts at the field's current text.
		pv.setSelected(target.getText().toString());
		final Dialog dialog = showBottomDialog(outerView);
		outerView.findViewById(R.id.btn_wheel_view_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK copies the item last reported by the wheel's select listener.
				target.setText(result[0]);
				dialog.cancel();
			}
		});
	}

	/** Date wheel of the next 365 days and half-hour time wheel; OK writes "yyyy年M月d日 HH:mm". */
	private void showDatePickerDialog() {
		// Date and time parts, each updated by its wheel's listener and joined on OK.
		final String[] picked = new String[2];
		List<String> dates = new ArrayList<String>();
		Calendar day = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
		// Starts from today: index 0 is today and index 364 is 364 days later.
		for (int i = 0; i < 365; i++) {
			dates.add(format.format(day.getTime()));
			day.add(Calendar.DATE, 1);
		}
		List<String> times = new ArrayList<String>();
		for (int i = 0; i < 48; i++) {
			// Index i gives hour i/2, with minute 00 for even i and 30 for odd i; i = 17 gives
			// "08:30".
			times.add(String.format("%02d:%s", i / 2, i % 2 == 0 ? "00" : "30"));
		}
		View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_machine_lease_datepicker, null);
		((TextView) outerView.findViewById(R.id.tv_time)).setText("选择进场时间");
		PickerView pvDate = (PickerView) outerView.findViewById(R.id.date_pick_view);
		PickerView pvTime = (PickerView) outerView.findViewById(R.id.time_pick_view);
		pvDate.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				picked[0] = text;
			}
		});
		pvTime.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				picked[1] = text;
			}
		});
		pvDate.setData(dates);
		pvTime.setData(times);
		// Defaults are the first date, which is today, and 08:00; an earlier pick replaces them
		// below.
		pvDate.setSelected(0);
		pvTime.setSelected("08:00");
		// An earlier choice of this picker is preselected.
		if (latestComeTime != null && latestComeTime.contains(" ")) {
			pvDate.setSelected(latestComeTime.substring(0, latestComeTime.indexOf(" ")));
			pvTime.setSelected(latestComeTime.substring(latestComeTime.indexOf(" ") + 1));
		}
		final Dialog dialog = showBottomDialog(outerView);
		outerView.findViewById(R.id.btn_wheel_view_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored as well as shown, so the next opening preselects it and the submit
				// converts it.
				latestComeTime = picked[0] + " " + picked[1];
				tvInputOverTime.setText(latestComeTime);
				tvTitleOverTime.setTextColor(Color.parseColor("#666666"));
				dialog.cancel();
			}
		});
	}

	/**
	 * The layout and listeners are set up in onCreate, so these hooks are left empty.
	 */
	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
	}
}
