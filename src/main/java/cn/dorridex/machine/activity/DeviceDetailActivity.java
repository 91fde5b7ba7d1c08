/*
 * Displays one used machine passed in through the Intent, fills its fields and image pager, then
 * asks the server for that device's details. Unlocking the publisher's phone takes several steps:
 * a tap fetches the user's red packets, one is picked, a payment dialog opens, and pay() hands a
 * PayInfo to the inherited startPay; onPaySuccess then marks the contact unlocked and sends
 * follow-up requests. The guarantee button instead requests an agreement and opens
 * PostContractsActivity with request code 123, and a RESULT_OK from it is treated as a payment
 * success. All requests share REQUEST_TAG, and responses are routed by request id.
 */
package cn.dorridex.machine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorridex.machine.CreditOtherScoreActivity;
import cn.dorridex.machine.PayActivity;
import cn.dorridex.machine.R;
import cn.norvemex.purchase.adapter.ViewPagerAdapter;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.AgreementData;
import cn.norvemex.purchase.domain.Balance;
import cn.norvemex.purchase.domain.Device;
import cn.norvemex.purchase.domain.PayInfo;
import cn.norvemex.purchase.domain.RedBean;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.CommonUtils;
import cn.norvemex.purchase.utils.ImageUtils;

import com.example.gyx.jixiezulin.PostContracts.PostContractsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备详情页面
 */
public class DeviceDetailActivity extends PayActivity implements View.OnClickListener {

    /**
     * Intent extra key for the Serializable Device; initmData reads it right away, so callers must
     * supply it.
     */
    public final static String DEVICE = "device";

    private ImageView ivBack;
    private TextView tvDeviceType;
    private TextView tvBrand;
    private TextView tvModel;
    private TextView tvBao;
    private TextView tvPrice;
    private TextView tvReleaseTime;
    private TextView tvReleaseContact;
    private TextView tvSeeReleaseContact;
    private TextView tvSpecifications;
    private TextView tvUseTime;
    private TextView tvFactoryTime;
    private TextView tvCity;
    private TextView tv_factory_type;
    private TextView tvDesc;
    private TextView tvEngineLife;
    private TextView tvHydraulicLife;
    private TextView tvTransmissionLife;
    private TextView tvCertificate;
    private TextView tvInvoice;
    private TextView tv_top_total_img;
    private TextView tv_top_current_img;

    private ViewPager vp_top_img;

    private Button btnGuarantee;
    private Button btnGetTel;
    private Button btnPlatform;
    private LinearLayout layoutBottom;

    private Context mCtx;
    private Device mDevice;

    /**
     * Request ids passed to addRequestQueue and read back through ReqTag.getReqId() in
     * onResponseSuccess, which acts only on REQUEST_SUBMIT and REQUEST_HOME_NEWS.
     */
    private final int REQUEST_DATA = 1;
    private final int REQUEST_LOGIN_OUT = 0;
    private final int REQUEST_detail = 2;
    private final int REQUEST_SUBMIT = 5;
    /**
     * Tag shared by every request from this screen; both response callbacks return early for any
     * other tag.
     */
    private final String REQUEST_TAG = "Devicedetail";
    private final int REQUEST_HOME_NEWS = 7;
    /**
     * Set to 1 by the guarantee button and to 0 when the contact dialog opens; onPaySuccess hides
     * the guarantee button only when it is 1.
     */
    private int getTelType;

