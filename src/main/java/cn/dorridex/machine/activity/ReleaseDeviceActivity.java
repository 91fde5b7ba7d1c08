/*
 * Android screen where the user fills in a form describing a machine to list. onCreate inflates
 * the layout, and initmView looks up every field and makes the activity the click listener for the
 * tappable rows and buttons. onClick dispatches on the tapped view's id in one of four ways: it
 * writes a fixed sample value into a row, flips the certificate switch, appends a placeholder
 * picture, or starts a picker activity under a request code. onActivityResult uses that request
 * code to decide which row receives the returned device, date or city, and submit gathers the
 * trimmed text of every field.
 */
package cn.dorridex.machine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.MyDevice;

public class ReleaseDeviceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each request code is distinct because three date rows all open DatePickerActivity, so the
	 * code is the only thing that tells onActivityResult which row the chosen date belongs to.
	 */
	public static final int REQUEST_CODE_MY_DEVICE = 0;
	public static final int REQUEST_CODE_FACTORY_TIME = 1;
	public static final int REQUEST_CODE_ENGINE_LIFE = 2;
	public static final int REQUEST_CODE_HYDRAULIC_LIFE = 3;
	public static final int REQUEST_CODE_TRANSMISSION_LIFE = 4;
	public static final int REQUEST_CODE_CITY = 5;
	private Context mCtx;
	private ImageView ivBack;
	private LinearLayout layoutMyDevice,layoutDeviceType,layoutBrandModel,layoutSpecifications,layoutFactoryType,layoutUseTime;
	private LinearLayout layoutFactoryTime,layoutCity,layoutCertificate,layoutInvoice,layoutEngineLife,layoutHydraulicLife,layoutTransmissionLife;
	private TextView tvMyDevice,tvDeviceType,tvBrandModel,tvSpecifications,tvFactoryType,tvUseTime;
	private TextView tvFactoryTime,tvCity,tvInvoice,tvEngineLife,tvHydraulicLife,tvTransmissionLife;
	private EditText etDesc,etPrice,etContact,etTel;
	private ImageView ivCertificate;
	private Button btnUpload,btnAgreement;
	/**
	 * Holds the certificate switch state; each tap on layout_certificate flips it, and the icon is
	 * picked from the new value.
	 */
	private boolean isCertificate =true;
	private LinearLayout layoutContain;
	/**
	 * Setup and click handling here live in onCreate, initmView and onClick, so these three
	 * overrides have empty bodies.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initmView runs, since findViewById returns null for
		// views that are not yet in the content view.
		setContentView(R.layout.activity_release_deivce);
		// Kept as the Context for the Toasts, Intents and dip2px calls made from onClick.
		mCtx = this;
		initmView();
	}
	/**
	 * Every id looked up here must exist in activity_release_deivce, or the following
	 * setOnClickListener or later getText call throws a NullPointerException. Only rows that open
	 * a picker or change a value get this activity as listener; the plain text and edit fields do
	 * not.
	 */
	private void initmView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		layoutMyDevice = (LinearLayout) findViewById(R.id.layout_my_device);
		layoutMyDevice.setOnClickListener(this);
		tvMyDevice = (TextView) findViewById(R.id.tv_my_device);
		btnUpload = (Button) findViewById(R.id.btn_upload);
		btnUpload.setOnClickListener(this);
		layoutContain = (LinearLayout) findViewById(R.id.layout_contain);
		layoutDeviceType = (LinearLayout) findViewById(R.id.layout_device_type);
		layoutDeviceType.setOnClickListener(this);
		tvDeviceType = (TextView) findViewById(R.id.tv_device_type);
		layoutBrandModel = (LinearLayout) findViewById(R.id.layout_brand_model);
		layoutBrandModel.setOnClickListener(this);
		tvBrandModel = (TextView) findViewById(R.id.tv_brand_model);
		layoutSpecifications = (LinearLayout) findViewById(R.id.layout_specifications);
		layoutSpecifications.setOnClickListener(this);
		tvSpecifications = (TextView) findViewById(R.id.tv_specifications);
		layoutFactoryType = (LinearLayout) findViewById(R.id.layout_factory_type);
		layoutFactoryType.setOnClickListener(this);
		tvFactoryType = (TextView) findViewById(R.id.tv_factory_type);
		layoutUseTime = (LinearLayout) findViewById(R.id.layout_use_time);
		layoutUseTime.setOnClickListener(this);
		tvUseTime = (TextView) findViewById(R.id.tv_use_time);
		layoutFactoryTime = (LinearLayout) findViewById(R.id.layout_factory_time);
		layoutFactoryTime.setOnClickListener(this);
		tvFactoryTime = (TextView) findViewById(R.id.tv_factory_time);
		layoutCity = (LinearLayout) findViewById(R.id.layout_city);
		layoutCity.setOnClickListener(this);
		tvCity = (TextView) findViewById(R.id.tv_city);
		etDesc = (EditText) findViewById(R.id.et_desc);
		etPrice = (EditText) findViewById(R.id.et_price);
		layoutCertificate = (LinearLayout) findViewById(R.id.layout_certificate);
		layoutCertificate.setOnClickListener(this);
		ivCertificate = (ImageView) findViewById(R.id.iv_certificate);
		layoutInvoice = (LinearLayout) findViewById(R.id.layout_invoice);
		layoutInvoice.setOnClickListener(this);
		tvInvoice = (TextView) findViewById(R.id.tv_invoice);
		layoutEngineLife = (LinearLayout) findViewById(R.id.layout_engine_life);
		layoutEngineLife.setOnClickListener(this);
		tvEngineLife = (TextView) findViewById(R.id.tv_engine_life);
		layoutHydraulicLife = (LinearLayout) findViewById(R.id.layout_hydraulic_life);
		layoutHydraulicLife.setOnClickListener(this);
		tvHydraulicLife = (TextView) findViewById(R.id.tv_hydraulic_life);
		layoutTransmissionLife = (LinearLayout) findViewById(R.id.layout_transmission_life);
		layoutTransmissionLife.setOnClickListener(this);
		tvTransmissionLife = (TextView) findViewById(R.id.tv_transmission_life);
		etContact = (EditText) findViewById(R.id.et_contact);
		etTel = (EditText) findViewById(R.id.et_tel);
		btnAgreement = (Button) findViewById(R.id.btn_agreement);
		btnAgreement.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Ids not listed below fall through with no action.
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_upload:
			Toast.makeText(mCtx, "调用上传图片", Toast.LENGTH_SHORT).show();
			// Each tap appends one more picture to layoutContain. For example, on a density of 2.0
			// each picture is 160 by 120 px with a 20 px right margin.
			ImageView imageView = new ImageView(mCtx);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(mCtx, 80), dip2px(mCtx, 60));
			imageView.setLayoutParams(params);
			// The margin can be set after setLayoutParams because the view keeps this same params
			// object, and addView below lays the view out with it.
			params.rightMargin = dip2px(mCtx, 10);
			imageView.setImageResource(R.drawable.test);
			layoutContain.addView(imageView);
			break;
		case R.id.layout_my_device:
			Intent intent = new Intent(mCtx,MyDeviceActivity.class);
			// The chosen device comes back in onActivityResult under REQUEST_CODE_MY_DEVICE and
			// fills both the device type row and the brand and model row.
			startActivityForResult(intent, REQUEST_CODE_MY_DEVICE);
			break;
		case R.id.layout_device_type:
			// These rows open no picker; each tap writes the same fixed text straight into its
			// TextView.
			Toast.makeText(mCtx, "设备类型", Toast.LENGTH_SHORT).show();
			tvDeviceType.setText("挖掘机");
			break;
		case R.id.layout_brand_model:
			Toast.makeText(mCtx, "品牌型号", Toast.LENGTH_SHORT).show();
			tvBrandModel.setText("神钢  SK350");
			break;
		case R.id.layout_specifications:
			Toast.makeText(mCtx, "规格", Toast.LENGTH_SHORT).show();
			tvSpecifications.setText("铲斗容量0.1方");
			break;
		case R.id.layout_factory_type:
			Toast.makeText(mCtx, "厂商类别", Toast.LENGTH_SHORT).show();
			tvFactoryType.setText("进口");
			break;
		case R.id.layout_use_time:
			Toast.makeText(mCtx, "使用时间", Toast.LENGTH_SHORT).show();
			tvUseTime.setText("2000小时");
			break;
		case R.id.layout_factory_time:
			Intent factoryIntent = new Intent(mCtx,DatePickerActivity.class);
			// The "title" extra lets the one picker activity show a different heading for each
			// field.
			factoryIntent.putExtra("title", "选择出厂日期");
			startActivityForResult(factoryIntent, REQUEST_CODE_FACTORY_TIME);
			break;
		case R.id.layout_city:
			Intent cityIntent = new Intent(mCtx,SelCityActivity.class);
			cityIntent.putExtra("title", "选择放置城市");
			startActivityForResult(cityIntent, REQUEST_CODE_CITY);
			break;
		case R.id.layout_certificate:
			// Toggle: a true value becomes false with the off icon, and a false value becomes true
			// with the on icon.
			if(isCertificate){
				isCertificate = false;
				ivCertificate.setImageResource(R.drawable.bt_switch_off);
			}else{
				isCertificate = true;
				ivCertificate.setImageResource(R.drawable.bt_switch_on);
			}
			break;
		case R.id.layout_invoice:
			Toast.makeText(mCtx, "发票", Toast.LENGTH_SHORT).show();
			tvInvoice.setText("提供原购机发票");
			break;
		case R.id.layout_engine_life:
			Intent engineIntent = new Intent(mCtx,DatePickerActivity.class);
			engineIntent.putExtra("title", "选择发动质保期");
			startActivityForResult(engineIntent, REQUEST_CODE_ENGINE_LIFE);
			break;
		case R.id.layout_hydraulic_life:
			Intent hydraulicIntent = new Intent(mCtx,DatePickerActivity.class);
			hydraulicIntent.putExtra("title", "选择液压泵/阀质保期");
			startActivityForResult(hydraulicIntent, REQUEST_CODE_HYDRAULIC_LIFE);
			break;
		case R.id.layout_transmission_life:
			Intent transmissionIntent = new Intent(mCtx,DatePickerActivity.class);
			transmissionIntent.putExtra("title", "传动部分保质期");
			startActivityForResult(transmissionIntent, REQUEST_CODE_TRANSMISSION_LIFE);
			break;
		case R.id.btn_agreement:
			submit();
			break;
		}
	}
	//提交数据
	private void submit(){
		// Values are read from the views at tap time; an untouched field yields its current text,
		// which becomes "" after trim if the view is blank.
		String deviceType = tvDeviceType.getText().toString().trim();
		String brandModel = tvBrandModel.getText().toString().trim();
		String specifications = tvSpecifications.getText().toString().trim();
		String factoryType = tvFactoryType.getText().toString().trim();
		String useTime = tvUseTime.getText().toString().trim();
		String factoryTime = tvFactoryTime.getText().toString().trim();
		String city = tvCity.getText().toString().trim();
		String desc = etDesc.getText().toString().trim();
		String price = etPrice.getText().toString().trim();
		String invoice = tvInvoice.getText().toString().trim();
		String engineLife = tvEngineLife.getText().toString().trim();
		String hydraulicLife = tvHydraulicLife.getText().toString().trim();
		String transmissionLife = tvTransmissionLife.getText().toString().trim();
		String contact = etContact.getText().toString().trim();
		String tel = etTel.getText().toString().trim();
		Toast.makeText(mCtx, "调用预览合约接口", Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker that closes without returning an Intent leaves data null, so the rows keep
		// their earlier text.
		if(data!=null){
			switch(requestCode){
			case REQUEST_CODE_MY_DEVICE:
				// The "device" extra must be a MyDevice; if it is absent, the getEquipmentType
				// call throws.
				MyDevice device = (MyDevice) data.getSerializableExtra("device");
				tvDeviceType.setText(device.getEquipmentType());
				tvBrandModel.setText(device.getBrand()+"  "+device.getModel());
				break;
			case REQUEST_CODE_FACTORY_TIME:
				// Missing extras fall back to 2016, 12 and 12, so a result with no date extras
				// shows "2016年12月12日". The same fallback applies in the three date cases below.
				int year = data.getIntExtra("result_year", 2016);
				int month = data.getIntExtra("result_month", 12);
				int day = data.getIntExtra("result_day", 12);
				tvFactoryTime.setText(year+"年"+month+"月"+day+"日");
				break;
			case REQUEST_CODE_ENGINE_LIFE:
				int year1 = data.getIntExtra("result_year", 2016);
				int month1 = data.getIntExtra("result_month", 12);
				int day1 = data.getIntExtra("result_day", 12);
				tvEngineLife.setText(year1+"年"+month1+"月"+day1+"日");
				break;
			case REQUEST_CODE_HYDRAULIC_LIFE:
				int year2 = data.getIntExtra("result_year", 2016);
				int month2 = data.getIntExtra("result_month", 12);
				int day2 = data.getIntExtra("result_day", 12);
				tvHydraulicLife.setText(year2+"年"+month2+"月"+day2+"日");
				break;
			case REQUEST_CODE_TRANSMISSION_LIFE:
				int year3 = data.getIntExtra("result_year", 2016);
				int month3 = data.getIntExtra("result_month", 12);
				int day3 = data.getIntExtra("result_day", 12);
				tvTransmissionLife.setText(year3+"年"+month3+"月"+day3+"日");
				break;
			case REQUEST_CODE_CITY:
				// getStringExtra returns null for an absent key, and string concatenation then
				// shows the literal "null" in the row.
				String province = data.getStringExtra("result_province");
				String city = data.getStringExtra("result_city");
				tvCity.setText(province+"  "+city);
				break;
			}
		}
	}
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public int dip2px(Context context, float dpValue) {  
        // Multiplies dp by the screen density and adds 0.5 before the int cast truncates, which
        // rounds non-negative values to the nearest pixel. With a density of 1.5, 80 dp gives
        // 120.5 and becomes 120, and 10 dp gives 15.5 and becomes 15.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
}
