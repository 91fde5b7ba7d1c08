/*
 * Shows an order's contract and deposit and pays the deposit: initView fills data and amount,
 * which every later request and dialog reads, so it must run before the pay button can act. A tap
 * on pay queries the balance. onResponseSuccess then either calls _pay_deposit or opens the top-up
 * dialog, whose startPay leads back through onPaySuccess to the same deposit request. A successful
 * deposit response sets RESULT_OK and closes the screen; a failed top-up only shows a toast and
 * leaves the screen open for another try.
 */
package com.example.gyx.jixiezulin.PostContracts;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dorridex.machine.PayActivity;
import cn.dorridex.machine.R;
import cn.dorridex.machine.RealNameCertificationActivity;
import cn.dorridex.machine.fragment.FindFragment;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.dialog.YesOrNoDialog;
import cn.norvemex.purchase.dialog.YesOrNoDialogEntity;
import cn.norvemex.purchase.domain.AgreementData;
import cn.norvemex.purchase.domain.Balance;
import cn.norvemex.purchase.domain.PayInfo;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;

/**
 * The contract and deposit of a posted order (type "1"), a published device ("4") or a
 * guarantee ("5"), from extra "data" (AgreementData): the contract page and the deposit, which is
 * paid from the balance (_pay_deposit); a shortfall is first topped up through PayActivity.
 * With "isRenzheng" false it first offers the real-name certification, asking "title".
 * RESULT_OK once the deposit is paid.
 */
public class PostContractsActivity extends PayActivity {

	/**
	 * Responses carrying another tag are passed to super and otherwise ignored.
	 */
	private static final String REQUEST_TAG = "PostContractsActivity";
	/**
	 * Request ids that tell onResponseSuccess which of the two replies arrived.
	 */
	private static final int REQUEST_BALANCE = 1;
	private static final int REQUEST_PAY_DEPOSIT = 2;

	/**
	 * Null until initView reads it from the intent; requestPayDeposit and the top-up dialog take
	 * the order id and type from it.
	 */
	private AgreementData data;
	/** the deposit for all units of the order (num cars or machines) */
	private float amount;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_post_contracts);
		initTitleBar("合同及保证金", Constant.DEFAULT_LEFT_BACK, null);
		data = (AgreementData) getIntent().getSerializableExtra("data");
		// Example: deposit 500 with num 3 gives 1500.0; num 0 or below counts as one unit, giving
		// 500.0.
		amount = data.getDeposit() * (data.getNum() > 0 ? data.getNum() : 1);
		// With an empty agreement the web view stays blank.
		if (!TextUtils.isEmpty(data.getAgreement())) {
			((WebView) findViewById(R.id.wv_contract)).loadUrl(data.getAgreement());
		}
		// A non-empty allTitle replaces the whole computed message; otherwise the float is printed
		// as is, for example "1500.0".
		setText(R.id.tv_deposit, TextUtils.isEmpty(data.getAllTitle())
				? "请支付" + amount + "元保证金\n保证金会在交易完成后退还。" : data.getAllTitle());
		findViewById(R.id.btn_pay).setOnClickListener(this);
		// The extra defaults to true, so a missing extra shows no dialog; the dialog does not
		// block the pay button.
		if (!getIntentExtra("isRenzheng", true)) {
			new YesOrNoDialog(context, new YesOrNoDialogEntity(getIntentExtra("title"), "暂不认证", "前去认证"),
					new YesOrNoDialog.OnYesOrNoDialogClickListener() {
						@Override
						public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
							if (yesOrNoType == YesOrNoDialog.YesOrNoType.BtnOk) {
								jumpToNextActivity(RealNameCertificationActivity.class, false);
							}
						}
					}).show();
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		if (v.getId() == R.id.btn_pay) {
			// The balance is fetched again on every tap rather than reused, so the check always
			// compares amount with the current cash.
			requestBalance();
		}
	}

	private void requestBalance() {
		showProgressBar(null);
		BeanRequest<Balance, MamaHaoServerError> req = new BeanRequest<Balance, MamaHaoServerError>(context, "", this,
				Balance.class);
		req.setParam("apiCode", "_user_balance");
		req.setParam("uid", MyApplication.getInstance().getUid());
		// The token is built from the parameters set so far, so it must be the last one set; a
		// parameter added after it would not be covered.
		req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
		addRequestQueue(req, REQUEST_BALANCE, new ReqTag.Builder().tag(REQUEST_TAG).handleSimpleRes(true));
	}

	private void requestPayDeposit() {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context,
				"", this);
		req.setParam("apiCode", "_pay_deposit");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("order_id", data.getId());
		req.setParam("type", data.getType());
		// Sent as String.valueOf of the float, for example "1500.0".
		req.setParam("amount", String.valueOf(amount));
		req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
		addRequestQueue(req, REQUEST_PAY_DEPOSIT, new ReqTag.Builder().tag(REQUEST_TAG).handleSimpleRes(true));
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object response) {
		// super runs before the tag check, so base handling still happens for every response.
		super.onResponseSuccess(tag, response);
		if (!REQUEST_TAG.equals(tag.getTag())) {
			return;
		}
		switch (tag.getReqId()) {
		case REQUEST_BALANCE:
			float cash = ((Balance) response).getCashBalance();
			// Example: cash 1200 against amount 1500 offers a top-up of 300.0; cash of exactly
			// 1500 pays straight away.
			if (cash >= amount) {
				requestPayDeposit();
			} else {
				showUnEnoughDialog(amount - cash);
			}
			break;
		case REQUEST_PAY_DEPOSIT:
			showToast("保证金支付成功");
			// Only type "1" orders raise the static flag on FindFragment; the other types just
			// return the result.
			if ("1".equals(data.getType())) {
				FindFragment.isDataChange = true;
			}
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/** Offers to top up the shortfall by WeChat or Alipay; the deposit is paid once it is in. */
	private void showUnEnoughDialog(final float shortfall) {
		View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_post_contracts_unenough, null);
		final Dialog dialog = new Dialog(this, R.style.PostContractsDialog);
		dialog.setContentView(outerView);
		((TextView) outerView.findViewById(R.id.tv_post_contracts_dialog_enough)).setText("需要支付" + amount
				+ "元保证金，余额不足，\n还需支付" + shortfall + "元。");
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes on any of the three buttons before the choice is read.
				dialog.cancel();
				// WeChat maps to 2 and Alipay to 1; cancel maps to 0, so it only closes the
				// dialog.
				int payWay = v.getId() == R.id.btn_post_contracts_dialog_unenough_wechat ? 2
						: v.getId() == R.id.btn_post_contracts_dialog_unenough_alipay ? 1 : 0;
				if (payWay != 0) {
					// The charge is the shortfall only, not the whole deposit, because the balance
					// already covers the rest.
					startPay(new PayInfo(shortfall, "充值" + shortfall + "元", "充值" + shortfall + "元", data.getId(), "2"),
							payWay);
				}
			}
		};
		outerView.findViewById(R.id.btn_post_contracts_dialog_unenough_wechat).setOnClickListener(listener);
		outerView.findViewById(R.id.btn_post_contracts_dialog_unenough_alipay).setOnClickListener(listener);
		outerView.findViewById(R.id.btn_post_contracts_dialog_unenough_cancel).setOnClickListener(listener);
		dialog.show();
	}

	@Override
	protected void onPaySuccess(int payWay) {
		// The deposit request is sent directly, without querying the balance again.
		requestPayDeposit();
	}

	@Override
	protected void onPayFail() {
		// Failure, cancel and an invalid payment all show the same toast; tapping pay again
		// restarts from the balance query.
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
