/*
 * Checks the old and new passwords locally, then sends the change with the stored uid and a token
 * over the parameters; on success it shows 修改成功 and closes. The tel extra is only displayed, and
 * the request identifies the account by uid.
 */
package cn.dorridex.machine;

import android.view.View;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.utils.Constant;

/**
 * 修改密码 of the account of extra tel: the old password and a new one (at least 8 characters,
 * with a digit and a letter, as at registration) → _modify_psw.
 */
public class ModifyPwdActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_modify_pwd);
		initTitleBar("修改密码", Constant.DEFAULT_LEFT_BACK, null);
		setText(R.id.tv_tel, "当前账号：" + getIntentExtra("tel"));
		findViewById(R.id.bt_ok).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		// Both inputs are trimmed, so leading or trailing spaces are never part of the password
		// that is sent.
		String old = findTextView(R.id.et_old).getText().toString().trim();
		String psw = findTextView(R.id.et_new).getText().toString().trim();
		if (old.isEmpty()) {
			showToast("请输入原密码");
		} else if (psw.length() < 8 || !psw.matches(".*\\d.*") || !psw.matches(".*[a-zA-Z].*")) {
			showToast("新密码至少8位，须包含字母和数字");
		} else {
			showProgressBar(null);
			JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, "", this);
			req.setParam("apiCode", "_modify_psw");
			req.setParam("uid", MyApplication.getInstance().getUid());
			req.setParam("oldPassword", old);
			req.setParam("password", psw);
			// The token comes after every other parameter so it covers all of them.
			req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
			addRequestQueue(req, 0, new ReqTag.Builder().handleSimpleRes(true));
		}
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		showToast("修改成功");
		finish();
	}
}
