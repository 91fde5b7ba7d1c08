/*
 * Drives a phone-number password reset screen. Typing a valid number triggers a server lookup, and
 * its reply sets isPhoneOk and turns the send-code button on or off. Tapping send asks the SMS SDK
 * for a code; once the code is sent, a timer counts down once per second before another request is
 * allowed. The confirm button is enabled only when checkButtonIsOk passes. Tapping it submits the
 * code to the SDK, whose success callback sends the new password to the server, and a successful
 * reply closes the screen.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FoegetPswActivity extends BaseActivity {

	/**
	 * Seconds left before another code can be requested; 60 means no countdown is running, which
	 * the phone watcher checks before it starts a lookup.
	 */
	private int countDown = 60;
	private EditText et_phone;
	private EditText et_code;
	private EditText et_password_new;
	private Button bt_ok;
	private Button bt_check_code;
	private TextView tv_phone;
	private TextView tv_code;
	private TextView tv_psw_new;
	/**
	 * Set only by the account lookup reply; checkButtonIsOk requires it, so the confirm button
	 * stays disabled until the lookup has come back through onResponseFailure.
	 */
	private boolean isPhoneOk;
	private ImageView iv_see;
	private boolean isSee;

	/**
	 * Shared by handleCheckcode and onDestroy; it is null whenever no countdown is scheduled.
	 */
	private Timer sendCodeThread;
	/**
	 * Request ids, read back through ReqTag.getReqId, that tell the two response handlers which
	 * call finished.
	 */
	private final int REQUEST_FIND_PSW = 0;
	private final int REQUEST_REG_INFO = 1;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_forget_psw);
		tv_phone = findTextView(R.id.tv_phone);
		tv_code = findTextView(R.id.tv_psw);
		tv_psw_new = findTextView(R.id.tv_psw_new);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_password);
		et_password_new = (EditText) findViewById(R.id.et_password_new);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
		bt_check_code = (Button) findViewById(R.id.bt_check_code);
		bt_check_code.setOnClickListener(this);
		iv_see = findImageView(R.id.iv_see);
		findViewById(R.id.iv_see).setOnClickListener(this);
		findViewById(R.id.iv_img).setOnClickListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke in any of the three fields recomputes the confirm button state,
				// as the other two watchers also do.
				setButtonState(checkButtonIsOk());
				String phone = et_phone.getText().toString().trim();
				// Keeps the send button off while the number is blank, malformed or a countdown is
				// running; only a valid number with no countdown starts a fresh lookup, and the
				// lookup reply decides whether the button comes back on.
				if (TextUtils.isEmpty(phone) || !isPhone(phone) || countDown != 60) {
					bt_check_code.setClickable(false);
					bt_check_code.setBackgroundResource(R.drawable.bt_gray);
				} else {
					// check whether the account exists before enabling the code button
					requestRegInfo();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setButtonState(checkButtonIsOk());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_password_new.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setButtonState(checkButtonIsOk());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 1.初始化短信sdk
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// 2.【重要】注册回调监听
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Posts to the UI thread so the progress bar, toasts and button changes run there,
				// whatever thread the SDK calls back on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressBar(null);
						// Only a result of -1 is taken as success; any other value shows the
						// failure toast for the matching event.
						if (result == -1) {
							if (event == 3) {// 表示验证成功
												// （例如：提交验证码，验证成功）
								requestFindPsw();
							} else if (event == 2) {// 表示已成功发送验证码
								handleCheckcode();
							}
						} else {
							if (event == 3) {
								showToast("验证失败");
							} else if (event == 2) {
								showToast("发送失败");
							}
						}
					}
				});
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void initData() {

		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_code.setTextColor(Color.parseColor("#cccccc"));
					tv_phone.setTextColor(Color.parseColor("#fab514"));
					tv_psw_new.setTextColor(Color.parseColor("#cccccc"));
				}
			}
		});
		et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_code.setTextColor(Color.parseColor("#fab514"));
					tv_phone.setTextColor(Color.parseColor("#cccccc"));
					tv_psw_new.setTextColor(Color.parseColor("#cccccc"));
				}
			}
		});
		et_password_new.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_psw_new.setTextColor(Color.parseColor("#fab514"));
					tv_code.setTextColor(Color.parseColor("#cccccc"));
					tv_phone.setTextColor(Color.parseColor("#cccccc"));
				}
			}
		});
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_img:
			finish();
			break;
		case R.id.bt_ok:
			showProgressBar(null);
			// Country code 86 is sent with the number; the reset request itself goes out only from
			// the SDK callback, once the code has been verified.
			SMSSDK.submitVerificationCode("86", et_phone.getText().toString().trim(), et_code.getText().toString());
			break;
		case R.id.tv_register:
			startActivity(new Intent(context, LoginActivity.class).putExtra("isLaunch", true));

			finish();
			break;
		case R.id.bt_check_code:
			// Nothing is sent for an invalid number; for a valid one, the progress bar shown here
			// is hidden again in the SDK callback.
			if (isPhone(et_phone.getText().toString().trim())) {

				showProgressBar(null);
				SMSSDK.getVerificationCode("86", et_phone.getText().toString().trim());
			}

			break;

		case R.id.iv_see:
			isSee = !isSee;
			if (isSee) {
				iv_see.setImageResource(R.drawable.icon_psw_unsee);
				et_password_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				iv_see.setImageResource(R.drawable.icon_psw_see);
				et_password_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			if (!TextUtils.isEmpty(et_password_new.getText())) {
				// The selection is set after the input type changes, so the cursor sits at the end
				// of the trimmed text.
				et_password_new.setSelection(et_password_new.getText().toString().trim().length());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Locks the send button and starts a countdown on a fixed 1000 ms period with no initial
	 * delay. The first tick shows 60, and each tick lowers countDown by one, so the label runs
	 * from 60 down to 1. The tick after that finds 0: it cancels and drops the timer, restores
	 * countDown to 60 and re-enables the button with the send-again text.
	 */
	private void handleCheckcode() {
		hideProgressBar(null);
		bt_check_code.setClickable(false);
		bt_check_code.setBackgroundResource(R.drawable.bt_gray);
		if (sendCodeThread == null) {
			sendCodeThread = new Timer();
		}
		sendCodeThread.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on the timer's own background thread, so the label and button
				// are updated on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (countDown == 0) {
							sendCodeThread.cancel();
							sendCodeThread = null;
							countDown = 60;
							bt_check_code.setText(context.getString(R.string.send_again));
							bt_check_code.setClickable(true);
							bt_check_code.setBackgroundResource(R.drawable.bt_yellow);
						} else {
							bt_check_code.setText(countDown + " ″");
							countDown--;
						}
					}
				});
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the SDK handler and stops any running countdown, so neither touches this
		// activity's views after it is destroyed.
		SMSSDK.unregisterAllEventHandler();
		if (sendCodeThread != null) {
			sendCodeThread.cancel();
			sendCodeThread = null;
		}
	}

	/**
	 * Both branches keep white text; only the enabled flag and the background drawable change.
	 */
	private void setButtonState(boolean enabled) {
		if (enabled) {
			bt_ok.setEnabled(true);
			bt_ok.setTextColor(Color.parseColor("#ffffff"));
			bt_ok.setBackgroundResource(R.drawable.bt_yellow);
		} else {
			bt_ok.setEnabled(false);
			bt_ok.setTextColor(Color.parseColor("#ffffff"));
			bt_ok.setBackgroundResource(R.drawable.bt_gray);
		}
	}

	/**
	 * Returns true only when all of these hold: the number is non-blank and matches isPhone; the
	 * code is non-blank; the trimmed new password has at least eight characters, including a digit
	 * and a letter; and the account lookup has set isPhoneOk. For example, "abc12345" passes the
	 * password part, while "abcdefgh" fails for lack of a digit and "ab12" fails on length.
	 */
	private boolean checkButtonIsOk() {
		boolean isOk = false;

		String phone = et_phone.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)) {
			String code = et_code.getText().toString().trim();
			if (!TextUtils.isEmpty(code) && isPhone(phone)) {
				String psw_new = et_password_new.getText().toString().trim();
				if (!TextUtils.isEmpty(psw_new) && psw_new.length() >= 8) {
					boolean hasDigit = false;
					boolean hasLetter = false;
					for (int i = 0; i < psw_new.length(); i++) {
						if (Character.isDigit(psw_new.charAt(i))) {
							hasDigit = true;
						}
						if (Character.isLetter(psw_new.charAt(i))) {
							hasLetter = true;
						}
					}
					if (hasDigit && hasLetter && isPhoneOk) {
						isOk = true;
					}
				}
			}
		}
		return isOk;
	}

	/***
	 * 判断手机号是否正确
	 */
	private boolean isPhone(String phone) {
		// Accepts an optional leading 0, then 1, then exactly ten more digits. An 11-digit number
		// starting with 1 matches, and so does the same number with a 0 in front; a 10-digit
		// number does not.
		String regex = "^0?1[0-9]{10}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	/**
	 * Looks up the typed number on the server under REQUEST_REG_INFO; the two response handlers
	 * below turn the outcome into isPhoneOk and the send button state.
	 */
	private void requestRegInfo() {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, "", this);
		req.setParam("apiCode", "_user_reg_info");
		req.setParam("phone", et_phone.getText().toString().trim());

		// The token is computed from the parameters set so far, so it is added last and covers
		// apiCode and phone.
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);

		addRequestQueue(req, REQUEST_REG_INFO);
	}

	private void requestFindPsw() {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, "", this);
		req.setParam("apiCode", "_find_psw");
		req.setParam("phone", et_phone.getText().toString().trim());
		req.setParam("password", et_password_new.getText().toString().trim());
		req.setParam("code", et_code.getText().toString().trim());
		// Same ordering as in requestRegInfo: the token is derived from apiCode, phone, password
		// and code, and only then added.
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);

		addRequestQueue(req, REQUEST_FIND_PSW, new ReqTag.Builder().handleSimpleRes(true));
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case REQUEST_FIND_PSW:
			finish();
			break;
		// A successful lookup is treated as the account not existing: isPhoneOk is cleared and
		// sending codes stays disabled.
		case REQUEST_REG_INFO:
			isPhoneOk = false;
			showToast("该账号不存在");
			bt_check_code.setClickable(false);
			bt_check_code.setBackgroundResource(R.drawable.bt_gray);
			setButtonState(checkButtonIsOk());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		// A failed lookup is what marks the number usable here; it enables the send button and
		// rechecks the confirm button.
		case REQUEST_REG_INFO:
			isPhoneOk = true;
			bt_check_code.setClickable(true);
			bt_check_code.setBackgroundResource(R.drawable.bt_yellow);
			setButtonState(checkButtonIsOk());
			break;
		default:
			break;
		}
	}

}
