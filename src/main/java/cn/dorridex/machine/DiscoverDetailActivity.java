/*
 * Shows one published trade, either a machinery rental, a driver job or a flatbed haul, picked by
 * the "model" intent extra, and lets the user grab it and pay its deposit. onCreate reads model,
 * builds a two-page pager (the trade's elements and a WebView agreement), fills the fields from
 * the serialized "data" extra and adds tickable reason tags. The grab button starts a chain: phone
 * check, user info for real-name check, rob request, then a balance comparison. That comparison
 * leads either to paying the deposit from the balance or to topping up through the inherited
 * payment flow. A successful deposit payment flags FindFragment and closes the screen.
 */
package cn.dorridex.machine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorridex.machine.fragment.FindFragment;
import cn.norvemex.purchase.adapter.MyPagerAdapter;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.dialog.YesOrNoDialog;
import cn.norvemex.purchase.dialog.YesOrNoDialogEntity;
import cn.norvemex.purchase.domain.Balance;
import cn.norvemex.purchase.domain.FindCarData;
import cn.norvemex.purchase.domain.FindDriverData;
import cn.norvemex.purchase.domain.FindZulinData;
import cn.norvemex.purchase.domain.PayInfo;
import cn.norvemex.purchase.domain.PersonalBean;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.widget.pagerindicator.TabPageIndicator;

import com.melsalix.bo.trade.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the inherited request queue, response dispatch, startPay and the onPay callbacks overridden
 * at the end, so each network answer and each payment result comes back through those overrides
 * rather than through local callbacks.
 */
@SuppressLint("NewApi")
public class DiscoverDetailActivity extends PayActivity {

	/**
	 * Holds the reason-tag checkboxes; initTags sets it during onCreate, and the REQUEST_ID answer
	 * reads their checked state.
	 */
	private FlowLayout flowlayout1;
	/**
	 * view1 is the model-specific elements page; setTextData and initTags look up views inside it,
	 * so it must be inflated before either runs.
	 */
	private View view1, view2;
	private List<String> mTitleList = new ArrayList<String>();
	private List<View> mViewList = new ArrayList<View>();
	private LayoutInflater mInflater;
	ViewPager mViewPager;
	private WebView mWebView;
	/**
	 * 1, 2 or 3 from the intent extra, defaulting to 0; every branch in this class tests these
	 * three values only.
	 */
	int model;

	/**
	 * Compared against the cash balance to choose between the two dialogs, and sent as the amount
	 * when paying the deposit.
	 */
	private float deposit;// 保证金

	private String selTagstr;
	/**
	 * Latest answer to REQUEST_BANLANCE, refreshed on every onResume; null until the first answer
	 * arrives.
	 */
	private Balance banlance;
	/**
	 * Set when the rob request succeeds before any balance is known, so the later balance answer
	 * resumes the rob-order step.
	 */
	private boolean robbed;// 抢单成功时余额未到：余额到后接着走
	private String uid;// 发布人的用户ID
	private String startlat, startlon, endlat, endlon;// 开始和目的地的经纬度

