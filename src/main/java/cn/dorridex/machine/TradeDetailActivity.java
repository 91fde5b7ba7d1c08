/*
 * Shows one trade order in two swipeable tabs, a details page built for one of three trade kinds
 * and a web page with the agreement, and runs the actions the viewer can take on that order. The
 * kind comes from the "type" extra and the state from the "status" extra, and the "id" extra goes
 * with every request as order_id. Each request carries REQUEST_TAG and a request id, and
 * onResponseSuccess routes each answer by that id. A details answer fills the page, the tags and
 * the bottom buttons, while each cancel, finish, end, agree, disagree or deposit answer shows a
 * toast, sets HomeTradeFragment.isDataChange and closes the screen. Grabbing an order is a chain:
 * identity check, grab request, balance check, then paying the deposit from the balance, or first
 * topping up the difference through the payment flow inherited from PayActivity.
 */
package cn.dorridex.machine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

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
import cn.norvemex.purchase.domain.TradeTag;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.CommonUtils;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.widget.pagerindicator.TabPageIndicator;

import com.example.gyx.jixiezulin.MachineLease.MachineLeaseActivity;
import com.melsalix.bo.trade.activitys.AppraiseActivity;
import com.melsalix.bo.trade.activitys.EndEarlyActivity;
import com.melsalix.bo.trade.fragment.HomeTradeFragment;
import com.melsalix.bo.trade.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TradeDetailActivity extends PayActivity{

	/**
	 * Lives on the second tab and loads the agreement URL that comes with the trade details.
	 */
	private WebView mWebView;
	/**
	 * Assigned in initTags, so it is null until the details arrive; the REQUEST_ID answer reads
	 * the checked labels from it.
	 */
	private FlowLayout flowlayout1;
	/**
	 * Cash balance from the last REQUEST_BANLANCE answer; null until the first one arrives, which
	 * the grab step checks for.
	 */
	private Balance banlance;
	private boolean robbed;//抢单成功时余额未到：余额到后接着走
	/**
	 * selTagstr is built just before the grab request; applyUid is the user who filed the pending
	 * request; phoneNum is the other party's phone, used by the contact button.
	 */
	private String selTagstr,applyUid,phoneNum;
	private TextView tv_tag;
	/**
	 * Read from the loaded details, so it is 0 until they arrive; used in both deposit dialogs,
	 * the top-up amount and the deposit payment.
	 */
	private float deposit;//保证金
	/**model：1是机械租赁交易，2是驾驶员交易，3是平板车交易；status：交易状态*/
	int model,status;
	/**
	 * uid starts as the publisher id and is switched to the receiver id when the viewer is the
	 * publisher, so it always names the other party; the four coordinates feed the map buttons.
	 */
	private String uid,startlat,startlon,endlat,endlon,releaseId;//发布人id
	private LayoutInflater mInflater;
	private View view1, view2;
	ViewPager mViewPager;

	/**
	 * Titles and pages pair by index: index 0 is the details page, index 1 the agreement page.
	 */
	private List<String> mTitleList = new ArrayList<String>();
	private List<View> mViewList = new ArrayList<View>();
	/**
	 * Only one of these three is set, the one matching model; the edit button passes it on to the
	 * editor screen.
	 */
	private FindZulinData zulinData;
	private FindDriverData driverData;
	private FindCarData carData;
	/**
	 * Responses whose tag differs from this are ignored by both response handlers.
	 */
	private final String REQUEST_TAG = "TradeDetails";
	
	/**
	 * Each id selects one branch in onResponseSuccess, so the ids must stay distinct.
	 */
	private final int REQUEST_DATA1 = 1;
	private final int REQUEST_DATA2 = 2;
	private final int REQUEST_DATA3 = 3;
	private final int REQUEST_CANCEL_ORDER = 4;
	private final int REQUEST_FINISH_ORDER = 5;
	private final int REQUEST_END_ORDER = 6;	
	private final int REQUEST_ROB_ORDER = 8;	
	private final int REQUEST_BANLANCE=9;	
	

	private final int REQUEST_CANCEL_ORDER_AGREE = 14;
	private final int REQUEST_CANCEL_ORDER_DIS_AGREE = 15;
	private final int REQUEST_FINISH_ORDER_AGREE = 16;
	private final int REQUEST_FINISH_ORDER_DIS_AGREE = 17;
	private final int REQUEST_END_ORDER_AGREE = 18;
	private final int REQUEST_END_ORDER_DIS_AGREE = 19;
	private final int REQUEST_ID=20;
	private final int REQUEST_PAY_DEPOSIT = 21;

	/**
	 * Other screens can set these; onResume reads and clears both, and onCreate resets them so a
	 * stale value does not close or reload a new screen.
	 */
	public static boolean isFinish = false,isRefresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_discover_detail);
		isFinish = false;
		// An absent or empty "type" extra means a machine lease trade; a non-empty value must be
		// numeric, or parseInt throws.
		if (TextUtils.isEmpty(getIntentExtra("type")))
			model = 1;
		else
			model =Integer.parseInt(getIntentExtra("type"));
		// The status is read once here, with 0 as the fallback passed in; initTags uses this
		// field.
		status = getIntentExtra("status", 0);
		isRefresh = false;
		// Must run before initUiAndListener, which sets the adapter on the ViewPager found here.
		initContentView();
		initUiAndListener();
	}

	/**
	 * A model outside 1 to 3 leaves the title bar unset.
	 */
	public void initContentView() {
		if (model == 1) {
			initTitleBar("机械租赁交易",Constant.DEFAULT_LEFT_BACK, null);
		} else if (model == 2) {
			initTitleBar("驾驶员交易",Constant.DEFAULT_LEFT_BACK, null);
		} else if (model == 3) {
			initTitleBar("平板车交易",Constant.DEFAULT_LEFT_BACK, null);
		}
		mViewPager = (ViewPager) findViewById(R.id.vp_view);
		
	}

	
	/**
	 * Builds the details page for the model, wires its map buttons, sets up both tabs, then starts
	 * the details request whose answer fills the page.
	 */
	public void initUiAndListener() {
		mInflater = LayoutInflater.from(this);
		if (model == 1) {
			view1 = mInflater.inflate(R.layout.fragment_discover_1, null);
			// Only the machine lease page has a start map button; the flatbed page has start and
			// destination, the driver page neither.
			view1.findViewById(R.id.resPlace_to_map).setOnClickListener(this);
		} else if (model == 2) {
			view1 = mInflater.inflate(R.layout.fragment_discover_2, null);
		} else if (model == 3) {
			view1 = mInflater.inflate(R.layout.fragment_discover_3, null);
			view1.findViewById(R.id.destPlace_to_map).setOnClickListener(this);
			view1.findViewById(R.id.resPlace_to_map).setOnClickListener(this);
		}
		
		//显示不同的交易状态
		tv_tag = (TextView) view1.findViewById(R.id.tv_tag);
		tv_tag.setVisibility(View.VISIBLE);
		view2 = mInflater.inflate(R.layout.fragment_discover_agreement, null);
		mWebView = (WebView) view2.findViewById(R.id.common_webview);

		// Wired here for every status; setBottomView hides the button for statuses 1 to 9.
		ImageView discover_btn =(ImageView) view1.findViewById(R.id.discover_btn);
		view1.findViewById(R.id.publisher_see).setOnClickListener(this);
		discover_btn.setOnClickListener(this);
		// Added in the same order as the titles below, so each tab shows its own page.
		mViewList.add(view1);
		mViewList.add(view2);
		
		mTitleList.add("要素");
		mTitleList.add("合约");

		MyPagerAdapter mAdapter= new MyPagerAdapter(mViewList, mTitleList);
		mViewPager.setAdapter(mAdapter);
		
		TabPageIndicator indicator =(TabPageIndicator) findViewById(R.id.tab_page_indicator);
		indicator.setViewPager(mViewPager);
		// A model outside 1 to 3 sends no details request.
		switch (model) {
		case 1:
			requestData1();
			break;
		case 2:
			requestData2();
			break;
		case 3:
			requestData3();
			break;
		default:
			break;
		}
		
		
	}
	/**
	 * First step of grabbing: the REQUEST_ID answer checks that the user has an id number before
	 * the grab is sent.
	 */
	private void requestUserInfo() {
		
		showProgressBar(null);
		BeanRequest<PersonalBean, DefaultMamahaoServerError> req = new BeanRequest<PersonalBean, DefaultMamahaoServerError>(
				context, "", TradeDetailActivity.this, PersonalBean.class);
		req.setParam("apiCode", "_user_info");
		req.setParam("uid", MyApplication.getInstance().getUid());
		// The token is computed from the params set so far, so any new param has to be set above
		// this call.
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_ID, new ReqTag.Builder()
				.tag(REQUEST_TAG));
	}

	/**
	 * Shows no progress bar; runs on every onResume and again when the grab answer arrives before
	 * any balance.
	 */
	private void requestBanlance() {

		BeanRequest<Balance, DefaultMamahaoServerError> req = new BeanRequest<Balance, DefaultMamahaoServerError>(
				context, "", this, Balance.class);
		req.setParam("apiCode", "_user_balance");
		req.setParam("uid", MyApplication.getInstance().getUid());
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_BANLANCE, new ReqTag.Builder()
				.tag(REQUEST_TAG));

	}

	/**
	 * The three detail loaders differ only in apiCode, bean class and request id; the matching
	 * response branch casts the answer to that bean and passes it to initDatas.
	 */
	private void requestData1() {
		showProgressBar(null);
		BeanRequest<FindZulinData, DefaultMamahaoServerError> req = new BeanRequest<FindZulinData, DefaultMamahaoServerError>(
				context, "", TradeDetailActivity.this, FindZulinData.class);
		req.setParam("apiCode", "_trade_zulin_data");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_DATA1, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}
	private void requestData2() {
		
		showProgressBar(null);
		BeanRequest<FindDriverData, DefaultMamahaoServerError> req = new BeanRequest<FindDriverData, DefaultMamahaoServerError>(
				context, "", TradeDetailActivity.this, FindDriverData.class);
		req.setParam("apiCode", "_trade_driver_data");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_DATA2, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}
	private void requestData3() {
		
		showProgressBar(null);
		BeanRequest<FindCarData, DefaultMamahaoServerError> req = new BeanRequest<FindCarData, DefaultMamahaoServerError>(
				context, "", TradeDetailActivity.this, FindCarData.class);
		req.setParam("apiCode", "_trade_car_data");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_DATA3, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}
	//抢单
	private void requestRob(){
		
		// Only called from the REQUEST_ID answer, which builds selTagstr from the checked labels
		// just before.
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "", this);
		req.setParam("apiCode", "_rob_trade");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		req.setParam("tags", selTagstr);
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_ROB_ORDER, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}

	//取消交易
	private void requestCancel() {
		
		// Reached from the confirm dialog of the cancel button, which is wired only while the
		// order waits for a taker (status 1).
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "", this);
		req.setParam("apiCode", "_cancel_trade");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_CANCEL_ORDER, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}

	/**
	 * The flag picks both the yes or no apiCode and the request id; both answers end the same way,
	 * with a toast and closing the screen.
	 */
	private void requestAgreeCancel(boolean isAgree) {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "", this);
		req.setParam("apiCode", isAgree ? "_cancel_trade_yes":"_cancel_trade_no");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req,isAgree ? REQUEST_CANCEL_ORDER_AGREE : REQUEST_CANCEL_ORDER_DIS_AGREE, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}

	/**
	 * Same scheme as requestAgreeCancel, used for a pending end request (status 7).
	 */
	private void requestAgreeEnd(boolean isAgree) {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "", this);
		req.setParam("apiCode", isAgree ? "_end_trade_yes":"_end_trade_no");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req,isAgree ? REQUEST_END_ORDER_AGREE : REQUEST_END_ORDER_DIS_AGREE, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}
	/**
	 * Same scheme, used for a pending finish request (status 8).
	 */
	private void requestAgreeFinish(boolean isAgree) {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "", this);
		req.setParam("apiCode", isAgree ? "_finish_trade_yes":"_finish_trade_no");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req,isAgree ? REQUEST_FINISH_ORDER_AGREE : REQUEST_FINISH_ORDER_DIS_AGREE, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}

	/** Pays the deposit from the balance; its success completes the grab. */
	private void requestPayDeposit() {
		// The amount is the float as text, so a deposit of 500 is sent as "500.0".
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

	private void requestEnd() {

		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "", this);
		req.setParam("apiCode", "_end_trade");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_END_ORDER, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}
	/**
	 * Sent after the confirm-finish dialog; its success opens the rating screen for this order.
	 */
	private void requestFinish() {
		
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "", this);
		req.setParam("apiCode", "_finish_trade");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		String token = NetworkManager.getInstance()
				.getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_FINISH_ORDER, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}

	/**
	 * Casts the answer by model, fills the details page, works out who the other party is, builds
	 * the tags and loads the agreement, then sets the bottom bar.
	 */
	private void initDatas(Object data) {

		switch (model) {
		case 1:
			FindZulinData d1 = (FindZulinData) data;
			deposit = d1.getDeposit();
			// releaseId keeps the publisher id for later checks, while uid may be swapped below.
			uid = releaseId = d1.getReleaseId();
			applyUid = d1.getApplyUid();
			// When the viewer published the trade, the other party is the receiver, so uid and
			// phoneNum take the taker's values; otherwise phoneNum is the publisher's.
			if (MyApplication.getInstance().getUid().equals(uid)) {
				setTextData(R.id.publisher, "发布人：" + d1.getReleaseContact());
				setText(R.id.publisher_see, "查看接单者");
				uid = d1.getReceiveId();
				phoneNum = d1.getTakerPhone();
			} else {
				phoneNum = d1.getReleasePhone();
			}
			startlat = d1.getProjectAddressLat();
			startlon = d1.getProjectAddressLon();
			setTextData(R.id.name, d1.getEquipment());
			setTextData(R.id.spec, d1.getSpec());
			setTextData(R.id.number, d1.getCounts() + "台");
			setTextData(R.id.publisher, "发布人：" + d1.getReleaseContact());
			setTextData(R.id.publicTime, "发布时间：" + d1.getReleaseTime());

			setTextData(R.id.type, d1.getFactoryType());
			setTextData(R.id.enterTime, d1.getLatestComeTime());
			setTextData(R.id.projectDay, d1.getProjectDuration());
			setTextData(R.id.projectAdress, d1.getProjectAddress());
			setText(R.id.projectDescription, d1.getProjectDescription(), "暂无");
			setTextData(R.id.projectSpecialDescription, d1.getSpecialRequest());
			// With a price of 300 and a unit of 天 this shows "300元/天"; with no unit only "300元".
			if (!TextUtils.isEmpty(d1.getPriceUnit())) {
				setTextData(R.id.projectPrice, d1.getPrice() + "元/" + d1.getPriceUnit());
			} else {
				setTextData(R.id.projectPrice, d1.getPrice() + "元");
			}
			// Only the text "1" shows 是 (yes); any other value, null included, shows 否 (no).
			setTextData(R.id.projectIsEat, "1".equals(d1.getIsProvidFood()) ? "是" : "否");
			setTextData(R.id.projectIsOil, "1".equals(d1.getIsProvidOil()) ? "是" : "否");
			setTextData(R.id.projectLoanFee, d1.getFreight() + "元");
			setTextData(R.id.projectPayment, d1.getPayWay());

			initTags(d1.getTradeTags());

			mWebView.loadUrl(d1.getAgreement());
			break;
		case 2:
			FindDriverData d2 = (FindDriverData) data;
			deposit = d2.getDeposit();
			uid = releaseId = d2.getReleaseId();
			applyUid = d2.getApplyUid();
			if (MyApplication.getInstance().getUid().equals(uid)) {
				setText(R.id.publisher_see, "查看接单者");
				uid = d2.getReceiveId();
				phoneNum = d2.getTakerPhone();
			} else {
				phoneNum = d2.getReleasePhone();
			}
			setTextData(R.id.name, d2.getDeviceType());
			// Only "1" shows that skill certificates are needed; any other value shows they are
			// not.
			setTextData(R.id.isCertificate, "1".equals(d2.getIsHaveCertificates()) ? "需要相关技能证件" : "不需要相关技能证件");
			setTextData(R.id.publicTime, "发布时间：" + d2.getReleaseTime());
			setTextData(R.id.publisher, "发布人：" + d2.getReleaseContact());

			setTextData(R.id.workYear, d2.getExprice());
			setTextData(R.id.projectAdress, d2.getWorkSite());
			// Wage and unit are joined with "元/" whether or not the unit is set.
			setTextData(R.id.projectPrice, d2.getWage() + "元/" + d2.getUnit());
			setTextData(R.id.projectPayment, d2.getPayType());
			setTextData(R.id.workDays, d2.getWorkDays());

			initTags(d2.getTradeTags());
			mWebView.loadUrl(d2.getAgreement());
			break;
		case 3:
			FindCarData d3 = (FindCarData) data;
			uid = releaseId = d3.getReleaseId();
			applyUid = d3.getApplyUid();
			if (MyApplication.getInstance().getUid().equals(uid)) {
				setText(R.id.publisher_see, "查看接单者");
				uid = d3.getReceiveId();
				phoneNum = d3.getTakerPhone();
			} else {
				phoneNum = d3.getReleasePhone();
			}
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

			// Over-length is checked last, so it wins: both flags "1" show 超长 (over-length), only
			// the width flag shows 超宽 (over-width), neither shows 正常 (normal).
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

			initTags(d3.getTradeTags());
			mWebView.loadUrl(d3.getAgreement());
			break;
		}
		// Replaces the publisher line set above with 我 (me) when the viewer published the trade.
		if (MyApplication.getInstance().getUid().equals(releaseId)) {
			setTextData(R.id.publisher, "发布人：我");
		}
		// Runs last because its pending-request branches read applyUid, set above.
		setBottomView();
	}
	private void setBottomView() {

		// Reads the status extra again; it holds the same value as the status field read in
		// onCreate.
		switch (getIntentExtra("status", 0)) {
		// Status 0, grabbable: only the grab button acts.
		case 0:
			tv_tag.setText("可抢单");
			tv_tag.setBackgroundResource(R.drawable.order_take_shape);
			tv_tag.setTextColor(Color.parseColor("#ffffff"));
			//抢单
			view1.findViewById(R.id.discover_btn).setOnClickListener(this);
			break;
		// Status 1, waiting for a taker: the grab button gives way to the cancel and edit buttons.
		case 1:
			tv_tag.setText("待他人接单");
			tv_tag.setBackgroundResource(R.drawable.order_wait_shape);
			tv_tag.setTextColor(Color.parseColor("#fab514"));
			view1.findViewById(R.id.discover_btn).setVisibility(View.GONE);
			view1.findViewById(R.id.view_wait).setVisibility(View.VISIBLE);
			//取消交易
			view1.findViewById(R.id.cancel_trade_btn).setOnClickListener(this);
			//编辑交易信息
			view1.findViewById(R.id.edit_trade_info_btn).setOnClickListener(this);
			break;
		// Status 2, in progress: early end, contact and confirm-finish buttons.
		case 2:
			tv_tag.setText("交易中");
			tv_tag.setBackgroundResource(R.drawable.order_take_shape);
			tv_tag.setTextColor(Color.parseColor("#ffffff"));
			view1.findViewById(R.id.discover_btn).setVisibility(View.GONE);
			view1.findViewById(R.id.view_ing).setVisibility(View.VISIBLE);
			//申请提前结束交易
			view1.findViewById(R.id.btn_end).setOnClickListener(this);
			//联系对方
			view1.findViewById(R.id.btn_contact).setOnClickListener(this);
			//确认完成
			view1.findViewById(R.id.btn_confirm).setOnClickListener(this);
			break;
		// Statuses 3 to 5 (finished, cancelled, in arbitration) only hide the grab button and wire
		// nothing.
		case 3:
			tv_tag.setText("已完成");
			tv_tag.setBackgroundResource(R.drawable.order_done_shape);
			tv_tag.setTextColor(Color.parseColor("#ffffff"));
			view1.findViewById(R.id.discover_btn).setVisibility(View.GONE);
			break;
		case 4:
			tv_tag.setText("已取消");
			tv_tag.setBackgroundResource(R.drawable.order_done_shape);
			tv_tag.setTextColor(Color.parseColor("#ffffff"));
			view1.findViewById(R.id.discover_btn).setVisibility(View.GONE);
			break;
		case 5:
			tv_tag.setText("仲裁中");
			tv_tag.setBackgroundResource(R.drawable.trade_status_judge_shape);
			tv_tag.setTextColor(Color.parseColor("#ffffff"));
			view1.findViewById(R.id.discover_btn).setVisibility(View.GONE);
			break;
		// Statuses 6 to 8 are pending cancel, end and finish requests: the agree and disagree
		// buttons show only for the party who did not file the request.
		case 6:
			tv_tag.setText("申请取消中");
			tv_tag.setBackgroundResource(R.drawable.order_take_shape);
			tv_tag.setTextColor(Color.parseColor("#ffffff"));
			view1.findViewById(R.id.discover_btn).setVisibility(View.GONE);
			if (!MyApplication.getInstance().getUid().equals(applyUid)) {
				view1.findViewById(R.id.view_agree).setVisibility(View.VISIBLE);
				view1.findViewById(R.id.btn_disagree).setOnClickListener(this);
				view1.findViewById(R.id.btn_agree).setOnClickListener(this);
			}
			break;
		case 7:
			tv_tag.setText("申请结束中");
			tv_tag.setBackgroundResource(R.drawable.order_take_shape);
			tv_tag.setTextColor(Color.parseColor("#ffffff"));
			view1.findViewById(R.id.discover_btn).setVisibility(View.GONE);
			if (!MyApplication.getInstance().getUid().equals(applyUid)) {
				view1.findViewById(R.id.view_agree).setVisibility(View.VISIBLE);
				view1.findViewById(R.id.btn_disagree).setOnClickListener(this);
				view1.findViewById(R.id.btn_agree).setOnClickListener(this);
			}
			break;
		case 8:
			tv_tag.setText("申请完成中");
			tv_tag.setBackgroundResource(R.drawable.order_take_shape);
			tv_tag.setTextColor(Color.parseColor("#ffffff"));
			view1.findViewById(R.id.discover_btn).setVisibility(View.GONE);
			if (!MyApplication.getInstance().getUid().equals(applyUid)) {
				view1.findViewById(R.id.view_agree).setVisibility(View.VISIBLE);
				view1.findViewById(R.id.btn_disagree).setOnClickListener(this);
				view1.findViewById(R.id.btn_agree).setOnClickListener(this);
			}
			break;
		// Status 9, arbitration requested: no buttons are wired.
		case 9:
			tv_tag.setText("申请仲裁中");
			tv_tag.setBackgroundResource(R.drawable.order_take_shape);
			tv_tag.setTextColor(Color.parseColor("#ffffff"));
			view1.findViewById(R.id.discover_btn).setVisibility(View.GONE);
			
			break;
		}

	}
	
	/**
	 * Looks the id up on the details page only, not the agreement page.
	 */
	private void setTextData(int id,String data){
		setText((TextView)view1.findViewById(id),data);
	}
	
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		if (REQUEST_TAG.equals(tag.getTag())) {
			switch (tag.getReqId()) {
			case REQUEST_DATA1:
				zulinData = (FindZulinData)data;
				initDatas(zulinData);
				break;
			case REQUEST_DATA2:
				driverData = (FindDriverData)data;
				initDatas(driverData);
				break;
			case REQUEST_DATA3:
				carData = (FindCarData)data;
				initDatas(carData);
				
				break;
			// Cancel success closes the screen and flags the trade list to reload.
			case REQUEST_CANCEL_ORDER:
				showToast("取消成功");
				HomeTradeFragment.isDataChange = true;
				finish();
				break;
			// The rating screen gets the same order id before this screen closes.
			case REQUEST_FINISH_ORDER:
				showToast("确认完成成功");
				HomeTradeFragment.isDataChange = true;

				startActivity(new Intent(context,  AppraiseActivity.class).putExtra("id", getIntentExtra("id")));
				finish();
				break;
			case REQUEST_END_ORDER:
				showToast("结束成功");
				HomeTradeFragment.isDataChange = true;

				finish();
				break;

			// All six agree or disagree answers share the same toast, 执行成功 (done), and close.
			case REQUEST_CANCEL_ORDER_AGREE:
				showToast("执行成功");
				HomeTradeFragment.isDataChange = true;
				finish();
				break;
			case REQUEST_CANCEL_ORDER_DIS_AGREE:
				showToast("执行成功");
				HomeTradeFragment.isDataChange = true;
				finish();
				break;
			case REQUEST_FINISH_ORDER_AGREE:
				showToast("执行成功");
				HomeTradeFragment.isDataChange = true;
				finish();
				break;
			case REQUEST_FINISH_ORDER_DIS_AGREE:
				showToast("执行成功");
				HomeTradeFragment.isDataChange = true;
				finish();
				break;
			case REQUEST_END_ORDER_AGREE:
				showToast("执行成功");
				HomeTradeFragment.isDataChange = true;
				finish();
				break;
			case REQUEST_END_ORDER_DIS_AGREE:
				showToast("执行成功");
				HomeTradeFragment.isDataChange = true;
				finish();

				break;
				
			// Third step: the server accepted the grab. The deposit is compared with the cash
			// balance loaded in onResume, and an equal balance counts as enough. When that request
			// failed or has not come back, the balance is asked again and its answer goes on here.
			case REQUEST_ROB_ORDER:
				robbed = banlance == null;
				if (robbed) {
					requestBanlance();
				} else if (banlance.getCashBalance() >= deposit) {
					showEnoughDialog();
				} else {
					showUnEnoughDialog();
				}
				break;
			// Last step of a grab, whether the deposit was paid straight from the balance or after
			// a top-up.
			case REQUEST_PAY_DEPOSIT:
				showToast("抢单成功");
				HomeTradeFragment.isDataChange = true;
				finish();
				break;
			// When a grab is waiting on the balance, the grab branch runs again; banlance is now
			// set, so that run clears robbed and opens a dialog, and its null data goes unused.
			case REQUEST_BANLANCE:
				banlance = (Balance)data;
				if (robbed) {
					onResponseSuccess(new ReqTag.Builder().tag(REQUEST_TAG).reqId(REQUEST_ROB_ORDER).build(), null);
				}
				break;
			case REQUEST_ID:
				// A non-empty id number counts as verified. Each checked label gets a leading
				// comma, so checked labels A and B give ",A,B"; trim() removes only whitespace,
				// and nothing checked gives an empty string.
				if (!TextUtils.isEmpty(((PersonalBean) data).getIdNum())) {
					int size = flowlayout1.getChildCount();
					StringBuilder selTag = new StringBuilder();
					for (int i = 0; i < size; i++) {
						CheckBox checkView = (CheckBox) flowlayout1.getChildAt(i);
						if (checkView.isChecked()) {
							selTag.append(",").append(checkView.getText());
						}
					}
					selTagstr = selTag.toString().trim();

					requestRob();
				} else {
					showToast("抢单需要实名认证");
				}
				break;
			}
		}
	}
	/**
	 * Only a failed identity lookup gets its own message here, the same one as an empty id number.
	 */
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		if (REQUEST_TAG.equals(tag.getTag())) {
			switch (tag.getReqId()) {
			case REQUEST_ID:
				showToast("抢单需要实名认证");
				break;
			}
		}
	}
	//生成标签
	private void initTags(List<TradeTag> tradeTags) {
		// Status 0 shows selectable reason labels for the grab; any other status shows the labels
		// the trade has received, with counts.
		flowlayout1 = (FlowLayout) view1.findViewById(R.id.flowlayout);
		// Emptied first: a refresh (onResume) fills it again.
		flowlayout1.removeAllViews();
		// The four labels per model are reasons to pick, such as price too low or time too tight;
		// model 3 adds tonnage too heavy and no over-limit loads.
		if (status == 0) {//可抢单时，显示可选的标签
			ArrayList<String> labelList = new ArrayList<String>();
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
			}
			for (int i = 0; i < labelList.size(); i++) {
				// Skips empty entries; none of the fixed labels above is empty.
				if (TextUtils.isEmpty(labelList.get(i))) {
					continue;
				}
				// Inflated with attachToRoot false and then added by hand, so each label gets the
				// FlowLayout's layout params.
				CheckBox checkView = (CheckBox) getLayoutInflater().inflate(
						R.layout.view_edit_label, flowlayout1, false)
						.findViewById(R.id.label);
				String labelTxt = labelList.get(i);
				checkView.setText(labelTxt);
				flowlayout1.addView(checkView);
			}
		}else{//显示收到的标签及数量
			// The heading becomes 收到的标签 (received labels), which is looked up on the activity
			// rather than on view1.
			if (tradeTags != null && tradeTags.size() > 0) {
				((TextView) findViewById(R.id.tv_tag_flag)).setText("收到的标签");
				for (int i = 0; i < tradeTags.size(); i++) {
					if (TextUtils.isEmpty(tradeTags.get(i).getTitle())) {
						continue;
					}
					View view = getLayoutInflater().inflate(R.layout.view_wait_label, flowlayout1, false);
					TextView label_txt = (TextView)view.findViewById(R.id.label_txt);
					TextView label_num = (TextView)view.findViewById(R.id.label_num);
					label_txt.setText(tradeTags.get(i).getTitle());
					// A tag received 3 times shows as its title followed by "(3)".
					label_num.setText("("+tradeTags.get(i).getNum()+")");
					flowlayout1.addView(view);
				}
			} else {
				// With no received tags, the heading and the layout are hidden.
				findViewById(R.id.tv_tag_flag).setVisibility(View.GONE);
				flowlayout1.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	/**
	 * Runs on first start too, so the balance is requested as soon as the screen opens, and again
	 * each time the user returns, for example from the payment flow.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// finish() only schedules the close, so clearing the flag afterwards still stops the next
		// screen from closing at once.
		if (isFinish) {
			finish();
			isFinish = false;
		}
		if (isRefresh) {
			isRefresh = false;
			// Reloads the details after another screen asked for it and flags the trade list to
			// reload as well.
			switch (model) {
			case 1:
				requestData1();
				break;
			case 2:
				requestData2();
				break;
			case 3:
				requestData3();
				break;
			}
			HomeTradeFragment.isDataChange = true;
		}
		// Keeps banlance current before the grab step compares it with the deposit.
		requestBanlance();
	}

	/**
	 * Only the confirm button acts; 稍后支付 (pay later) closes without a request. A deposit of 500
	 * shows as "500.0元" in the text.
	 */
	private void showEnoughDialog() {
		String text = "承接此需求需要支付" + deposit + "元保证金，\n保证金会在交易完后退还。";
		new YesOrNoDialog(context, new YesOrNoDialogEntity(text, "稍后支付",
				"确认支付"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {

			@Override
			public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
				switch (yesOrNoType) {
				case BtnOk:
					// Confirming pays the deposit from the balance (REQUEST_PAY_DEPOSIT).
					requestPayDeposit();
					break;
				}
			}
		}).show();
	}

	/**
	 * Offers a top-up of the missing amount: the button with the wechat id passes payway 2, the
	 * alipay one payway 1, and cancel only closes.
	 */
	private void showUnEnoughDialog() {
		View outerView = LayoutInflater.from(TradeDetailActivity.this).inflate(
				R.layout.dialog_post_contracts_unenough, null);
		final Dialog dialog = new Dialog(TradeDetailActivity.this,
				R.style.PostContractsDialog);
		dialog.setContentView(outerView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = -100;
		TextView tvDialgTip = (TextView) outerView
				.findViewById(R.id.tv_post_contracts_dialog_enough);
		Button btnDialogWechat = (Button) outerView
				.findViewById(R.id.btn_post_contracts_dialog_unenough_wechat);
		Button btnDialogAlipay = (Button) outerView
				.findViewById(R.id.btn_post_contracts_dialog_unenough_alipay);
		Button btnDialogCancel = (Button) outerView
				.findViewById(R.id.btn_post_contracts_dialog_unenough_cancel);

		String text = "承接此需求需要支付" + deposit + "元保证金，\n保证金会在交易完后退还。";
		tvDialgTip.setText(text);
		btnDialogWechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before payment starts, so it is not left showing behind the
				// payment screen.
				dialog.cancel();
				pay(2);
			}
		});

		btnDialogAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				pay(1);
			}
		});

		btnDialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}
	private void pay(int payway) {
		// Tops up only the difference: a deposit of 500 with a cash balance of 320 gives 180,
		// described as "充值180.0元". Called only from the top-up dialog, which opens once banlance
		// is set.
		float amount = deposit - banlance.getCashBalance();
		PayInfo payInfo = new PayInfo(amount, "充值" + amount + "元", "充值" + amount
				+ "元", getIntentExtra("id"), "2");
		startPay(payInfo, payway);
	}
	/**
	 * The title depends on whether the current user published the trade (then uid is the taker).
	 */
	private void lookPublishPerson(String uid) {
		if (MyApplication.getInstance().getUid().equals(releaseId)) {
			startActivity(new Intent(context, CreditOtherScoreActivity.class)
					.putExtra("id", uid).putExtra("title", "接单者信息"));
		} else {
			startActivity(new Intent(context, CreditOtherScoreActivity.class)
					.putExtra("id", uid).putExtra("title", "发布人信息"));
		}
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		//确认完成
		case R.id.btn_confirm:
			new YesOrNoDialog(context, new YesOrNoDialogEntity("双方的保证金将在双方都确认完成交易后\n1天内退还,确认前请先与对方达成共识",
					"稍后确认", "确认完成"),
					new YesOrNoDialog.OnYesOrNoDialogClickListener() {

						@Override
						public void onYesOrNoDialogClick(
								YesOrNoDialog.YesOrNoType yesOrNoType) {
							switch (yesOrNoType) {
							case BtnOk:
								requestFinish();
								break;
							}
						}
					}).show();
			break;
			//查看接单人
		case R.id.publisher_see:
			// An empty uid or "0" means nobody has taken the order yet.
			if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
				showToast("暂时还没有人接单");
				break;
			}
			lookPublishPerson(uid);
			break;
		case R.id.resPlace_to_map:
			// For model 1 this holds the project address; for model 3 the start point.
			startActivity(new Intent(context, LocationActivity.class).putExtra("lat", startlat).putExtra("lon", startlon));
			break;
		case R.id.discover_btn:
			// Starts the grab chain; the identity answer goes on to the grab request.
			requestUserInfo();
			break;
			//取消交易
		case R.id.cancel_trade_btn:
			new YesOrNoDialog(context, new YesOrNoDialogEntity("交易取消后,将无法恢复,保证金会在一天内退回",
					"暂不取消", "取消交易"),
					new YesOrNoDialog.OnYesOrNoDialogClickListener() {

						@Override
						public void onYesOrNoDialogClick(
								YesOrNoDialog.YesOrNoType yesOrNoType) {
							switch (yesOrNoType) {
							case BtnOk:
								requestCancel();
								break;
							}
						}
					}).show();
			break;
			//编辑交易信息
		case R.id.edit_trade_info_btn:
			// The details beans are set before setBottomView wires this button, so the one for the
			// current model is present at click time.
			if (model == 1) {
				startActivity(new Intent(context, MachineLeaseActivity.class)
				.putExtra("city", MyApplication.getInstance().getProvince())
				.putExtra("area", MyApplication.getInstance().getAddress())
				.putExtra("data", zulinData)
				.putExtra("order_id", zulinData.getId())
				.putExtra("hasData", true));

			} else if (model == 2) {
				startActivity(new Intent(context, FindDriverActivity.class)
				.putExtra("data", driverData)
				.putExtra("hasData", true)
				.putExtra("order_id", driverData.getId()));
			} else if (model == 3) {
				startActivity(new Intent(context, FindCarActivity.class)
				.putExtra("data", carData)
				.putExtra("hasData", true)
				.putExtra("order_id", carData.getId()));

			}
			break;
			//提前结束交易
		case R.id.btn_end:
			// Early end goes through its own screen with the order id.
			startActivity(new Intent(context, EndEarlyActivity.class).putExtra("id", getIntentExtra("id")));
			break;
			//联系对方
		case R.id.btn_contact:
			// phoneNum is the other party's number as chosen in initDatas.
			CommonUtils.readyCall(context, phoneNum);
			break;
			//同意或者拒绝申请
		case R.id.btn_disagree:
			// Maps the pending request to its reply: 6 cancel, 7 end, 8 finish; any other status
			// sends nothing.
			int status = getIntentExtra("status", 0);
			if (status == 6) {
				requestAgreeCancel(false);
			}else if (status == 7) {
				requestAgreeEnd(false);
			} else if (status == 8) {
				requestAgreeFinish(false);
			}
			break;
		case R.id.btn_agree:
			// Same mapping as the disagree button, sending a yes.
			int status1 = getIntentExtra("status", 0);
			if (status1 == 6) {
				requestAgreeCancel(true);
			}else if (status1 == 7) {
				requestAgreeEnd(true);
			} else if (status1 == 8) {
				requestAgreeFinish(true);
			}
			break;
		case R.id.destPlace_to_map:
			// Only the flatbed page has this button, so the end coordinates are set.
			startActivity(new Intent(context, LocationActivity.class).putExtra("lat", endlat).putExtra("lon", endlon));
			break;
		}
	}
	/**
	 * The top-up is in the balance now; the deposit is paid from it.
	 */
	@Override
	protected void onPaySuccess(int payWay) {
		requestPayDeposit();
	}
	@Override
	protected void onPayFail() {
		// Failure, cancel and invalid payment all show the same 支付失败 (payment failed) message and
		// leave the dialog chain closed.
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
	/**
	 * Plain holder for a list of tag strings with a getter and setter.
	 */
	public class Tags{
		private List<String> tags;

		public List<String> getTags() {
			return tags;
		}

		public void setTags(List<String> tags) {
			this.tags = tags;
		}
		
	}
}
