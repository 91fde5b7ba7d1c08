/*
 * Checks a phone number and proves it by SMS before registration goes on. Tapping the code button
 * validates the number and sends the _user_reg_info request, and only a successful answer in
 * onResponseSuccess asks SMSSDK to send a code. The SDK handler set up in initData then enables
 * the next button, and tapping that button submits the typed code. A verified answer opens the
 * next step with the phone kept in the field. onDestroy removes the handler, so it lives only as
 * long as the activity.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.utils.Constant;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * First registration step: a phone that has no account yet (_user_reg_info) is verified with an
 * SMS code, then RegisterActivivtyStepTwo takes the password for it (extra phone).
 */
public class RegisterActivivtyStepOne extends BaseActivity {

	/**
	 * The id of the only request this screen sends, so onResponseSuccess does not need to check
	 * it.
	 */
	private static final int REQUEST_REG_INFO = 0;

	private EditText et_phone;
	private EditText et_checkcode;
	private Button bt_ok;
	/** the phone the code was sent to */
	private String phone;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
		initTitleBar("注册", Constant.DEFAULT_LEFT_BACK, null);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);
		((View) findViewById(R.id.et_password).getParent()).setVisibility(View.GONE);
		findViewById(R.id.bt_check_code).setBackgroundResource(R.drawable.bt_yellow);
		findViewById(R.id.bt_check_code).setOnClickListener(this);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setText("下一步");
		bt_ok.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(final int event, final int result, Object data) {
				// afterEvent touches views, so its work is handed to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// Hides the progress bar that onResponseSuccess showed before the code
						// request.
						hideProgressBar(null);
						// Event 2 is handled as the answer to the code request: a result of -1
						// shows the sent toast and enables bt_ok, any other result grays it. Every
						// other event goes to the verification branch.
						if (event == 2) {
							showToast(result == -1 ? "验证码已发送" : "发送失败");
							bt_ok.setEnabled(result == -1);
							bt_ok.setBackgroundResource(result == -1 ? R.drawable.bt_yellow : R.drawable.bt_gray);
						} else if (result == -1) {
							// Passes the phone kept when the code was requested, not the current
							// text, so editing the box after sending has no effect.
							startActivity(new Intent(context, RegisterActivivtyStepTwo.class).putExtra("phone", phone));
							// Finishing here means going back from the next step skips this
							// screen.
							finish();
						} else {
							showToast("验证失败");
						}
					}
				});
			}
		});
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_check_code:
			phone = et_phone.getText().toString().trim();
			// Accepts exactly eleven digits starting with 1, for example 13812345678;
			// +8613812345678 or a ten-digit number is rejected.
			if (!phone.matches("^1[0-9]{10}$")) {
				showToast("请输入正确的手机号");
				break;
			}
			showProgressBar(null);
			JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, "", this);
			req.setParam("apiCode", "_user_reg_info");
			req.setParam("phone", phone);
			// The token is built from the params already set, so it must come after apiCode and
			// phone.
			req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
			addRequestQueue(req, REQUEST_REG_INFO, new ReqTag.Builder().handleSimpleRes(true));
			break;
		case R.id.bt_ok:
			// Uses the phone field from the last code request, with country code 86.
			SMSSDK.submitVerificationCode("86", phone, et_checkcode.getText().toString().trim());
			break;
		}
	}

	/** The phone has no account yet: send it a code. */
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// The progress stays shown while the SMS is being requested and is hidden in afterEvent.
		showProgressBar(null);
		SMSSDK.getVerificationCode("86", phone);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every registered handler, so the SDK no longer calls into this finished
		// activity.
		SMSSDK.unregisterAllEventHandler();
	}
}
