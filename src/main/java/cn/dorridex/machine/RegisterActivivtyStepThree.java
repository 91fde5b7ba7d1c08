/*
 * Completes registration by chaining two requests. The first registers the phone and password
 * taken from the intent. When it succeeds, the shared login request runs with the same
 * credentials. The request ids tell the two answers apart, and only the login answer is saved and
 * opens the main screen.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.view.View;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.LoginData;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.utils.Constant;

/**
 * Last registration step: creates the account of the verified phone with the chosen password
 * (extras phone, password) through User/register, logs in with it as LoginActivity does and opens
 * the main screen in a new task.
 */
public class RegisterActivivtyStepThree extends BaseActivity {

	/**
	 * These ids are how onResponseSuccess tells the register answer from the login answer.
	 */
	private static final int REQUEST_REGISTER = 0, REQUEST_LOGIN = 1;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register_stepthree);
		initTitleBar("完成注册", Constant.DEFAULT_LEFT_BACK, null);
		setText(R.id.tv_phone, "注册手机号：" + getIntentExtra("phone"));
		findViewById(R.id.bt_ok).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		if (v.getId() == R.id.bt_ok) {
			showProgressBar(null);
			BeanRequest<LoginData, DefaultMamahaoServerError> req = new BeanRequest<LoginData, DefaultMamahaoServerError>(
					context, "User/register", this, LoginData.class);
			req.setParam("userphone", getIntentExtra("phone"));
			req.setParam("password", getIntentExtra("password"));
			req.setParam("useros", "1");
			addRequestQueue(req, REQUEST_REGISTER, new ReqTag.Builder().handleSimpleRes(true));
		}
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		if (tag.getReqId() == REQUEST_REGISTER) {
			// Keeps the progress bar up across the second request.
			showProgressBar(null);
			addRequestQueue(LoginActivity.loginRequest(this, getIntentExtra("phone"), getIntentExtra("password")),
					REQUEST_LOGIN, new ReqTag.Builder().handleSimpleRes(true));
		} else {
			// Any id other than REQUEST_REGISTER is taken as the login answer, so data is cast to
			// LoginData.
			LoginActivity.saveLogin((LoginData) data);
			startActivity(new Intent(context, MainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		}
	}
}
