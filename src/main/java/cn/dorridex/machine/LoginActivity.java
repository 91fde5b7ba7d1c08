/*
 * Checks the phone and password, builds a signed User/login request and stores the returned
 * account data in the application object and shared preferences before closing. processClick
 * validates the input, shows the progress bar and queues the request. The base class hands the
 * parsed LoginData to onResponseSuccess. loginRequest and saveLogin are static and package-visible
 * and take any BaseActivity as callback, so they do not depend on this screen's fields.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.LoginData;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.SharedPreference;

/**
 * 登录: phone and password against User/login (signed with this device, which becomes the
 * account's device). isLaunch: the app was started without a login, so the main screen follows.
 */
public class LoginActivity extends BaseActivity {

	private static final int REQUEST_LOGIN = 0;

	private EditText et_phone;
	private EditText et_password;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		initTitleBar("登录", Constant.DEFAULT_LEFT_BACK, "注册");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.bt_ok).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			String phone = et_phone.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// Both values are trimmed first, so input made only of spaces counts as empty and no
			// request is sent.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
				showToast("请输入手机号和密码");
			} else {
				showProgressBar(null);
				addRequestQueue(loginRequest(this, phone, password), REQUEST_LOGIN, new ReqTag.Builder().handleSimpleRes(true));
			}
			break;
		// The title bar's right action, labelled 注册 by initTitleBar above.
		case R.id.bt_title_right:
			jumpToNextActivity(RegisterActivivtyStepOne.class, false);
			break;
		case R.id.tv_register:
			jumpToNextActivity(RegisterActivivty2.class, false);
			break;
		case R.id.tv_forget:
			jumpToNextActivity(FoegetPswActivity.class, false);
			break;
		}
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// The cast holds because the only request this screen sends is built with LoginData.class.
		saveLogin((LoginData) data);
		// The default is false, so when the screen is opened from inside the app it just closes
		// back to its caller.
		if (getIntentExtra("isLaunch", false)) {
			startActivity(new Intent(context, MainActivity.class));
		}
		finish();
	}

	/** User/login with phone and password, signed with this device. */
	static BeanRequest<LoginData, DefaultMamahaoServerError> loginRequest(BaseActivity callBack, String phone, String password) {
		BeanRequest<LoginData, DefaultMamahaoServerError> req = new BeanRequest<LoginData, DefaultMamahaoServerError>(
				callBack, "User/login", callBack, LoginData.class);
		req.setParam("userphone", phone);
		req.setParam("password", password);
		// The token is computed from the parameters already set, so it must come after userphone
		// and password; a parameter set after this line would not be covered.
		req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
		return req;
	}

	/** Keeps the login: uid, phone, name, the share code and avatar, and the push alias. */
	static void saveLogin(LoginData data) {
		MyApplication app = MyApplication.getInstance();
		app.setUid(data.getUid());
		app.setPhone(data.getPhone());
		app.setName(data.getNickname());
		SharedPreference.saveToSP(app, "code", data.getCode());
		SharedPreference.saveToSP(app, "avartar", data.getAvatar());
		// The uid is also used as the alias.
		app.setAlias(data.getUid());
	}
}