    /**
     * Red packet picked for the current phone purchase, or null; it lowers the amount in pay(),
     * changes the dialog text and triggers requestUseRed after payment.
     */
    private RedBean redBean;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deivce_detail);
        mCtx = this;
        // Views must be bound before initmData, because setView writes into them.
        initmView();
        initmData();
    }

    private void initmView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvDeviceType = (TextView) findViewById(R.id.tv_device_type);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvModel = (TextView) findViewById(R.id.tv_model);
        tvBao = (TextView) findViewById(R.id.tv_bao);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvReleaseTime = (TextView) findViewById(R.id.tv_release_time);
        tvReleaseContact = (TextView) findViewById(R.id.tv_release_contact);
        tvSeeReleaseContact = (TextView) findViewById(R.id.tv_see_release_contact);
        tvSeeReleaseContact.setOnClickListener(this);
        tvSpecifications = (TextView) findViewById(R.id.tv_specifications);
        tvUseTime = (TextView) findViewById(R.id.tv_use_time);
        tvFactoryTime = (TextView) findViewById(R.id.tv_factory_time);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tv_factory_type = (TextView) findViewById(R.id.tv_factory_type);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvEngineLife = (TextView) findViewById(R.id.tv_engine_life);
        tvHydraulicLife = (TextView) findViewById(R.id.tv_hydraulic_life);
        tvTransmissionLife = (TextView) findViewById(R.id.tv_transmission_life);
        tvCertificate = (TextView) findViewById(R.id.tv_certificate);
        tvInvoice = (TextView) findViewById(R.id.tv_invoice);
        btnGuarantee = (Button) findViewById(R.id.btn_guarantee);
        btnGuarantee.setOnClickListener(this);
        btnGetTel = (Button) findViewById(R.id.btn_get_tel);
        btnGetTel.setOnClickListener(this);
        btnPlatform = (Button) findViewById(R.id.btn_platform);
        btnPlatform.setOnClickListener(this);

        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        // Alpha 150 of 255 leaves the bottom bar background roughly 59% opaque.
        layoutBottom.getBackground().setAlpha(150);

    }

    private void initmData() {
        mDevice = (Device) getIntent().getSerializableExtra(DEVICE);
        // The Device from the Intent fills the screen at once, and requestDetail then asks the
        // server about the same id.
        setTopImgs(mDevice.getImgs());
        setView(mDevice);
        requestDetail();
    }

    /**
     * Builds one ImageView per URL into the pager. The first call binds the pager and counters and
     * attaches the page listener; later calls find them already bound and only reset the current
     * counter to 1. With three URLs the counters read 1 and /3, then 2 after one swipe. A null or
     * empty list hides the whole top area.
     */
    private void setTopImgs(ArrayList<String> topImgUrls) {
        if (topImgUrls != null && topImgUrls.size() > 0) {
            if (vp_top_img == null) {
                vp_top_img = (ViewPager) findViewById(R.id.vp_top_img);
                tv_top_current_img = findTextView(R.id.tv_top_current_img);
                tv_top_total_img = findTextView(R.id.tv_top_total_img);
                vp_top_img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Pages are zero-based, so position 0 is shown as 1.
                        tv_top_current_img.setText(String.valueOf(position + 1));
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
            } else {
                tv_top_current_img.setText("1");
            }
            tv_top_total_img.setText("/" + topImgUrls.size());
            ArrayList<View> topImgs = new ArrayList<View>();
            for (String url : topImgUrls) {
                ImageView iv = new ImageView(context);
                iv.setBackgroundColor(Color.WHITE);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                iv.setLayoutParams(params);
                // Each page fills the width and loads its URL with the large-image options.
                showImage(url, iv, ImageUtils.imgOptionsBig);
                topImgs.add(iv);
            }

            // A new adapter replaces any previous set of pages.
            vp_top_img.setAdapter(new ViewPagerAdapter(topImgs));
        } else {
            findViewById(R.id.top_view).setVisibility(View.GONE);
        }
    }

    private void setView(Device device) {
        tvDeviceType.setText(device.getDeviceType());
        tvBrand.setText(device.getBrand());
        tvModel.setText(device.getModel());
        // The guarantee badge shows only for guaranteed devices.
        tvBao.setVisibility(device.isGuarantee() ? View.VISIBLE : View.GONE);
        tvPrice.setText(device.getFormatPrice());
        tvReleaseTime.setText("发布时间:" + device.getReleaseTime());
        tvReleaseContact.setText("发布人:" + device.getReleaseContact());
        tvSpecifications.setText(device.getSpecifications());
        tvUseTime.setText(device.getUseTime() + "小时");
        tvFactoryTime.setText(device.getFactoryTime());
        tvCity.setText(device.getCity());
        tv_factory_type.setText(device.getFactoryType());
        tvDesc.setText(device.getDesc());
        tvEngineLife.setText(device.getEngineLife());
        tvHydraulicLife.setText(device.getHydraulicLife());
        tvTransmissionLife.setText(device.getTransmissionLife());
        // The certificate field is a string flag; only the exact value 1 counts as having one.
        tvCertificate.setText("1".equals(device.getCertificate()) ? "有" : "没有");
        tvInvoice.setText(device.getInvoice());

        setText(R.id.tv_guarantee_price, device.getDeposit() + "元");
        // This is the only place the guarantee button is made visible: the device must be
        // guaranteed and the user must not yet have obtained the guarantee.
        if (device.isGuarantee() && !device.getIsGetGuarantee()) {
            btnGuarantee.setVisibility(View.VISIBLE);
        }
        if (device.isGuarantee()) {
            findViewById(R.id.view_guaranteePrice).setVisibility(View.VISIBLE);
            setText(R.id.tv_guarantee_price2, device.getGuaranteePrice() + "元");
        }
        // The selected state of btnGetTel doubles as the unlocked flag that onClick reads. It is
        // set when either the guarantee or the phone number was already obtained; otherwise the
        // button shows the unlock price.
        if (!device.getIsGetGuarantee() && !device.isGetTel()) {
            btnGetTel.setText(device.getTelprice() + "元获取发布人电话");
        } else {
            btnGetTel.setSelected(true);
            btnGetTel.setText("联系发布人");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_see_release_contact:
                // Opens the credit page keyed by the publisher's id, not the device id.
                startActivity(new Intent(mCtx, CreditOtherScoreActivity.class).
                        putExtra("id", mDevice.getReleaseId()));
                break;

            case R.id.btn_guarantee:
                // Marks the flow as a guarantee purchase so onPaySuccess also hides the guarantee
                // button; the agreement request must succeed before the contract screen opens.
                getTelType = 1;
                requestMechanicsLease();
                break;
            case R.id.btn_get_tel:
                // A selected button means the number is already unlocked, so it dials directly;
                // otherwise the red-packet list is fetched first, and its response opens the
                // payment dialog.
                if (btnGetTel.isSelected()) {
                    CommonUtils.readyCall(mCtx, mDevice
                            .getPhoneNum());
                } else {
                    requestNews();
                }
                break;
            case R.id.btn_platform:
                // Dials the platform number held by the application singleton.
                CommonUtils.readyCall(mCtx, MyApplication.getInstance().getPlatDatas().getTelnum());
                break;
        }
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

    /**
     * Runs after a payment or an accepted guarantee agreement, and its payWay argument is not
     * read. It marks the phone as obtained so the next tap on btnGetTel dials, and it raises
     * DeviceListActivity's static change flag.
     */
    @Override
    protected void onPaySuccess(int payWay) {
        mDevice.setGetTel("1");
        btnGetTel.setSelected(true);
        btnGetTel.setText("联系发布人");
        DeviceListActivity.isChangeData = true;
        if (getTelType == 1) {
            btnGuarantee.setVisibility(View.GONE);
        }
        // Sends _get_contacts for this device; if a red packet was applied, it then also reports
        // that packet as used.
        requestLoginOut();
        if (redBean != null) {
            requestUseRed();
        }
    }

    @Override
    protected void onPayFail() {
        // Failure and cancel show the same message and leave the button and device state
        // unchanged.
        showToast("支付失败");
    }

    @Override
    protected void onPayCancel() {
        showToast("支付失败");
    }

    @Override
    protected void onPayInvalid() {

    }

    // 网络请求
    private void requestNews() {
        // Loads the user's red packets as a plain list of RedBean; the response is handled under
        // REQUEST_HOME_NEWS.
        showProgressBar(null);
        PureListRequest<RedBean, MamaHaoServerError> req = new PureListRequest<RedBean, MamaHaoServerError>(
                context, "", this, RedBean.class);
        // 传递API名称
        req.setParam("apiCode", "_red_list");
        // 其他的参数
        req.setParam("uid", MyApplication.getInstance().getUid());
        // 给每个请求添加一个签名
        String token = NetworkManager.getInstance().getPostToken(
                req.getParam());
        // The token is computed from the params already set, so it is added after apiCode and uid;
        // a param added after this line would not be part of that computation.
        req.setParam("token", token);
        // 加入到请求队列
        this.addRequestQueue(req, REQUEST_HOME_NEWS,
                new ReqTag.Builder().tag(REQUEST_TAG));
    }

    // 网络请求
    private void requestMechanicsLease() {
        // Asks the server for a guarantee agreement on this device; onResponseSuccess completes
        // the returned AgreementData and opens the contract screen with it.
        showProgressBar(null);
        BeanRequest<AgreementData, DefaultMamahaoServerError> req = new BeanRequest<AgreementData, DefaultMamahaoServerError>(
                context, "", this, AgreementData.class);
        // 传递API名称
        req.setParam("apiCode", "_apply_old_device_guarantee");
        // 其他的参数
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("id", mDevice.getId());
        // 给每个请求添加一个签名
        String token = NetworkManager.getInstance().getPostToken(
                req.getParam());
        req.setParam("token", token);
        // 加入到请求队列
        addRequestQueue(req, REQUEST_SUBMIT,
                new ReqTag.Builder().tag(REQUEST_TAG).handleSimpleRes(true));
    }


    // 网络请求
    private void requestData() {
        // Requests the user's balance under REQUEST_DATA, using the same signing steps as the
        // other calls.
        showProgressBar(null);
        BeanRequest<Balance, DefaultMamahaoServerError> req = new BeanRequest<Balance, DefaultMamahaoServerError>(
                context, "", this, Balance.class);
        // 传递API名称
        req.setParam("apiCode", "_user_balance");
        // 其他的参数
        req.setParam("uid", MyApplication.getInstance().getUid());
        // 给每个请求添加一个签名
        String token = NetworkManager.getInstance().getPostToken(
                req.getParam());
        req.setParam("token", token);
        // 加入到请求队列
        addRequestQueue(req, REQUEST_DATA,
                new ReqTag.Builder().tag(REQUEST_TAG).handleSimpleRes(true));
    }

    private void requestLoginOut() {
        // Sends _get_contacts with the user and device ids after a successful payment, queued
        // under REQUEST_LOGIN_OUT.
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
                context, "", this);
        // 传递API名称
        req.setParam("apiCode", "_get_contacts");
        // 其他的参数
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("device_id", mDevice.getId());
        // 给每个请求添加一个签名
        String token = NetworkManager.getInstance().getPostToken(
                req.getParam());
        req.setParam("token", token);
        // 加入到请求队列
        this.addRequestQueue(req, REQUEST_LOGIN_OUT,
                new ReqTag.Builder().tag(REQUEST_TAG));
    }

    // 网络请求
    private void requestUseRed() {
        // Reports the chosen red packet as used against order_no, which is inherited from the
        // payment base class; it reuses the REQUEST_LOGIN_OUT id.
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
                context, "", this);
        // 传递API名称
        req.setParam("apiCode", "_use_red");
        // 其他的参数
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("red_id", redBean.getId());
        req.setParam("order_no", order_no);
        // 给每个请求添加一个签名
        String token = NetworkManager.getInstance().getPostToken(
                req.getParam());
        req.setParam("token", token);
        // 加入到请求队列
        this.addRequestQueue(req, REQUEST_LOGIN_OUT,
                new ReqTag.Builder().tag(REQUEST_TAG));
    }


    // 网络请求
    private void requestDetail() {
        // Fetches device info by id and queues it under REQUEST_detail.
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
                context, "", this);
        // 传递API名称
        req.setParam("apiCode", "_old_device_info");
        // 其他的参数
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("id", mDevice.getId());
        // 给每个请求添加一个签名
        String token = NetworkManager.getInstance().getPostToken(
                req.getParam());
        req.setParam("token", token);
        // 加入到请求队列
        this.addRequestQueue(req, REQUEST_detail,
                new ReqTag.Builder().tag(REQUEST_TAG));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        // The base class handles every response first; this class then ignores any response with
        // another tag.
        super.onResponseSuccess(tag, data);
        if (!REQUEST_TAG.equals(tag.getTag())) {
            return;
        }

        switch (tag.getReqId()) {
            case REQUEST_SUBMIT:
                // The agreement is stamped as type 5 and given this device's id, with the
                // guarantee price as its deposit, before the contract screen opens; request code
                // 123 is matched in onActivityResult.
                AgreementData agreementData = (AgreementData) data;
                agreementData.setType("5");
                agreementData.setId(mDevice.getId());
                agreementData.setDeposit(mDevice.getGuaranteePrice());
                agreementData.setAllTitle("请支付" + mDevice.getGuaranteePrice() + "元平台担保保证金\n" + "支付保证金数额为该设备总价值的5%--20%之间");
                Intent it = new Intent(this, PostContractsActivity.class);
                it.putExtra("data", agreementData);
                startActivityForResult(it, 123);
                break;
            case REQUEST_HOME_NEWS:
                List<RedBean> newDatas = (List<RedBean>) data;
                // Sorts by RedBean's natural order reversed, then takes the first packet worth
                // less than the phone price. If the packets sort as 10, 5, 2 and the price is 8,
                // then 10 is skipped and 5 is chosen.
                Collections.sort(newDatas, Collections.reverseOrder());
                // 选用第一个低于电话价格的红包
                if (newDatas != null && newDatas.size() > 0) {
                    for (RedBean rb : newDatas) {
                        if (rb.getPrivice() < mDevice.getTelprice()) {
                            redBean = rb;
                            break;
                        }
                    }
                }
                // The dialog opens whether or not any packet qualified.
                showUnEnoughDialog(0);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 123 coming back with RESULT_OK is treated as a completed payment.
        if (resultCode == RESULT_OK && requestCode == 123) {
            onPaySuccess(resultCode);
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
                                     AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        if (!REQUEST_TAG.equals(tag.getTag())) {
            return;
        }
    }

    private void showUnEnoughDialog(final int type) {
        // Stores the type so onPaySuccess knows which flow finished; type 0 uses the phone-unlock
        // wording and any other value uses the guarantee wording.
        getTelType = type;
        LayoutInflater inflater = LayoutInflater.from(this);
        View outerView = inflater.inflate(
                R.layout.dialog_post_contracts_unenough, null);
        final Dialog dialog = new Dialog(this, R.style.PostContractsDialog);
        dialog.setContentView(outerView);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is 80% of the screen, so on a 1080-pixel-wide display the dialog is 864 pixels
        // wide.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
        TextView tvDialgTip = (TextView) outerView
                .findViewById(R.id.tv_post_contracts_dialog_enough);
        Button btnDialogWechat = (Button) outerView
                .findViewById(R.id.btn_post_contracts_dialog_unenough_wechat);
        Button btnDialogAlipay = (Button) outerView
                .findViewById(R.id.btn_post_contracts_dialog_unenough_alipay);
        Button btnDialogCancel = (Button) outerView
                .findViewById(R.id.btn_post_contracts_dialog_unenough_cancel);
        // The wording depends on the type, on whether the device is guaranteed, and on whether a
        // red packet was chosen; non-guaranteed devices get an extra risk line, and a chosen
        // packet adds its deduction.
        if (type == 0) {
            if (mDevice.isGuarantee()) {
                if (redBean != null) {
                    tvDialgTip.setText(mDevice.getTelprice()
                            + "元获取联系人发布方式?\n使用红包抵扣"+redBean.getPrivice()+"元");
                } else {
                    tvDialgTip.setText(mDevice.getTelprice()
                            + "元获取联系人发布方式?");
                }
            } else {
                if (redBean != null) {
                    tvDialgTip.setText(mDevice.getTelprice()
                            + "元获取联系人发布方式?\n联系卖家直接购买，平台不承担风险\n使用红包抵扣"+redBean.getPrivice()+"元");
                } else {
                    tvDialgTip.setText(mDevice.getTelprice()
                            + "元获取联系人发布方式?\n联系卖家直接购买，平台不承担风险");
                }
            }
        } else {
            tvDialgTip.setText(mDevice.getGuaranteePrice() + "元申请担保交易?");
        }
        // Each payment button passes its own payway code (2 here, 1 for the alipay-id button)
        // along with the dialog type, then closes the dialog.
        btnDialogWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(2, type);
                dialog.cancel();
            }
        });
        btnDialogAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(1, type);
                dialog.cancel();
            }
        });
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Subtracts the chosen red packet from the phone price and rounds to cents: 8 minus 5.333
     * gives 2.667, Math.round(266.7) is 267, so 2.67 is paid. Type 0 tags the order as 3 and any
     * other type as 5, and then startPay from the payment base class takes over.
     */
    private void pay(int payway, int type) {
        float amount = mDevice.getTelprice();
        if (redBean != null) {
            amount =  mDevice.getTelprice()-   redBean.getPrivice();
        }
        amount = Math.round(amount * 100) / 100.0F;
        PayInfo payInfo = new PayInfo(amount, "充值" + amount + "元", "充值" + amount
                + "元", mDevice.getId(), type == 0 ? "3" : "5");
        startPay(payInfo, payway);
    }
}
