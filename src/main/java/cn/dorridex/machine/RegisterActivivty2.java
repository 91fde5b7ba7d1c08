/*
 * Drives a phone sign-up screen that doubles as a password reset screen when the intent flag
 * isUpdatePsw is set. Text watchers on the three fields recompute whether the confirm button and
 * the send-code button are active. Tapping send-code asks SMSSDK for an SMS code, and tapping
 * confirm submits the entered code. On a successful check, the SDK event handler calls
 * requestRegister, which sends either the register or the forgot-password request to the server. A
 * Timer drives a 60-second countdown on the send-code button, sharing the countDown field with the
 * phone watcher, and onDestroy releases both the SDK handlers and the timer.
 */
package cn.dorridex.machine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.LoginData;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 快速注册
 */
public class RegisterActivivty2 extends BaseActivity {

	private Button bt_ok;// 注册按钮
	private Button bt_check_code; // 获取验证码
	private boolean isUpdatePsw;
	
	private EditText et_phone; // 手机号码
	private EditText et_password; // 密码
	private EditText et_checkcode; // 验证码

	/**
	 * Created lazily by handleCheckcode and set back to null when the countdown ends or the
	 * activity is destroyed, so null means no countdown is running.
	 */
	private Timer sendCodeThread;
	/**
	 * Seconds left before a new code may be requested; 60 means idle, and the phone watcher
	 * re-enables the send-code button only at that value.
	 */
	private int countDown = 60;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
		
		// Read once here; it selects the title, the password hint and which server request
		// requestRegister sends.
		isUpdatePsw = getIntent()!=null && getIntentExtra("isUpdatePsw", false);

		// 初始化控件
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		if(isUpdatePsw){
			initTitleBar("忘记密码", Constant.DEFAULT_LEFT_BACK, null);
			et_password.setHint("请输入你的新密码");
		}else{
			initTitleBar(getString(R.string.fast_register), Constant.DEFAULT_LEFT_BACK, null);
		}
		bt_check_code = (Button) findViewById(R.id.bt_check_code);

		bt_ok.setOnClickListener(this);
		bt_check_code.setOnClickListener(this);

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit to any of the three fields reruns the full check, so the confirm
				// button tracks all inputs together.
				setButtonState(checkButtonIsOk());
				String phone = et_phone.getText().toString().trim();
				// Keeps the send-code button locked while a countdown runs, even if the number
				// becomes valid, because countDown stays below 60 until the countdown resets.
				if (!TextUtils.isEmpty(phone) && isPhone(phone)
						&& RegisterActivivty2.this.countDown == 60) {
					bt_check_code.setClickable(true);
					bt_check_code.setBackgroundResource(R.drawable.bt_yellow);
				} else {
					bt_check_code.setClickable(false);
					bt_check_code.setBackgroundResource(R.drawable.bt_gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_checkcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setButtonState(checkButtonIsOk());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setButtonState(checkButtonIsOk());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY","YOUR_SMSSDK_APP_SECRET");

		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(final int event, final int result,
					final Object data) {
				// The block updates views and may start a request, so it is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgressBar(null);
						// result -1: success; event 3: code submitted, event 2: code requested
						if (result == -1) {
							if (event == 3) {
								// 处理成功验证的结果
								// 直接注册
								requestRegister(et_phone.getText()
										.toString().trim(), et_password
										.getText().toString().trim());

							} else if (event == 2) {
								handleCheckcode();
							}
						} else {
							if (event == 3) {
								showToast("验证失败");
							} else if (event == 2) {
								showToast("发送失败");
							}
						}

					};
				});

			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	
	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox:
			setButtonState(checkButtonIsOk());
			break;
		// Only submits the code; registration follows from the event handler once the SDK reports
		// a successful check.
		case R.id.bt_ok:
			// 提交验证码
			SMSSDK.submitVerificationCode("86", et_phone
					.getText().toString().trim(), et_checkcode
					.getText().toString());
			break;

		case R.id.bt_check_code:
			// An invalid number is ignored with no message and no progress bar.
			if (isPhone(et_phone.getText()
					.toString().trim())) {
				showProgressBar(null);
				SMSSDK.getVerificationCode("86", et_phone
						.getText().toString().trim());
			}
			break;
		
