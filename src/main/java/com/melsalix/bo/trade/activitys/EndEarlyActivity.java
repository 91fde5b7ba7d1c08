/*
 * Screen for ending a trade early. It offers either a call to the platform's complaint number or
 * an end request for the order in the "id" extra. initView sets the layout and title, finds both
 * buttons and makes this activity their listener. A successful end request raises static flags on
 * TradeDetailActivity and HomeTradeFragment, shows a toast and closes the screen.
 */
package com.melsalix.bo.trade.activitys;

import android.view.View;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.dorridex.machine.TradeDetailActivity;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.CommonUtils;
import cn.norvemex.purchase.utils.Constant;

import com.melsalix.bo.trade.fragment.HomeTradeFragment;

/**
 * @des 提前单终止
 */
public class EndEarlyActivity extends BaseActivity implements View.OnClickListener {
	private TextView complaint,end_peace;
	/**
	 * Request id that onResponseSuccess matches to recognize the end request.
	 */
	private final int REQUEST_END_ORDER = 6;

	public void initmView() {
		complaint = (TextView) findViewById(R.id.complaint);
		end_peace = (TextView) findViewById(R.id.end_peace);
	}

	public void clickListener() {
		complaint.setOnClickListener(this);
		end_peace.setOnClickListener(this);
	}

	public void initmData() {

	}
	
	private void requestEnd() {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "", this);
		req.setParam("apiCode", "_end_trade");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", getIntentExtra("id"));
		// The token covers the params already set, so it is computed after them and added last.
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_END_ORDER, new ReqTag.Builder().handleSimpleRes(true));
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case REQUEST_END_ORDER:
			// These are static flags for the trade detail and home trade screens to read; they are
			// set before finish.
			TradeDetailActivity.isFinish=true;
			showToast("结束成功");
			HomeTradeFragment.isDataChange = true;
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag,
			MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		// Failures are left entirely to the base class.
		super.onResponseFailure(tag, error, clientError);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.complaint://投诉平台
			// The number comes from the platform data held by MyApplication.
			CommonUtils.readyCall(context,
					MyApplication.getInstance().getPlatDatas().getTelnum());
			break;
		case R.id.end_peace:
			requestEnd();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_end_early);
		initTitleBar("提前结束", Constant.DEFAULT_LEFT_BACK, null);
		// The layout must be set before views are looked up, and the views must be found before
		// listeners are attached.
		initmView();
		clickListener();
		initmData();		
	}

	@Override
	protected void initData() {

	}

	

}
