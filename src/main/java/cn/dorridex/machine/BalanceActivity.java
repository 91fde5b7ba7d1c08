/*
 * Shows the user's total, bond and cash balance, and lets them withdraw the whole cash balance or
 * open the recharge screen. initData calls requestData, which posts a token-signed request.
 * onResponseSuccess tells the two responses apart by request id. A data response stores the
 * Balance and fills the three text views. A withdrawal response triggers a fresh data request. The
 * cash row's confirm dialog calls requestTixian, and a RESULT_OK return from the recharge screen
 * reloads the figures.
 */
package cn.dorridex.machine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.dialog.DialogCustom;
import cn.norvemex.purchase.domain.Balance;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.CommonUtils;

public class BalanceActivity extends BaseActivity {

    private ImageView ivBack;

    private LinearLayout layoutCash;

    private LinearLayout layoutRecharge;

    /**
     * Last balance received from the server. It stays null until the first data response, and both
     * the cash-row click and requestTixian read it.
     */
    private Balance balance;

    private TextView tvTotalBalance;

    private TextView tvBond;

    private TextView tvCashBalance;

    private Context mCtx;

    private DialogCustom mDialog;

    /**
     * Request ids passed to addRequestQueue and read back through tag.getReqId() in
     * onResponseSuccess, so each response is routed to its own handler.
     */
    private final int REQUEST_DATA = 1;

    private final int REQUEST_TIXIAN = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_balance);
        mCtx = this;
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        layoutCash = (LinearLayout) findViewById(R.id.layout_cash);
        layoutCash.setOnClickListener(this);
        layoutRecharge = (LinearLayout) findViewById(R.id.layout_recharge);
        layoutRecharge.setOnClickListener(this);
        tvTotalBalance = (TextView) findViewById(R.id.tv_total_balance);
        tvBond = (TextView) findViewById(R.id.tv_bond);
        tvCashBalance = (TextView) findViewById(R.id.tv_cash_balance);
        // Built once here and reused for every withdrawal prompt.
        mDialog = new DialogCustom(context);
    }

    @Override
    protected void initData() {
        requestData();
    }

    /**
     * 请求提现
     */
    private void requestTixian() {
        // The amount sent is the entire cash balance from the last data response, so this only
        // runs once balance is set; the cash-row check in onClick ensures that.
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context,
                "", this);
        req.setParam("apiCode", "_balance_tixian");
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("amount", balance.getCashBalance() + "");
        // The token is computed from the parameters set so far, so it is added after all the
        // others.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_TIXIAN, new ReqTag.Builder().handleSimpleRes(true));
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // The progress bar is shown before each fetch, including the reloads after a withdrawal or
        // recharge.
        showProgressBar(null);
        BeanRequest<Balance, DefaultMamahaoServerError> req = new BeanRequest<Balance, DefaultMamahaoServerError>(
                context, "", this, Balance.class);
        req.setParam("apiCode", "_user_balance");
        req.setParam("uid", MyApplication.getInstance().getUid());
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DATA, new ReqTag.Builder().handleSimpleRes(true));
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object dataTag) {
        super.onResponseSuccess(tag, dataTag);
        switch (tag.getReqId()) {
            case REQUEST_TIXIAN:
                // After a successful withdrawal the balance is fetched again so the screen shows
                // the server's new figures.
                requestData();
                break;
            case REQUEST_DATA:
                // The data request is a BeanRequest of Balance, so dataTag is cast to Balance
                // here.
                setDatas((Balance) dataTag);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        // Failures only go through the base class handling; the stored balance and the views are
        // left unchanged.
        super.onResponseFailure(tag, error, clientError);
    }

    private void setDatas(Balance balance) {
        this.balance = balance;
        // Each amount goes through CommonUtils.getPriceFormatClean and gets the 元 (yuan) suffix.
        tvTotalBalance.setText(CommonUtils.getPriceFormatClean(balance.getTotalBalance()) + "元");
        tvBond.setText(CommonUtils.getPriceFormatClean(balance.getBond()) + "元");
        tvCashBalance.setText(CommonUtils.getPriceFormatClean(balance.getCashBalance()) + "元");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                BalanceActivity.this.finish();
                break;
            case R.id.layout_cash:
                // A balance that is not loaded yet, or a cash amount of zero or less, shows a
                // toast instead of the dialog. For example, a cash balance of 0 gives the toast.
                if (balance == null || balance.getCashBalance() <= 0) {
                    showToast("当前可提现金额为0");
                } else {
                    mDialog.createDialog(context);
                    mDialog.setContent("您的可提现金额为" + balance.getCashBalance());
                    mDialog.setBtContent("稍后提现", "确认提现");
                    mDialog.setOnDialogListenr(new DialogCustom.OnDialogListenr() {

                        @Override
                        public void onOk() {
                            // Only confirming starts the withdrawal; cancelling just closes the
                            // prompt.
                            requestTixian();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
            case R.id.layout_recharge:
                Intent intent = new Intent(mCtx, RechargeActivity.class);
                // Request code 100 is the one matched in onActivityResult.
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Only a RESULT_OK return from the recharge screen reloads; backing out leaves the
                // figures as they were.
                if (resultCode == RESULT_OK) {
                    requestData();
                }
                break;
            default:
                break;
        }
    }

}
