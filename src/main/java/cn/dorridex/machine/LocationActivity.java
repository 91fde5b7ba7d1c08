/*
 * Shows a map screen: it puts a LocationFragment into fragment_container under a titled bar with a
 * back button, and it handles no data or clicks of its own.
 */
package cn.dorridex.machine;

import android.view.View;

import cn.dorridex.machine.fragment.LocationFragment;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.utils.Constant;

public class LocationActivity extends BaseActivity {

	@Override
	protected void initView() {

		setContentView(R.layout.activity_chat_history);

		initTitleBar("查看地图", Constant.DEFAULT_LEFT_BACK, null);

		LocationFragment mapFragment = new LocationFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mapFragment).commit();

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
	}

}
