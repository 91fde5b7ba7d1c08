/*
 * Shows a static explanation layout under a title bar with the default back action; it loads no
 * data and handles no clicks.
 */
package cn.dorridex.machine;

import android.view.View;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.utils.Constant;

public class RedDelareActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_red_declare);
        initTitleBar("红包说明", Constant.DEFAULT_LEFT_BACK, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

}
