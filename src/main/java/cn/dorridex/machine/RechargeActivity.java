/*
 * Reads an amount typed by the user and starts a payment through PayActivity's startPay, with the
 * way chosen by the tapped layout: layout_cash passes 2 and layout_recharge passes 1. On success
 * it shows a toast, returns RESULT_OK to its caller and closes; failure, cancel and invalid
 * results change nothing.
 */
package cn.dorridex.machine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norvemex.purchase.domain.PayInfo;

public class RechargeActivity extends PayActivity {
    private ImageView ivBack;
    private LinearLayout layoutCash;
    private LinearLayout layoutRecharge;
    private EditText tv_total_balance;

    private Context mCtx;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recharge);
        mCtx = this;
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        layoutCash = (LinearLayout) findViewById(R.id.layout_cash);
        layoutCash.setOnClickListener(this);
        layoutRecharge = (LinearLayout) findViewById(R.id.layout_recharge);
        layoutRecharge.setOnClickListener(this);
        tv_total_balance = (EditText) findViewById(R.id.tv_total_balance);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_cash:
                pay(2);
                break;
            case R.id.layout_recharge:
                pay(1);
                break;
        }
    }

    private void pay(int payWay) {
        // Empty text and a parsed amount of zero or less both show the same prompt and start no
        // payment.
        if (TextUtils.isEmpty(tv_total_balance.getText())) {
            showToast("请输入充值金额");
        } else {
            // The text is trimmed before parsing, so " 5 " reads as 5.0.
            float amount = Float.parseFloat(tv_total_balance.getText().toString().trim());
            if (amount <= 0) {
                showToast("请输入充值金额");
            } else {
                // The subject and body are built from the float, so typing 5 gives "充值5.0元" for
                // both.
                PayInfo payInfo = new PayInfo(amount, "充值" + amount + "元",
                        "充值" + amount + "元", "", "1");
                startPay(payInfo, payWay);
            }
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onPaySuccess(int payWay) {
        showToast("充值成功");
        // The result is set before finish() so the activity that started this one receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPayFail() {

    }

    @Override
    protected void onPayCancel() {

    }

    @Override
    protected void onPayInvalid() {

    }
}
