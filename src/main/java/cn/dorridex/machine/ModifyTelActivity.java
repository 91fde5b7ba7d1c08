/*
 * Lets the user add or replace the account phone number through SMS verification, then a server
 * update. initView chooses add or replace mode from the TEL extra and wires the fields. initData
 * masks the old number and registers an SMSSDK event handler. Requesting a code or pressing save
 * calls SMSSDK, and its callback runs on the UI thread: it either starts the countdown in mHandler
 * or calls requestModifyPhone. That request's success stores the new number and returns it to the
 * caller. timeLength is shared between the callback that resets it and the handler that counts it
 * down.
 */
package cn.dorridex.machine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.fragment.MyFragment;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyTelActivity extends BaseActivity {

	/**
	 * Intent extra key holding the current number; an empty or missing value switches the screen
	 * to add mode.
	 */
	public static final String TEL = "tel";

	private Context mCtx;
	private EditText etTel;
	private EditText etVerCode;
	private ImageView ivBack;
	private TextView tvSave;
	private TextView tvGetVer;
	/**
	 * Seconds left on the resend countdown; reset to 60 when a code is sent and decremented once
	 * per handler tick.
	 */
	private int timeLength = 60;
	private EditText etOldTel;
	/**
	 * Starts as the raw TEL extra, then initData replaces an 11-character value with its masked
	 * form, so later checks read the extra again instead of this field.
	 */
	private String mTel;
	private TextView tvOldTel;
	/**
	 * True when no current number was passed; save then skips the old-number checks, and the
	 * old-number rows stay hidden.
	 */
	private boolean isAdd;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_modify_tel);
		mCtx = this;

		mTel = getIntent().getStringExtra(TEL);
		if (TextUtils.isEmpty(mTel)) {
			isAdd = true;
			findViewById(R.id.ll_old).setVisibility(View.GONE);
			findViewById(R.id.ll_input_old).setVisibility(View.GONE);
		}

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		tvSave = (TextView) findViewById(R.id.tv_save);
		tvSave.setOnClickListener(this);

		tvOldTel = (TextView) findViewById(R.id.tv_old_tel);
		etOldTel = (EditText) findViewById(R.id.et_old_tel);

		etTel = (EditText) findViewById(R.id.et_tel);
		tvGetVer = (TextView) findViewById(R.id.tv_get_ver);
		tvGetVer.setOnClickListener(this);
		etVerCode = (EditText) findViewById(R.id.et_ver_code);
		
		// 新手机号码框添加监听
		etTel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String sPhone = etTel.getText().toString();
				// The button is enabled only for a valid number while no countdown message is
				// queued, so typing cannot re-enable it mid-countdown. With the length fixed at
				// 11, the optional leading 0 in isPhone can never match, so only a 1 followed by
				// ten digits passes, e.g. 13800001234.
				if (sPhone.length() == 11 && isPhone(sPhone) && !mHandler.hasMessages(0)) {
					tvGetVer.setBackgroundResource(R.drawable.yellow_shape_fab414);
					tvGetVer.setClickable(true);
				} else {
					tvGetVer.setBackgroundResource(R.drawable.gray_shape_999999);
					tvGetVer.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 判断该字符串是否为手机号码
	 */
	private boolean isPhone(String str) {
		String regex = "^0?1[0-9]{10}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	@Override
	protected void initData() {
		// Keeps the first three and last four characters, so 13800001234 becomes 138****1234; any
		// other length leaves the label unset.
		if (mTel != null && mTel.length() == 11) {
			mTel = mTel.substring(0, 3) + "****" + mTel.substring(7);
			tvOldTel.setText(mTel);
		}

		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(final int event, final int result, final Object data) {
				// Posted to the UI thread because the handling touches views, toasts and the
				// countdown handler.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgressBar(null);

						// result -1: 成功; event 3: 提交验证码, event 2: 获取验证码
						if (result == -1) {
							if (event == 3) {
								requestModifyPhone();
							} else if (event == 2) {
								timeLength = 60;
								mHandler.sendEmptyMessage(0);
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
	protected void processClick(View v) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_save:

			String tel;
			if (!isAdd) {
				String oldTel = etOldTel.getText().toString().trim();
				if (TextUtils.isEmpty(oldTel)) {
					Toast.makeText(mCtx, "请输入原手机号码", Toast.LENGTH_SHORT).show();
					return;
				} else if (!oldTel.equals(getIntent().getStringExtra(TEL))){
					Toast.makeText(mCtx, "原手机号码输入有误", Toast.LENGTH_SHORT).show();
					return;
				}

				tel = etTel.getText().toString().trim();
				if (TextUtils.isEmpty(tel)) {
					Toast.makeText(mCtx, "请输入新手机号码", Toast.LENGTH_SHORT).show();
					return;
				} else if (tel.equals(oldTel)) {
					Toast.makeText(mCtx, "新手机号码与原手机号码相同", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				tel = etTel.getText().toString().trim();
				if (TextUtils.isEmpty(tel)) {
					Toast.makeText(mCtx, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			String verCode = etVerCode.getText().toString();
			if (TextUtils.isEmpty(verCode)) {
				Toast.makeText(mCtx, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			// Only submits the code; the number change itself is sent from the SMSSDK success
			// callback, so a rejected code never reaches requestModifyPhone.
			SMSSDK.submitVerificationCode("86", tel, verCode);

			break;
		case R.id.tv_get_ver:

			// Only the length is checked here; the regex check lives in the text watcher that
			// controls clickability.
			if (etTel.getText().toString().trim().length() != 11) {
				Toast.makeText(mCtx, "新手机号码有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabled before sending; the countdown that later re-enables it starts only when the
			// send-success event arrives.
			tvGetVer.setClickable(false);

			SMSSDK.getVerificationCode("86", etTel.getText().toString().trim());

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the SMS handlers and drops queued countdown ticks so neither touches views
		// after destroy.
		SMSSDK.unregisterAllEventHandler();
		mHandler.removeCallbacksAndMessages(null);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Starting from 60, the label shows 60" down to 0" in 61 ticks one second apart; the
			// next message finds -1 and restores the resend button.
			if (timeLength >= 0) {
				tvGetVer.setText(timeLength + "\"");
				timeLength--;
				mHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				tvGetVer.setClickable(true);
				tvGetVer.setText("重新获取");
			}
		};
	};

	private final int REQUEST_MODIFY_PHONE = 0;

	private void requestModifyPhone() {
		showProgressBar(null);

		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context,
				"", this);

		req.setParam("apiCode", "_modify_phone");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("phone", etTel.getText().toString().trim());
		// The token is computed from the params already set, so it is added after all of them.
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);

		addRequestQueue(req, REQUEST_MODIFY_PHONE, new ReqTag.Builder().handleSimpleRes(true));
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case REQUEST_MODIFY_PHONE:
			// Flags the profile screen's data as changed, saves the new number app-wide and hands
			// it back under the phone extra before closing.
			MyFragment.isUserInfoChange = true;
			
			MyApplication.getInstance().setPhone(etTel.getText().toString().trim());
			setResult(RESULT_OK, getIntent().putExtra("phone", etTel.getText().toString().trim()));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
	}

}
