/*
 * Shows the signed-in user's profile page and sends its rows to other screens, a support call, a
 * help page, an app-market rating and a share sheet. The profile loads when the page first becomes
 * visible, and again on resume when the static isUserInfoChange flag is set. Certification status
 * is requested on every resume and, from first visibility on, every five seconds by a Timer whose
 * task hops to the UI thread. Both responses return through onResponseSuccess, keyed by request
 * id, and the certification data is merged into the loaded profile. onDestroy cancels the Timer.
 */
package cn.dorridex.machine.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.dorridex.machine.CreditScoreActivity;
import cn.dorridex.machine.MyJinengActivity;
import cn.dorridex.machine.MydevicesActivity;
import cn.dorridex.machine.PersonalDataActivity;
import cn.dorridex.machine.R;
import cn.dorridex.machine.RedActivity;
import cn.dorridex.machine.SettingActivity;
import cn.dorridex.machine.activity.SecondDeviceActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.norvemex.purchase.base.BaseFragment;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.NameData;
import cn.norvemex.purchase.domain.PersonalBean;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.onekeyshare.OnekeyShare;
import cn.norvemex.purchase.utils.CommonUtils;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.ImageUtils;
import cn.norvemex.purchase.utils.MarketUtils;
import cn.norvemex.purchase.utils.SharedPreference;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyFragment extends BaseFragment {
    /**
     * Request ids; each response is routed by matching its tag's reqId against these values.
     */
    private final int REQUEST_DATA = 0;
    /**
     * Static, so every instance shares it; setting it to true makes the next resume after first
     * visibility reload the profile. initData also sets it.
     */
    public static boolean isUserInfoChange = false;
    /**
     * Null until the profile response arrives; rows that pass it on ignore taps before then.
     */
    private PersonalBean personData;
    /**
     * Set on first visibility; onResume checks it so that a reload on resume only happens after
     * the first load has started.
     */
    private boolean isShow;
    private final int REQUEST_NAME_DATA = 1;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }


    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        isShow = true;
        // Listeners are attached here, so clicks reach processClick only after the page has first
        // been visible.
        findView(R.id.bt_title_right).setOnClickListener(this);
        findView(R.id.view_person).setOnClickListener(this);
        findView(R.id.view_jiashijineng).setOnClickListener(this);
        findView(R.id.view_wodeshebei).setOnClickListener(this);
        findView(R.id.view_xinyongdengji).setOnClickListener(this);
        findView(R.id.view_hongbao).setOnClickListener(this);
        findView(R.id.view_my_device).setOnClickListener(this);
        findView(R.id.view_kehufuwu).setOnClickListener(this);
        findView(R.id.view_shiyongbangzhu).setOnClickListener(this);
        findView(R.id.view_qupingfen).setOnClickListener(this);
        findView(R.id.view_fenxiangjifen).setOnClickListener(this);
        requestData();
        startNameDataTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so one change triggers one reload.
        if (isShow && isUserInfoChange) {
            isUserInfoChange = false;
            requestData();
        }
        // Certification status is refreshed on every resume, whatever the flag says.
        requestNameData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isUserInfoChange = true;

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_right:
                baseActivity.jumpToNextActivity(SettingActivity.class, false);
                break;
            case R.id.view_person:
                // Both profile-dependent rows do nothing until personData has loaded.
                if (personData != null)
                    startActivity(new Intent(context, PersonalDataActivity.class)
                            .putExtra("personData", personData));
                break;
            case R.id.view_jiashijineng:
                baseActivity.jumpToNextActivity(MyJinengActivity.class, false);
                break;
            case R.id.view_wodeshebei:
                baseActivity.jumpToNextActivity(MydevicesActivity.class, false);
                break;
            case R.id.view_xinyongdengji:
                if (personData != null)
                    startActivity(new Intent(context, CreditScoreActivity.class)
                            .putExtra("level", personData.getXinyongdengji()));
                break;
            case R.id.view_hongbao:
                baseActivity.jumpToNextActivity(RedActivity.class, false);
                break;
            case R.id.view_my_device:
                baseActivity.jumpToNextActivity(SecondDeviceActivity.class, false);
                break;
            case R.id.view_kehufuwu:
                CommonUtils.readyCall(context, MyApplication.getInstance().getPlatDatas().getTelnum());
                break;
            case R.id.view_shiyongbangzhu:
                baseActivity.jumpToWebview(Constant.URL_USEHELP, "使用帮助");
                break;
            case R.id.view_qupingfen:
                // Prefers the first of two specific market packages that is installed, then falls
                // back to the first installed market; with none installed the tap does nothing. A
                // market that cannot open the detail page throws ActivityNotFoundException, which
                // becomes a toast.
                try {
                    List<String> markets = MarketUtils.filterInstalledPkgs(context);
                    if (markets != null && markets.size() > 0) {
                        if (markets.contains("com.wandoujia.phoenix2")) {
                            MarketUtils.launchAppDetail(context, "cn.dorridex.machine", "com.wandoujia.phoenix2");
                        } else if (markets.contains("com.tencent.android.qqdownloader")) {
                            MarketUtils.launchAppDetail(context, "cn.dorridex.machine", "com.tencent.android.qqdownloader");
                        } else {
                            MarketUtils.launchAppDetail(context, "cn.dorridex.machine", markets.get(0));
                        }

                    }
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.view_fenxiangjifen:
                share();
                break;
            default:
                break;
        }
    }

    private void share() {
        // The share URL is the fixed share prefix plus the user's stored code preference, and that
        // one URL is set as title link, link and site link.
        ShareSDK.initSDK(baseActivity);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("号外！号外！工程机械互联APP上线啦");
        String shareUrl = Constant.URL_SHARE + SharedPreference.getString(context, "code");
        oks.setTitleUrl(shareUrl);
        oks.setText("两年酝酿，一朝上线！\n工程机械行业互联生态圈已经建立，您就是其中最重要的一环。\n即刻下载体验，开启方便快捷的互联时代，您的需求尽在手中掌握！");
        oks.setUrl(shareUrl);
        oks.setSite(shareUrl);
        oks.setSiteUrl(shareUrl);
        oks.setImageUrl("http://203.0.113.16/ic_launcher.png");
        oks.show(baseActivity);
    }

    private void requestData() {
        baseActivity.showProgressBar(this);
        BeanRequest<PersonalBean, DefaultMamahaoServerError> req = new BeanRequest<>(context, "", this, PersonalBean.class);
        req.setParam("apiCode", "_user_info");
        req.setParam("uid", MyApplication.getInstance().getUid());
        // The token is computed over the parameters set before it, so it has to be added last.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        baseActivity.addRequestQueue(req, REQUEST_DATA);
    }

    /**
     * This request shows no progress bar, which keeps the five-second polling silent.
     */
    private void requestNameData() {
        BeanRequest<NameData, DefaultMamahaoServerError> req = new BeanRequest<>(context, "", this, NameData.class);
        req.setParam("apiCode", "_user_certification");
        req.setParam("uid", MyApplication.getInstance().getUid());
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        baseActivity.addRequestQueue(req, REQUEST_NAME_DATA);
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_DATA:
                personData = (PersonalBean) data;
                // The avatar falls back to the not-logged-in drawable, and the phone shown comes
                // from shared preferences, not from the response.
                baseActivity.showImage(personData.getAvatar(), findImageView(R.id.iv_img),ImageUtils.getImageOptions(R.drawable.mmq_ic_weidenglu));
                setText(R.id.tv_name, personData.getName());
                setText(R.id.tv_phone, SharedPreference.getString(context, "phone"));
                // The certification badge follows idNum: visible when it is set, otherwise
                // INVISIBLE, so its space stays reserved.
                if (!TextUtils.isEmpty(personData.getIdNum())) {
                    findView(R.id.tv_renzheng).setVisibility(View.VISIBLE);
                }else{
                    findView(R.id.tv_renzheng).setVisibility(View.INVISIBLE);
                }
                setText(R.id.tv_jiashijineng, personData.getJiashijineng());
                setText(R.id.tv_wodeshebei, personData.getWodeshebei());
                setText(R.id.tv_xinyongdengji, personData.getXinyongdengji());
                break;
            case REQUEST_NAME_DATA:
                // A non-empty real name can only show the badge, never hide it, and is copied into
                // personData's idNum so the profile passed to PersonalDataActivity reflects it. If
                // this arrives before the profile, only the badge changes, and the later profile
                // response sets the badge again from idNum.
                if (!TextUtils.isEmpty(((NameData) data).getRealname())) {
                    findView(R.id.tv_renzheng).setVisibility(View.VISIBLE);
                    if (personData != null) {
                        personData.setIdNum(((NameData) data).getRealname());
                    }
                }
                // The enterprise value is merged only when both it and the profile exist.
                if(!TextUtils.isEmpty(((NameData) data).getEnterprise()) && personData != null){
                    personData.setEnterpriseNum(((NameData) data).getEnterprise());
                }
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
    }
    private Timer timer;
    /**
     * The null check keeps a single Timer; the first run comes after 5000 ms, then every 5000 ms.
     */
    private void startNameDataTimer() {
        if (timer==null){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's background thread, so the request is posted
                    // to the UI thread, where the views it later updates live.
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestNameData();
                        }
                    });
                }
            },5000,5000);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the polling once the fragment is destroyed, and clearing the field lets
        // startNameDataTimer create a new Timer.
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
    }
}
