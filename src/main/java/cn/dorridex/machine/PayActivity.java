package cn.dorridex.machine;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.PayInfo;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

import com.google.gson.JsonElement;

import pay.PayClient;

/**
 * A screen that can pay: startPay creates the order on the server (_create_pay_order), keeps its
 * number in order_no and hands it to the payment client (payWay 1 Alipay, 2 WeChat), whose answer
 * comes back as onPaySuccess / onPayFail / onPayCancel; onPayInvalid when no order could be made,
 * payError when the user gives up before paying.
 * Its own request carries the tag PAY_TAG, which the subclasses' filters skip.
 */
public abstract class PayActivity extends BaseActivity {

	private static final String PAY_TAG = "PayActivity";
	private static final int REQUEST_PAY_ORDER = 0;

	/** 当前支付订单号 */
	protected String order_no;

	private int payWay;

	protected void startPay(PayInfo info, int payWay) {
		this.payWay = payWay;
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, "", this);
		req.setParam("apiCode", "_create_pay_order");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("amount", String.valueOf(info.getAmount()));
		req.setParam("subject", info.getSubject());
		req.setParam("body", info.getBody());
		req.setParam("id", info.getId());
		req.setParam("type", info.getType());
		req.setParam("payWay", String.valueOf(payWay));
		req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
		addRequestQueue(req, REQUEST_PAY_ORDER, new ReqTag.Builder().tag(PAY_TAG).handleSimpleRes(true));
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		if (!PAY_TAG.equals(tag.getTag())) {
			return;
		}
		order_no = ((JsonElement) data).getAsJsonObject().get("order_no").getAsString();
		PayClient.pay(order_no, payWay, new PayClient.Callback() {
			@Override
			public void onPaid() {
				onPaySuccess(payWay);
			}

			@Override
			public void onFailed() {
				onPayFail();
			}

			@Override
			public void onCancelled() {
				onPayCancel();
			}
		});
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		if (PAY_TAG.equals(tag.getTag())) {
			onPayInvalid();
		}
	}

	/** The user gave up before paying (closed the choice of payment): a cancelled payment. */
	protected void payError() {
		onPayCancel();
	}

	protected abstract void onPaySuccess(int payWay);

	protected abstract void onPayFail();

	protected abstract void onPayCancel();

	protected abstract void onPayInvalid();
}