		default:
			break;
		}
	}

	private void setButtonState(boolean isEnabled) {
		if (isEnabled) {
			bt_ok.setEnabled(true);
			bt_ok.setBackgroundResource(R.drawable.bt_yellow);
		} else {
			bt_ok.setEnabled(false);
			bt_ok.setBackgroundResource(R.drawable.bt_gray);
		}
	}

	/**
	 * Checks in order: phone, code and password must each be non-empty after trimming, and only
	 * then is the phone format tested.
	 */
	private boolean checkButtonIsOk() {
		boolean isOk;

		String phone = et_phone.getText().toString().trim();
		isOk = !TextUtils.isEmpty(phone);

		if (isOk) {
			String checkcode = et_checkcode.getText().toString().trim();
			isOk &= !TextUtils.isEmpty(checkcode);
			if (isOk) {
				String psw = et_password.getText().toString().trim();
				isOk &= !TextUtils.isEmpty(psw);

				if (isOk) {
					isOk &= isPhone(phone);
				}
			}
		}
		return isOk;
	}

	private boolean isPhone(String phone) {
		// Accepts an optional leading 0, then 1 and exactly ten more digits: a 1 followed by ten
		// digits passes with 11 characters, or 12 with the leading 0, while a number starting with
		// 2 fails.
		String regex = "^0?1[0-9]{10}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(phone);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	private void handleCheckcode() {
		hideProgressBar(null);
		//60秒内不允许点击
		bt_check_code.setClickable(false);
		bt_check_code.setBackgroundResource(R.drawable.bt_gray);
		if(null==sendCodeThread){
			sendCodeThread = new Timer();
		}
		// The first tick runs at once and then every 1000 ms. Ticks show 60s down to 1s while
		// decrementing, and the 61st tick, at zero, cancels the timer, resets countDown to 60 and
		// re-enables the button, so the lock lasts about 60 seconds.
		sendCodeThread.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The reset to 60 here is what lets the phone watcher unlock the button
						// again on later edits.
						if (countDown == 0) {
							if (null != sendCodeThread) {
								sendCodeThread.cancel();
							}
							sendCodeThread = null;
							countDown = 60;
							bt_check_code.setText(context.getString(R.string.send_again));
							bt_check_code.setClickable(true);
							bt_check_code.setBackgroundResource(R.drawable.bt_yellow);
						} else {
							bt_check_code
								.setText(new StringBuilder(context.getString(R.string.rest))
										.append(countDown).append("s")
										.toString());
							countDown--;
						}
					}
				});

			}
		}, 0, 1000);
	}

	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		SMSSDK.unregisterAllEventHandler();
		// Without this the timer would keep posting ticks that touch this activity's views after
		// it is gone.
		if(null!=sendCodeThread){
			sendCodeThread.cancel();
			sendCodeThread = null;
		}
	}


	private void requestRegister(String mobile, String loginPass) {
		showProgressBar(null);
		if (isUpdatePsw) {
			// Reset mode sends the new password as both password and surepwd, together with the
			// trimmed code.
			JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, "User/forgotPwd", this);
			req.setParam("userphone", mobile);
			req.setParam("password", loginPass);
			req.setParam("surepwd", loginPass);
			req.setParam("code", et_checkcode.getText().toString().trim());

			addRequestQueue(req, REQUEST_UPSET, new ReqTag.Builder().handleSimpleRes(true));
		} else {
			// The response is parsed into a LoginData, which onResponseSuccess casts back under
			// REQUEST_REGISTER.
			BeanRequest<LoginData, DefaultMamahaoServerError> req = new BeanRequest<LoginData, DefaultMamahaoServerError>(context, "User/register", this,
					LoginData.class);
			
			req.setParam("userphone", mobile);
			req.setParam("password", loginPass);
			req.setParam("useros", "1");

			addRequestQueue(req, REQUEST_REGISTER, new ReqTag.Builder().handleSimpleRes(true));
		}
	}

	
	/**
	 * Request ids handed to addRequestQueue and matched against tag.getReqId() in
	 * onResponseSuccess.
	 */
	private final int REQUEST_REGISTER = 0, REQUEST_CODE = 1,REQUEST_UPSET = 2;
	
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case REQUEST_REGISTER:
			LoginData d = (LoginData) data;
			// Copies the trimmed phone into the returned data's nickname before the screen closes.
			d.setNickname(et_phone.getText().toString().trim());
			finish();
			break;
		case REQUEST_CODE:
			handleCheckcode();
			break;
		case REQUEST_UPSET:
			finish();
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		// Only delegates to the superclass; no failure case is handled here.
		super.onResponseFailure(tag, error, clientError);
	}
	
}
