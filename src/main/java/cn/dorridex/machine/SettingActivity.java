/*
 * Shows a two-row settings list. Row 0 opens the balance screen. Any other row logs out by
 * blanking the user fields in MyApplication and the saved code and avatar preferences, then
 * starting the login screen on a cleared task.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.SharedPreference;

/**
 * 设置: 我的余额 opens the balance; 退出登录 forgets the login and opens the login screen in a new
 * task.
 */
public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_title_list);
		initTitleBar("设置", Constant.DEFAULT_LEFT_BACK, null);
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] {"我的余额", "退出登录"}));
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the array order given to the adapter in initView.
		if (position == 0) {
			jumpToNextActivity(BalanceActivity.class, false);
			return;
		}
		MyApplication app = MyApplication.getInstance();
		// The user fields are blanked rather than removed, so other screens read empty strings
		// afterwards.
		app.setUid("");
		app.setPhone("");
		app.setName("");
		SharedPreference.saveToSP(context, "code", "");
		SharedPreference.saveToSP(context, "avartar", "");
		startActivity(new Intent(context, LoginActivity.class).putExtra("isLaunch", true)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}
}
