/*
 * Shows a full-screen payment prompt over a semi-transparent backdrop with two choices. One choice
 * closes the screen after a short toast; the other returns RESULT_OK with an empty Intent to
 * whichever activity started it for a result.
 */
package cn.dorridex.machine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseActivity;

public class BuyTelActivity extends BaseActivity implements View.OnClickListener {


    private View viewBg;
    private TextView tvLaterPayment;
    private TextView tvConfirmPayment;
    private Context mCtx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_tel);
        mCtx = this;
        initmView();
    }

    private void initmView() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // lp is the window's own attribute object; the edited offset and size are handed to the
        // activity's attribute-change callback.
        this.onWindowAttributesChanged(lp);
        viewBg=findViewById(R.id.view_bg);
        // Alpha 153 of 255 makes the backdrop about 60% opaque, so the screen beneath stays partly
        // visible.
        viewBg.getBackground().setAlpha(153);
        tvLaterPayment = (TextView) findViewById(R.id.tv_later_payment);
        tvLaterPayment.setOnClickListener(this);
        tvConfirmPayment = (TextView) findViewById(R.id.tv_confirm_payment);
        tvConfirmPayment.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    public void onClick(View view) {
        // The later button closes with no result set, so a caller using startActivityForResult
        // receives the default RESULT_CANCELED; confirm is the only path that reports RESULT_OK.
        switch (view.getId()) {
            case R.id.tv_later_payment:
                Toast.makeText(mCtx,"稍后支付",Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.tv_confirm_payment:
                Toast.makeText(mCtx,"调用支付接口",Toast.LENGTH_SHORT).show();
                Intent it=new Intent(  );
                setResult(RESULT_OK , it);
                this.finish();
                break;

        }
    }
}