	/**
	 * Request ids that tell responses apart within REQUEST_TAG; onResponseSuccess switches on
	 * them.
	 */
	private final int REQUEST_GOODS_DATAS = 0;
	private final int REQUEST_ID = 20;
	private final int REQUEST_BANLANCE = 9;
	private final String REQUEST_TAG = "TradeDetails";
	private final int REQUEST_ROB_ORDER = 8;
	private final int REQUEST_PAY_DEPOSIT = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_detail);
		Log.e("TAG", "------------0------------------");
		// Read before the two init calls because both branch on model.
		model = this.getIntent().getIntExtra("model", 0);
		initContentView();
		initUiAndListener();
		// Runs after initUiAndListener because initTags needs view1 to find the flow layout.
		requestGoodsDatas();
	}

	public void initContentView() {
		// 设置标题名、左右是否有返回或功能图片
		if (model == 1) {
			initTitleBar("机械租赁交易", Constant.DEFAULT_LEFT_BACK, null);
		} else if (model == 2) {
			initTitleBar("驾驶员交易", Constant.DEFAULT_LEFT_BACK, null);
		} else if (model == 3) {
			initTitleBar("平板车交易", Constant.DEFAULT_LEFT_BACK, null);
		}
		mViewPager = (ViewPager) findViewById(R.id.vp_view);

	}

	@Override
	protected void initView() {

	}

	/**
	 * Only models 1 and 3 wire a start-place map link, and only model 3 also has a destination
	 * link, matching which models fill coordinates in initDatas.
	 */
	public void initUiAndListener() {
        mInflater = LayoutInflater.from(this);
		if (model == 1) {
			view1 = mInflater.inflate(R.layout.fragment_discover_1, null);
			View resPlace_to_map = view1.findViewById(R.id.resPlace_to_map);
	resPlace_to_map.setOnClickListener(this);
		} else if (model == 2) {
			view1 = mInflater.inflate(R.layout.fragment_discover_2, null);
		} else if (model == 3) {
			view1 = mInflater.inflate(R.layout.fragment_discover_3, null);
			TextView destPlace_to_map=(TextView) view1.findViewById(R.id.destPlace_to_map);
			destPlace_to_map.setOnClickListener(this);
			View resPlace_to_map = view1.findViewById(R.id.resPlace_to_map);
			resPlace_to_map.setOnClickListener(this);
		}
	
		view2 = mInflater.inflate(R.layout.fragment_discover_agreement, null);
		mWebView = (WebView) view2.findViewById(R.id.common_webview);
		ImageView discover_btn = (ImageView) view1
				.findViewById(R.id.discover_btn);
		View publisher_see = view1
				.findViewById(R.id.publisher_see);
		publisher_see.setOnClickListener(this);
		discover_btn.setOnClickListener(this);

		// Views and titles are paired by index, so page 0 is the elements page titled 要素 and page
		// 1 the agreement titled 合约.
		mViewList.add(view1);
		mViewList.add(view2);
		mTitleList.add("要素");
		mTitleList.add("合约");
		MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList, mTitleList);
		mViewPager.setAdapter(mAdapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tab_page_indicator);
		indicator.setViewPager(mViewPager);
		// Called last because initDatas loads the agreement into mWebView, which is set above.
		initDatas();
	}

	/**
	 * Casts the "data" extra to the class for the current model and copies its publisher id,
	 * deposit and coordinates into fields before filling the page; model 2 sets no coordinates.
	 */
	private void initDatas() {
		switch (model) {
		case 1:
			FindZulinData d1 = (FindZulinData) getIntent().getSerializableExtra("data");
			uid = d1.getReleaseId();
			deposit = d1.getDeposit();
			startlat = d1.getProjectAddressLat();
			startlon = d1.getProjectAddressLon();
			setTextData(R.id.name, d1.getEquipment());
			setTextData(R.id.spec, d1.getSpec());
			setTextData(R.id.brand, d1.getBrand());
			setTextData(R.id.number, d1.getCounts() + "台");
			setTextData(R.id.publicTime, "发布时间：" + d1.getReleaseTime());
			setTextData(R.id.publisher, "发布人：" + d1.getReleaseContact());

			setTextData(R.id.type, d1.getFactoryType());
			setTextData(R.id.enterTime, d1.getLatestComeTime());
			setTextData(R.id.projectDay, d1.getProjectDuration());
			setTextData(R.id.projectAdress, d1.getProjectAddress());
			setTextData(R.id.projectDescription, d1.getProjectDescription());
			setTextData(R.id.projectSpecialDescription, d1.getSpecialRequest());
			// With price 500 and unit 天 this shows 500元/天; an empty or null unit shows just 500元.
			if (!TextUtils.isEmpty(d1.getPriceUnit())) {
				setTextData(R.id.projectPrice, d1.getPrice() + "元/"+d1.getPriceUnit());
			} else {
				setTextData(R.id.projectPrice, d1.getPrice() + "元");
			}

			setTextData(R.id.projectIsEat,
					"1".equals(d1.getIsProvidFood()) ? "是" : "否");
			setTextData(R.id.projectIsOil,
					"1".equals(d1.getIsProvidOil()) ? "是" : "否");
			setTextData(R.id.projectLoanFee, d1.getFreight() + "元");
			setTextData(R.id.projectPayment, d1.getPayWay());
			mWebView.loadUrl(d1.getAgreement());
			break;
		case 2:
			FindDriverData d2 = (FindDriverData) getIntent().getSerializableExtra("data");
			uid = d2.getReleaseId();
			deposit = d2.getDeposit();
			setTextData(R.id.name, d2.getDeviceType());
			setTextData(
					R.id.isCertificate,
					"1".equals(d2.getIsHaveCertificates()) ? "需要相关技能证件"
							: "不需要相关技能证件");
			setTextData(R.id.publicTime, "发布时间：" + d2.getReleaseTime());
			setTextData(R.id.publisher, "发布人：" + d2.getReleaseContact());
			setTextData(R.id.workYear, d2.getExprice());
			setTextData(R.id.projectAdress, d2.getWorkSite());
			setTextData(R.id.projectPrice, d2.getWage() + "元/" + d2.getUnit());
			setTextData(R.id.projectPayment, d2.getPayType());
			setTextData(R.id.workDays, d2.getWorkDays());
			mWebView.loadUrl(d2.getAgreement());
			break;
		case 3:
			FindCarData d3 = (FindCarData) getIntent().getSerializableExtra("data");
			uid = d3.getReleaseId();
			deposit = d3.getDeposit();
			startlat = d3.getStartlat();
			startlon = d3.getStartlon();
			endlat = d3.getEndlat();
			endlon = d3.getEndlon();
			setTextData(R.id.name, d3.getDeviceName());
			setTextData(R.id.carLength, d3.getCarLength());
			setTextData(R.id.carWeight, "托运设备" + d3.getCarWeigth() + "吨");
			setTextData(R.id.number, d3.getCarNumber() + "辆");
			setTextData(R.id.publicTime, "发布时间：" + d3.getReleaseTime());
			setTextData(R.id.publisher, "发布人：" + d3.getReleaseContact());

			// Over-length is checked second, so when both flags are "1" the text is 超长; with
			// neither flag it stays empty and becomes 正常.
			String size = "";
			if ("1".equals(d3.getIsOverWidth())) {
				size = "超宽";
			}
			if ("1".equals(d3.getIsOverLength())) {
				size = "超长";
			}
			if (TextUtils.isEmpty(size)) {
				size = "正常";
			}

			setTextData(R.id.workYear, size);
			setTextData(R.id.deathLine, d3.getOverTime());
			setTextData(R.id.resPlace, d3.getStartSite());
			setTextData(R.id.destPlace, d3.getEndSite());
			setTextData(R.id.projectPrice, d3.getFreeWeight() + "元");
			setTextData(R.id.projectPayment, d3.getPayType());
			mWebView.loadUrl(d3.getAgreement());
			break;
		default:
			break;
		}
	}

	/**
	 * Re-fetches the balance each time the screen becomes visible, including on return from a
	 * payment or the phone-binding screen, so the later deposit comparison uses a recent value.
	 */
	@Override
	public void onResume() {
		super.onResume();
		requestBanlance();
	}

	/**
	 * Looks up in view1 rather than the activity layout, because these fields live in the pager
	 * page and not in the content view.
	 */
	private void setTextData(int id, String data) {
		TextView tv = (TextView) view1.findViewById(id);
		setText(tv, data);
	}

	/**
	 * Fetches the user's profile; its answer, handled under REQUEST_ID, checks the ID number
	 * before the order is grabbed.
	 */
	private void requestData() {
		Log.e("TAG", "---------5------------");
		showProgressBar(null);
		BeanRequest<PersonalBean, DefaultMamahaoServerError> req = new BeanRequest<PersonalBean, DefaultMamahaoServerError>(
				context, "", this, PersonalBean.class);
		req.setParam("apiCode", "_user_info");
		req.setParam("uid", MyApplication.getInstance().getUid());
		// The token is derived from the parameters already set, so it is added last in this and
		// the other requests.
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_ID,
				new ReqTag.Builder().tag(REQUEST_TAG));
	}

	private void requestBanlance() {
		BeanRequest<Balance, DefaultMamahaoServerError> req = new BeanRequest<Balance, DefaultMamahaoServerError>(
				context, "", this, Balance.class);
		req.setParam("apiCode", "_user_balance");
		req.setParam("uid", MyApplication.getInstance().getUid());
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_BANLANCE,
				new ReqTag.Builder().tag(REQUEST_TAG));
	}

	/**
	 * Sends the grab with the comma-joined tag text built in the REQUEST_ID handler; its success
	 * moves on to the balance check.
	 */
	private void requestRob() {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "", this);
		req.setParam("apiCode", "_rob_trade");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		req.setParam("tags", selTagstr);
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_ROB_ORDER, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}

	/** Pays the deposit from the balance; its success completes the grab. */
	private void requestPayDeposit() {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "", this);
		req.setParam("apiCode", "_pay_deposit");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		req.setParam("amount", String.valueOf(deposit));
		req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
		addRequestQueue(req, REQUEST_PAY_DEPOSIT, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}

	/**
	 * Builds the four reason labels locally for the model and hands them straight to initTags; any
	 * other model gives an empty list and no tags.
	 */
	private void requestGoodsDatas() {
		List<String> labelList = new ArrayList<String>();
		switch (model) {
		case 1:
			labelList.add("价格太低");
			labelList.add("进场时间太紧");
			labelList.add("技术要求太高");
			labelList.add("付款太慢");
			break;
		case 2:
			labelList.add("经验要求太高");
			labelList.add("时间太紧");
			labelList.add("距离太远");
			labelList.add("工资太低");
			break;
		case 3:
			labelList.add("价格太低");
			labelList.add("时间太紧");
			labelList.add("吨位太重");
			labelList.add("不接受三超");
			break;
		default:
			break;
		}
		initTags(labelList);
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// Only answers tagged REQUEST_TAG are handled here; others are left to the superclass call
		// above.
		if (REQUEST_TAG.equals(tag.getTag())) {
			switch (tag.getReqId()) {
			case REQUEST_GOODS_DATAS:
				List<String> labelList = (List<String>) data;
				initTags(labelList);
				break;
			case REQUEST_ID:
				PersonalBean p = (PersonalBean) data;
				if (TextUtils.isEmpty(p.getIdNum())) {
					showToast("抢单需要实名认证");
				} else {
					// Each checked box's text is prefixed with a comma, so ticking 价格太低 and 付款太慢
					// gives ",价格太低,付款太慢"; trim removes whitespace only, keeping the leading comma,
					// and no ticks give an empty string.
					int size = flowlayout1.getChildCount();
					StringBuilder selTag = new StringBuilder();
					for (int i = 0; i < size; i++) {
						CheckBox checkView = (CheckBox) flowlayout1
								.getChildAt(i);
						if (checkView.isChecked()) {
							selTag.append(",").append(checkView.getText());
						}
					}
					selTagstr = selTag.toString().trim();
					requestRob();
				}
				break;
			case REQUEST_ROB_ORDER:
				// Relies on banlance from the request fired in onResume; when that failed or has not
				// come back, the balance is asked again and its answer goes on from here. A cash
				// balance at least equal to the deposit offers the confirm dialog, otherwise the
				// top-up dialog.
				robbed = banlance == null;
				if (robbed) {
					requestBanlance();
				} else if (banlance.getCashBalance() >= deposit) {
					showEnoughDialog();
				} else {
					showUnEnoughDialog();
				}
				break;
			case REQUEST_BANLANCE:
				// When robbed is set, the rob-order branch is re-entered with a built tag and null
				// data; banlance is now non-null, so robbed turns false there and this does not
				// repeat.
				banlance = (Balance) data;
				if (robbed) {
					onResponseSuccess(new ReqTag.Builder().tag(REQUEST_TAG).reqId(REQUEST_ROB_ORDER).build(), null);
				}
				break;
			// Final step of the grab: the deposit is paid, so the flag is set on FindFragment and
			// this screen closes.
			case REQUEST_PAY_DEPOSIT:
				showToast("抢单成功");
				FindFragment.isDataChange = true;
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		// Only a failed REQUEST_GOODS_DATAS gets a fallback label list; other failures get no
		// handling beyond the superclass call.
		if (REQUEST_TAG.equals(tag.getTag())) {
			switch (tag.getReqId()) {
			case REQUEST_GOODS_DATAS:
				List<String> labelList = new ArrayList<String>();
				switch (model) {
				case 1:
					labelList.add("价格太低1");
					labelList.add("进场时间太紧1");
					labelList.add("技术要求太高1");
					labelList.add("其他因素1");
					break;
				case 2:
					labelList.add("价格太高2");
					labelList.add("进场时间太紧2");
					labelList.add("技术要求太高2");
					labelList.add("技术要求太高技术要求太高技术要求太高2");
					labelList.add("其他因素2");
					break;
				case 3:
					labelList.add("价格太高3");
					labelList.add("进场时间太紧");
					labelList.add("技术要求太高");
					labelList.add("技术要求太高技术要求太高技术要求太高");
					labelList.add("其他因素");
					break;
				default:
					break;
				}
				initTags(labelList);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each checkbox is inflated with the flow layout as parent only for its layout parameters,
	 * then added explicitly; existing children are not removed, so repeated calls append more
	 * tags.
	 */
	private void initTags(List<String> labelList) {

		flowlayout1 = (FlowLayout) view1.findViewById(R.id.flowlayout);
		for (int i = 0; i < labelList.size(); i++) {
			CheckBox checkView = (CheckBox) getLayoutInflater().inflate(
					R.layout.view_edit_label, flowlayout1, false)
					.findViewById(R.id.label);
			String labelTxt = labelList.get(i);
			checkView.setText(labelTxt);
			flowlayout1.addView(checkView);
		}
	}

	/**
	 * Offered when the cash balance covers the deposit; only the confirm button acts, and the
	 * later-pay button just closes the dialog.
	 */
	private void showEnoughDialog() {
		String text = "承接此需求需要支付" + deposit + "元保证金，\n"
				+ "保证金会在交易完后退还。";

		new YesOrNoDialog(context, new YesOrNoDialogEntity(text, "稍后支付",
				"确认支付"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {

			@Override
			public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
				switch (yesOrNoType) {
				case BtnOk:
					// Confirming pays the deposit from the balance (REQUEST_PAY_DEPOSIT).
					requestPayDeposit();
					break;
				default:
					break;
				}
			}
		}).show();
	}

	/**
	 * Offered when the cash balance is below the deposit, offering a top-up of the shortfall by
	 * either pay button.
	 */
	private void showUnEnoughDialog() {
		View outerView = LayoutInflater.from(this).inflate(
				R.layout.dialog_post_contracts_unenough, null);
		final Dialog dialog = new Dialog(this, R.style.PostContractsDialog);
		dialog.setContentView(outerView);

		Window dialogWindow = dialog.getWindow();
		// Moves the dialog window 100 pixels from its default vertical position.
		dialogWindow.getAttributes().y = -100;

		TextView tvDialogTip = (TextView) outerView
				.findViewById(R.id.tv_post_contracts_dialog_enough);
		Button btnDialogWechat = (Button) outerView
				.findViewById(R.id.btn_post_contracts_dialog_unenough_wechat);
		Button btnDialogAlipay = (Button) outerView
				.findViewById(R.id.btn_post_contracts_dialog_unenough_alipay);
		Button btnDialogCancel = (Button) outerView
				.findViewById(R.id.btn_post_contracts_dialog_unenough_cancel);

		String text = "承接此需求需要支付" + deposit + "元保证金，\n"
				+ "保证金会在交易完后退还。";
		tvDialogTip.setText(text);
		btnDialogWechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay(2);
				dialog.cancel();
			}
		});

		btnDialogAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay(1);
				dialog.cancel();
			}
		});

		btnDialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Cancelling hands control to the inherited payError after the dialog is
				// dismissed.
				payError();
				Log.e("TAG", "----------------------------1");
			}
		});
		// With outside touches off and the back key swallowed by keylistener, the dialog closes
		// only through its three buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnKeyListener(keylistener);
	}

	// 拦截返回键，防止对话框被关闭
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Tops up only the shortfall: deposit 500 and cash balance 120 give amount 380 and the label
	 * 充值380.0元, since float concatenation adds ".0". banlance is non-null here because this dialog
	 * is only reached after the non-null check in the rob-order branch.
	 */
	private void pay(int payway) {
		float amount = deposit - banlance.getCashBalance();
		PayInfo payInfo = new PayInfo(amount, "充值" + amount + "元", "充值" + amount
				+ "元", getIntentExtra("id"), "2");
		startPay(payInfo, payway);
	}

	/**
	 * The publisher's user id from initDatas is passed under "id".
	 */
	private void lookPublishPerson(String uid) {
		startActivity(new Intent(context, CreditOtherScoreActivity.class)
				.putExtra("id", uid));
	}

	@Override
	protected void initData() {
	
	}

	/**
	 * The two map links pass the coordinate strings copied in initDatas.
	 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.publisher_see:
			lookPublishPerson(uid);
			break;
		case R.id.destPlace_to_map:
			startActivity(new Intent(context, LocationActivity.class).putExtra("lat", endlat)
					.putExtra("lon", endlon));
			break;
		case R.id.resPlace_to_map:
			startActivity(new Intent(context, LocationActivity.class).putExtra("lat", startlat)
					.putExtra("lon", startlon));
			break;
		case R.id.discover_btn:

			Log.e("TAG", "---------0------------");
			// Without a bound phone the user is sent to bind one; otherwise requestData starts the
			// grab chain.
			if (TextUtils.isEmpty(MyApplication.getInstance().getPhone())) {
				Log.e("TAG", "---------1------------");
				new YesOrNoDialog(context, new YesOrNoDialogEntity("承接交易需要绑定手机号",
						"暂不绑定", "前往绑定"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
					@Override
					public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
						
						switch (yesOrNoType) {
						case BtnOk:
							Log.e("TAG", "---------2------------");
							jumpToNextActivity(ModifyTelActivity.class, false);
							
							break;
						default:
							Log.e("TAG", "---------3------------");
							break;
						}
					}
				}).show();
			} else {
				Log.e("TAG", "---------4------------");
				requestData();
			}
			break;
		default:
			break;
		}
	}

	public class Tags {
		private List<String> tags;

		public List<String> getTags() {
			return tags;
		}

		public void setTags(List<String> tags) {
			this.tags = tags;
		}
	}

	/**
	 * onPaySuccess continues with requestPayDeposit.
	 */
	@Override
	protected void onPaySuccess(int payWay) {
		// The top-up is in the balance now; the deposit is paid from it.
		requestPayDeposit();
	}

	/**
	 * Fail, cancel and invalid all show the same toast and send no request, so the deposit stays
	 * unpaid and the screen stays open.
	 */
	@Override
	protected void onPayFail() {
		showToast("支付失败");
	}

	@Override
	protected void onPayCancel() {
		showToast("支付失败");
	}

	@Override
	protected void onPayInvalid() {
		showToast("支付失败");
	}
}
