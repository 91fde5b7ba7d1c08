/*
 * Activity holding a form to post, or with the "hasData" extra to edit, a request for a machine
 * driver: device type, work site, experience, wage with unit, work type (代班 with a day count, or
 * 长期), pay type, contact and three yes/no switches. A single click listener routes taps to pickers
 * and popups, and text watchers turn each field's title red while it is empty and grey once it is
 * filled. Picking a device or city re-requests a suggested wage. Submitting validates every field,
 * posts to "_find_driver" and opens the contracts screen. All network replies come back through
 * onResponseSuccess, keyed by the REQUEST_* ids.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.model.FindDriverPresenter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.dialog.YesOrNoDialog;
import cn.norvemex.purchase.dialog.YesOrNoDialogEntity;
import cn.norvemex.purchase.domain.AgreementData;
import cn.norvemex.purchase.domain.FindDriver;
import cn.norvemex.purchase.domain.FindDriverData;
import cn.norvemex.purchase.domain.Root;
import cn.norvemex.purchase.domain.ShowItem;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.FindCarTextUtils;
import cn.norvemex.purchase.widget.PickerPopupAddressWindow;
import cn.norvemex.purchase.widget.PopSelectTypeWindows;
import cn.norvemex.purchase.widget.PopSelectWindows;

import com.example.gyx.jixiezulin.Common.CommonUtil;
import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.PostContracts.PostContractsActivity;
import com.example.gyx.jixiezulin.widget.SoftKeyboardStateHelper;
import com.example.gyx.jixiezulin.widget.SwitchButton.SwitchButton;

public class FindDriverActivity extends BaseActivity {

	private LinearLayout main;
	private TextView tvInputWorkSite;
	private TextView tvInputExprise;
	private TextView tvInputPayType;
	private EditText tv_input_type;
	private TextView tvInputDeviceType;
	private TextView tvInputContactName;
	private TextView tvInputContactPhone;
	private TextView tvTitleExprise;
	private TextView tvTitleWorkSite;
	private EditText tvInputWages;
	private TextView tvTitleDeviceType;
	private TextView tvHaveTitleCertificates;
	private TextView tvTitleHaveEate;
	private TextView tvTitleHaveRoom;
	private TextView tvTitleWages;
	private TextView tvTitlePayType;
	private TextView tv_title_type;
	private TextView tvTitleContactName;
	private TextView tvTitleContactPhone;
	private TextView tvPagerTitle;
	private TextView tvUnit;
	private TextView tv_unit_type;

	private SwitchButton switchHaveEate;
	private SwitchButton switchHaveRoom;
	private SwitchButton switchCertificates;

	private ImageView ivBack;
	private ImageView ivSubmit;
	private Root root;
	private String city;

	private FindDriverPresenter findDriverPresenter;
	private SuggestPrice suggestPrice;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_input_device_type:
				startEquipmentTypeActivity();
				break;
			case R.id.iv_confirm:
				checkData();
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_input_exprice:
				// The presenter is given the option list, the root layout to anchor the popup, the
				// field to fill, its title label and the popup heading.
				findDriverPresenter.showPopWindows(findDriverPresenter.getWorkExperience(),main,tvInputExprise,tvTitleExprise,"选择工作经验");
				break;
			case R.id.tv_input_work_site:
				// The region tree is fetched only once. On the first tap the picker opens from the
				// REQUEST_CITY_DATAS success branch once the reply arrives, and later taps reuse
				// the cached root.
				if(root == null){
					requestCitys();	
				}else{
					PickerPopupAddressWindow addressPicker = new PickerPopupAddressWindow(FindDriverActivity.this,root);
					addressPicker.setTitle("选择工作地点");
					addressPicker.setOnConfirmListener(new PickerPopupAddressWindow.OnPickerViewConfirmListener() {
						@Override
						public void onConfirmOnclick(ShowItem province, ShowItem city, ShowItem contry) {
							// The outer class is named because the callback's own city parameter
							// shadows the field. The trimmed city title becomes a parameter of the
							// suggested-price request fired just below.
							FindDriverActivity.this.city = city.getTitle().trim();	
							tvInputWorkSite.setText(province.getTitle()+" "+city.getTitle()+" "+contry.getTitle());
							tvTitleWorkSite.setTextColor(Color.parseColor("#666666"));
							requestSuggestedPrice();
						}
					});
					addressPicker.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			case R.id.tv_input_pay_type:
				findDriverPresenter.showPopWindows(findDriverPresenter.getPayType(),main,tvInputPayType,tvTitlePayType,"选择付款方式");
				break;
			case R.id.tv_unit:
				PopSelectWindows pop = new PopSelectWindows(FindDriverActivity.this, tvUnit);
				// A y offset of minus the anchor's height makes the dropdown open over the unit
				// label rather than below it.
				pop.showAsDropDown(tvUnit,0,-tvUnit.getHeight());
				pop.setListener(new PopSelectWindows.PopListener() {
					
					@Override
					public void onDismiss(String data) {
						setSuggestHint();
					}
				});
				break;
			case R.id.tv_unit_type:
				PopSelectTypeWindows popSelectTypeWindows = new PopSelectTypeWindows(FindDriverActivity.this, tv_unit_type);
				popSelectTypeWindows.showAsDropDown(tv_unit_type,0,-tv_unit_type.getHeight());
				popSelectTypeWindows.setListener(new PopSelectTypeWindows.PopListener() {

					@Override
					public void onDismiss(String data) {
						setTypeHint();
					}
				});
				break;
			case R.id.tv_look_price:
				// The image URL comes from the last suggested-price response; before one has come
				// the tap does nothing.
				if(suggestPrice != null){
					startActivity(new Intent(context,LookImgActivity.class).putExtra("url",suggestPrice.getPic()));
				}
				break;
			}
		}
	};

	/**
	 * Request code for the equipment list screen; onActivityResult matches on it to read the
	 * chosen device.
	 */
	public static final int EQUIPMENT_ACTIVITY = 9500;

	/**
	 * Ids passed to addRequestQueue and read back with tag.getReqId() in onResponseSuccess to tell
	 * replies apart.
	 */
	private final int REQUEST_SUBMIT = 2;
	private final int REQUEST_CITY_DATAS = 12;
	private final int REQUEST_SUGGEST_PRICE = 13;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_driver);
		// The city is seeded from the app's stored value, so the suggested-price request made
		// during setup has a city before the user picks a work site.
		city = MyApplication.getInstance().getCity();
		// findViewsbyId ends by calling initSelData, which already sends the first suggested-price
		// request. The presenter is built after that, which works only because it is used solely
		// from click handlers that run after onCreate returns.
		findViewsbyId();
		setTextViewStyle();
		setOnClickListener();
		findDriverPresenter = new FindDriverPresenter(this);
		
	}

	/**
	 * When the keyboard closes, the contact phone is checked with CommonUtil.isMobileNum; an
	 * invalid number shows a toast and is cleared, which in turn turns its title red through the
	 * phone watcher.
	 */
	private void listenSoftKeyboardState() {
		SoftKeyboardStateHelper softKeyboardStateHelper =
				new SoftKeyboardStateHelper(tvInputContactPhone);
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				
			}

			@Override
			public void onSoftKeyboardClosed() {
				String phone = tvInputContactPhone.getText().toString();
				if(phone != null && !CommonUtil.isMobileNum(phone)){
					Toast.makeText(FindDriverActivity.this, "联系电话输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
					tvInputContactPhone.setText("");
				}
			}
		});
	}
	protected void initView() {
	}

	protected void initData() {
	}

	private void findViewsbyId() {
		main = (LinearLayout) findViewById(R.id.activity_find_driver);
		tvTitleDeviceType = (TextView) findViewById(R.id.tv_title_device_type);
		tvHaveTitleCertificates = (TextView) findViewById(R.id.tv_title_certificates);
		tvTitleExprise = (TextView) findViewById(R.id.tv_title_exprice);
		tvTitleWorkSite = (TextView) findViewById(R.id.tv_title_is_work_site);
		tvTitleHaveEate = (TextView) findViewById(R.id.tv_title_have_eate);
		tvTitleHaveRoom = (TextView) findViewById(R.id.tv_title_have_room);
		tvTitleWages = (TextView) findViewById(R.id.tv_title_wages);
		tv_title_type = (TextView) findViewById(R.id.tv_title_type);
		tvTitlePayType = (TextView) findViewById(R.id.tv_title_pay_type);
		tvTitleContactName = (TextView) findViewById(R.id.tv_title_contact_name);
		tvTitleContactPhone = (TextView) findViewById(R.id.tv_title_contanct_phone);

		tvInputDeviceType = (TextView) findViewById(R.id.tv_input_device_type);
		tvInputWorkSite = (TextView) findViewById(R.id.tv_input_work_site);
		tvInputExprise = (TextView) findViewById(R.id.tv_input_exprice);
		switchHaveEate = (SwitchButton) findViewById(R.id.swith_have_eate);
		switchHaveRoom = (SwitchButton) findViewById(R.id.swith_have_room);
		switchCertificates = (SwitchButton) findViewById(R.id.swith_have_certificates);
		switchCertificates.setChecked(true);//是否有上岗证 默认为有上岗证

		tvInputWages = (EditText) findViewById(R.id.tv_input_wages);
		tv_input_type = (EditText) findViewById(R.id.tv_input_type);

		tvInputPayType = (TextView) findViewById(R.id.tv_input_pay_type);
		tvInputContactName = (TextView) findViewById(R.id.tv_input_contact_name);
		tvInputContactPhone = (TextView) findViewById(R.id.tv_input_contanct_phone);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivSubmit = (ImageView) findViewById(R.id.iv_confirm);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		tv_unit_type = (TextView) findViewById(R.id.tv_unit_type);
		tvPagerTitle = (TextView) findViewById(R.id.tv_title);
		
		// Prefills contact name and phone from the stored profile. In edit mode initSelData runs
		// afterwards and overwrites them with the order's own contact when those are non-empty.
		if (!TextUtils.isEmpty(MyApplication.getInstance().getName())) {
			tvInputContactName.setText(MyApplication.getInstance().getName());
		}
		if (!TextUtils.isEmpty(MyApplication.getInstance().getPhone())) {
			tvInputContactPhone.setText(MyApplication.getInstance().getPhone());
		}
		// Wage watcher: an empty value marks the title red, while a non-empty value greys it or
		// first strips a leading zero.
		tvInputWages.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				String s = tvInputWages.getText().toString();
				if(TextUtils.isEmpty(s)){
					tvTitleWages.setTextColor(Color.parseColor("#ff0000"));
				}else {
					// Drops one leading zero so "05" becomes "5", with the cursor put at the end of
					// what is left. setText fires this watcher again, so "007" goes to "07" and then
					// "7". A lone "0" is kept because the length must exceed 1. The title colour is
					// updated by the re-entered call.
					if(s.length() > 1 && s.startsWith("0")){
						tvInputWages.setText(s.substring(1));
						tvInputWages.setSelection(tvInputWages.getText().length());
					}else {
						tvTitleWages.setTextColor(Color.parseColor("#666666"));
					}
				}
			}
		});
		tv_input_type.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				String s = tv_input_type.getText().toString();
				if(TextUtils.isEmpty(s)){
					tv_title_type.setTextColor(Color.parseColor("#ff0000"));
				}else {
					// Same one-zero-per-pass rule as the wage field, so a day count typed as "010"
					// settles at "10" after one re-entered call.
					if(s.length() > 1 && s.startsWith("0")){
						tv_input_type.setText(s.substring(1));
						tv_input_type.setSelection(tv_input_type.getText().length());
					} else {
						tv_title_type.setTextColor(Color.parseColor("#666666"));
					}
				}
			}
		});

		tvInputContactName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				String s = tvInputContactName.getText().toString();
				if(TextUtils.isEmpty(s)){
					tvTitleContactName.setTextColor(Color.parseColor("#ff0000"));
				}else {
					tvTitleContactName.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		
		tvInputContactPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				String s = tvInputContactPhone.getText().toString();
				if(TextUtils.isEmpty(s)){
					tvTitleContactPhone.setTextColor(Color.parseColor("#ff0000"));
				}else {
					tvTitleContactPhone.setTextColor(Color.parseColor("#666666"));
				}
			}
		});

		initSelData();
	}

	/**
	 * Edit mode: the order passed as a serialized "data" extra fills the form. Empty strings leave
	 * the current text, such as the profile contact, in place.
	 */
	private void initSelData() {
		if(getIntentExtra("hasData",false)){
			FindDriverData findMechanicData =  (FindDriverData) getIntent().getSerializableExtra("data");
			// Returning here also skips the suggested-price request at the end of this method.
			if(findMechanicData == null) return;
			if(!TextUtils.isEmpty(findMechanicData.getDeviceType())) tvInputDeviceType.setText(findMechanicData.getDeviceType());
			if(!TextUtils.isEmpty(findMechanicData.getWorkSite())) tvInputWorkSite.setText(findMechanicData.getWorkSite());
			if(!TextUtils.isEmpty(findMechanicData.getExprice())) tvInputExprise.setText(findMechanicData.getExprice());
			if(!TextUtils.isEmpty(findMechanicData.getWage())) tvInputWages.setText(findMechanicData.getWage());
			if(!TextUtils.isEmpty(findMechanicData.getPayType())) tvInputPayType.setText(findMechanicData.getPayType());
			if(!TextUtils.isEmpty(findMechanicData.getReleaseContact())) tvInputContactName.setText(findMechanicData.getReleaseContact());
			if(!TextUtils.isEmpty(findMechanicData.getReleasePhone())) tvInputContactPhone.setText(findMechanicData.getReleasePhone());
			// The "/" prefix matches how the unit label is shown; requestMechanicsLease strips it
			// again before sending.
			if(!TextUtils.isEmpty(findMechanicData.getUnit())) tvUnit.setText("/"+(findMechanicData.getUnit()));

			// Only "1" turns a switch on, so any other value unchecks the certificates switch even
			// though it defaults to on.
			switchHaveEate.setChecked("1".equals(findMechanicData.getIsHaveEate()));
			switchHaveRoom.setChecked("1".equals(findMechanicData.getIsHaveRoom()));
			switchCertificates.setChecked("1".equals(findMechanicData.getIsHaveCertificates()));
			// A 代班 order has its days ("15天"); a 长期 one reads "长期".
			if(!"长期".equals(findMechanicData.getWorkDays())){
				tv_unit_type.setText("/代班");
				tv_input_type.setText(findMechanicData.getWorkDays().replace("天", ""));
				setTypeHint();
			}
			
		}
		// Runs for a new form too, using the stored city and an empty device type.
		requestSuggestedPrice();
	}

	private void setTextViewStyle() {

	}

	/**
	 * The wage and contact fields get the listener as well, but their ids have no case in the
	 * switch, so their taps are not handled there.
	 */
	private void setOnClickListener() {
		tvInputDeviceType.setOnClickListener(onClickListener);
		tvInputWorkSite.setOnClickListener(onClickListener);
		tvInputExprise.setOnClickListener(onClickListener);
		tvInputWages.setOnClickListener(onClickListener);
		tvInputPayType.setOnClickListener(onClickListener);
		tvInputContactName.setOnClickListener(onClickListener);
		tvInputContactPhone.setOnClickListener(onClickListener);
		findViewById(R.id.tv_look_price).setOnClickListener(onClickListener);

		ivBack.setOnClickListener(onClickListener);
		ivSubmit.setOnClickListener(onClickListener);
		tvUnit.setOnClickListener(onClickListener);
		tv_unit_type.setOnClickListener(onClickListener);

	}

	private void startEquipmentTypeActivity() {
		Intent i = new Intent(this, EquipmentListActivity.class);
		startActivityForResult(i, EQUIPMENT_ACTIVITY);
	}

	/**
	 * Every required field is checked even after one fails, so all empty fields turn red in one
	 * pass. The phone title is coloured twice, and the format check decides its final colour
	 * because it runs last.
	 */
	private void checkData() {
		boolean isOk = true;
		if(TextUtils.isEmpty(tvInputContactPhone.getText().toString())){
			tvTitleContactPhone.setTextColor(Color.parseColor("#ff0000"));
			isOk = false;
		}else {
			tvTitleContactPhone.setTextColor(Color.parseColor("#666666"));
		}
		if(TextUtils.isEmpty(tvInputWages.getText().toString())){
			tvTitleWages.setTextColor(Color.parseColor("#ff0000"));
			isOk = false;
		}else {
			tvTitleWages.setTextColor(Color.parseColor("#666666"));
		}
		if(TextUtils.isEmpty(tvInputContactName.getText().toString())){
			tvTitleContactName.setTextColor(Color.parseColor("#ff0000"));
			isOk = false;
		}else {
			tvTitleContactName.setTextColor(Color.parseColor("#666666"));
		}
		if(TextUtils.isEmpty(tvInputDeviceType.getText().toString())){
			tvTitleDeviceType.setTextColor(Color.parseColor("#ff0000"));
			isOk = false;
		}else {
			tvTitleDeviceType.setTextColor(Color.parseColor("#666666"));
		}
		if(TextUtils.isEmpty(tvInputPayType.getText().toString())){
			tvTitlePayType.setTextColor(Color.parseColor("#ff0000"));
			isOk = false;
		}else {
			tvTitlePayType.setTextColor(Color.parseColor("#666666"));
		}
		if(TextUtils.isEmpty(tvInputWorkSite.getText().toString())){
			tvTitleWorkSite.setTextColor(Color.parseColor("#ff0000"));
			isOk = false;
		}else {
			tvTitleWorkSite.setTextColor(Color.parseColor("#666666"));
		}
		if(TextUtils.isEmpty(tvInputExprise.getText().toString())){
			tvTitleExprise.setTextColor(Color.parseColor("#ff0000"));
			isOk = false;
		}else {
			tvTitleExprise.setTextColor(Color.parseColor("#666666"));
		}
		if(!FindCarTextUtils.isMobileNumber(tvInputContactPhone.getText().toString())){
			tvTitleContactPhone.setTextColor(Color.parseColor("#ff0000"));
			isOk = false;
		}else {
			tvTitleContactPhone.setTextColor(Color.parseColor("#666666"));
		}
		// Copies the form into a FindDriver. The unit is kept with its "/" prefix, and workType
		// "2" with empty days covers any label other than "/代班".
		if(isOk){
			FindDriver findMechanic = new FindDriver();
			findMechanic.setDeviceType(tvInputDeviceType.getText().toString());
			findMechanic.setHaveCertificates(switchCertificates.isChecked());
			findMechanic.setExprice(tvInputExprise.getText().toString());
			findMechanic.setWorkSite(tvInputWorkSite.getText().toString());
			findMechanic.setHaveEate(switchHaveEate.isChecked());
			findMechanic.setHaveRoom(switchHaveRoom.isChecked());
			findMechanic.setWage(tvInputWages.getText().toString());
			findMechanic.setContanName(tvInputContactName.getText().toString());
			findMechanic.setContanPhone(tvInputContactPhone.getText().toString());
			findMechanic.setUnit(tvUnit.getText().toString());
			findMechanic.setPayType(tvInputPayType.getText().toString());
			if("/代班".equals(tv_unit_type.getText().toString().trim())){//工作类型，1：代班
				findMechanic.setWorkType("1");
				findMechanic.setWorkDays(tv_input_type.getText().toString().trim());
			} else {
				findMechanic.setWorkType("2");
				findMechanic.setWorkDays("");
			}
			
			// Submits straight away only when both the phone and the name equal the logged-in
			// user's. Otherwise a dialog warns that the poster still bears responsibility, and
			// only its OK button submits.
			if(findMechanic.getContanPhone().equals(MyApplication.getInstance().getPhone()) && findMechanic.getContanName().equals(MyApplication.getInstance().getName())){
				requestMechanicsLease(findMechanic);
			} else {
				new YesOrNoDialog(context,new YesOrNoDialogEntity("亲，改为他人为联系人时，承担履约责任的还是您本人，望知悉！","取消","继续")
				, new YesOrNoDialog.OnYesOrNoDialogClickListener(){
					@Override
					public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType type) {
						switch(type){
						case BtnOk:
							requestMechanicsLease(findMechanic);
						default:
							break;
						}
						
					}
				}).show();
			}
		}
	}

	private void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen device comes back as a Bundle extra whose key is the same as the string key
		// inside it. The suggested price is then refreshed because the device is one of its
		// parameters.
		switch (requestCode) {
		case EQUIPMENT_ACTIVITY:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getBundleExtra("selected_Equipment");
				tvInputDeviceType.setText(bundle.getString("selected_Equipment"));
				tvTitleDeviceType.setTextColor(Color.parseColor("#666666"));
				requestSuggestedPrice();
			}
			break;
		}
	}

	@Override
	protected void processClick(View v) {

	}
	
	/**
	 * 获取推荐薪酬
	 */
	private void requestSuggestedPrice(){
		// The request's parameters are uid, the current city field and the device text, and the
		// reply is parsed into SuggestPrice.
		this.showProgressBar(null);
		BeanRequest<SuggestPrice, MamaHaoServerError> request =
				new BeanRequest<>(this.context, "", this, SuggestPrice.class);
		request.setParam("apiCode", "_driver_suggested_price");
		request.setParam("uid", MyApplication.getInstance().getUid());
		request.setParam("city", city);
		request.setParam("device", tvInputDeviceType.getText().toString());
		// The token is computed from the parameters set so far, so it is added last; any parameter
		// added after it would not be part of what the token was computed from.
		String token = NetworkManager.getInstance().getPostToken(request.getParam());
		request.setParam("token",token);
		this.addRequestQueue(request, REQUEST_SUGGEST_PRICE);
	}		

	private void requestCitys(){
		this.showProgressBar(null);
		BeanRequest<Root, MamaHaoServerError> request =
				new BeanRequest<>(this.context, "", this, Root.class);
		// Needs no user parameters; the reply is parsed into the Root region tree that the address
		// picker consumes.
		request.setParam("apiCode", "_get_region");
		String token = NetworkManager.getInstance().getPostToken(request.getParam());
		request.setParam("token",token);
		this.addRequestQueue(request, REQUEST_CITY_DATAS, new ReqTag.Builder()
				.handleSimpleRes(true));
	}		
	private void requestMechanicsLease(FindDriver findDriver){
		this.showProgressBar(null);
		BeanRequest<AgreementData, DefaultMamahaoServerError> request =
				new BeanRequest<>(this.context, "", this, AgreementData.class);
		request.setParam("apiCode", "_find_driver");
		// Only an edit carries the order_id taken from the intent; a new post omits it.
		if(getIntentExtra("hasData",false)){
			request.setParam("order_id", getIntentExtra("order_id"));
		}
		request.setParam("uid", MyApplication.getInstance().getUid());
		request.setParam("equipment", findDriver.getDeviceType());
		// The three switches are sent as "1" for on and "2" for off, matching the "1" test used
		// when an order is loaded for editing.
		request.setParam("havecertificates", findDriver.isHaveCertificates() ? "1" : "2");
		request.setParam("exprice", findDriver.getExprice());
		request.setParam("workSite", findDriver.getWorkSite());
		request.setParam("haveEate", findDriver.isHaveEate() ? "1" : "2");
		request.setParam("haveRoom", findDriver.isHaveRoom() ? "1" : "2");
		request.setParam("wage", findDriver.getWage());
		// Removes the display prefix, so a label reading "/天" is sent as "天". The FindDriver
		// object is changed in place.
		String unit = findDriver.getUnit();
		if(unit.startsWith("/")){
			findDriver.setUnit(unit.substring(1));
		}
		request.setParam("unit", findDriver.getUnit());
		request.setParam("payType", findDriver.getPayType());
		request.setParam("contanName", findDriver.getContanName());
		request.setParam("contanPhone", findDriver.getContanPhone());
		request.setParam("workType", findDriver.getWorkType());
		// workDays is the trimmed day count for 代班 and an empty string otherwise, as set in
		// checkData.
		request.setParam("workDays", findDriver.getWorkDays());
		String token = NetworkManager.getInstance().getPostToken(request.getParam());
		request.setParam("token",token);
		this.addRequestQueue(request, REQUEST_SUBMIT, new ReqTag.Builder()
				.handleSimpleRes(true));
	}		
	
	
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// Each branch casts data to the bean class given to the matching BeanRequest, so an id and
		// its class must stay paired.
		switch(tag.getReqId()){
		case REQUEST_SUGGEST_PRICE:
			// Stored so the look-price tap can open its picture.
			suggestPrice = (SuggestPrice) data;
			setSuggestHint();
			break;
		case REQUEST_CITY_DATAS:
			// Caching the tree lets later work-site taps open the picker without another request;
			// the picker setup below mirrors the click handler's.
			root = (Root) data;
			PickerPopupAddressWindow addressPicker = new PickerPopupAddressWindow(FindDriverActivity.this,root);
			addressPicker.setTitle("选择工作地点");
			addressPicker.setOnConfirmListener(new PickerPopupAddressWindow.OnPickerViewConfirmListener() {
				@Override
				public void onConfirmOnclick(ShowItem province, ShowItem city, ShowItem contry) {
					FindDriverActivity.this.city = city.getTitle().trim();	
					tvInputWorkSite.setText(province.getTitle()+" "+city.getTitle()+" "+contry.getTitle());
					tvTitleWorkSite.setTextColor(Color.parseColor("#666666"));
					requestSuggestedPrice();
				}
			});
			addressPicker.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case REQUEST_SUBMIT:
			AgreementData agreementData = (AgreementData) data;
			// The agreement is marked with type "1" before it is handed to the contracts screen.
			agreementData.setType("1");
			if(getIntentExtra("hasData",false)){//编辑成功
				// After an edit the trade detail screen is flagged to refresh and the agreement is
				// marked for payment. finish() only schedules closing, so the contracts screen
				// below is started in both modes.
				TradeDetailActivity.isRefresh = true;
				agreementData.setShouldPay("1");
				finish();
			}
			startPostContractsActivity( agreementData);
			break;
		}
	}
	
	
	private void setSuggestHint(){
	}
	
	/**
	 * The day-count field is shown only for 代班. For any other work type it is hidden while keeping
	 * its space, and its title is greyed since no count is needed.
	 */
	private void setTypeHint(){
		if("/代班".equals(tv_unit_type.getText().toString().trim())){
			tv_input_type.setVisibility(View.VISIBLE);
		} else {
			tv_input_type.setVisibility(View.INVISIBLE);
			tv_title_type.setTextColor(Color.parseColor("#666666"));
		}
	}
	
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError errorBean,
            AbstractRequest.MamaHaoError error) {
		super.onResponseFailure(tag, errorBean, error);
	}
	
	/**
	 * Bean filled from the suggested-price reply. Only pic is read in this activity, as the image
	 * URL for the look-price screen.
	 */
	public class SuggestPrice{
		private String pic;
		private String hour;
		private String day;
		private String month;
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public String getHour() {
			return hour;
		}
		public void setHour(String hour) {
			this.hour = hour;
		}
		public String getDay() {
			return day;
		}
		public void setDay(String day) {
			this.day = day;
		}
		public String getMonth() {
			return month;
		}
		public void setMonth(String month) {
			this.month = month;
		}
	}

	/**
	 * Passes the agreement, the "isRenzheng" flag from this activity's intent (true when absent)
	 * and the prompt title shown about real-name verification.
	 */
	private void startPostContractsActivity(AgreementData data ) {
		Intent intent = new Intent(this, PostContractsActivity.class);
		intent
				.putExtra("data", data).putExtra("isRenzheng", getIntentExtra("isRenzheng", true)).putExtra("title","发布找驾驶员需求需要实名认证，现在去认证吗");
		startActivity(intent);
	}
}
