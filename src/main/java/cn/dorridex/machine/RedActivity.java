/*
 * Requests the user's red-packet list once, when initData runs, using apiCode, uid and a token,
 * and shows it in a ListView through RedAdapter or a no-data text when there is nothing to show.
 * Success appends any received items to redBeans; failure clears them; both then call setDatas,
 * which switches visibility between the list and the empty text. The title bar's right button
 * opens the explanation screen.
 */
package cn.dorridex.machine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvemex.purchase.adapter.RedAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.RedBean;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包
 */
public class RedActivity extends BaseActivity {
    private ListView lv;
    public static final String IS_DATA = "is_data";
    private TextView tvNoData;

    private RedAdapter mAdapter;
    /**
     * Shared by the success and failure handlers and handed to the adapter; success appends to it
     * rather than replacing it.
     */
    private List<RedBean> redBeans = new ArrayList<>();

    private final int REQUEST_RED_LIST = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_red);
        initTitleBar("红包", Constant.DEFAULT_LEFT_BACK, R.drawable.ic_ask);
        mAdapter = new RedAdapter(this);
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(mAdapter);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
    }

    @Override
    protected void initData() {
        requestRedList();
    }

    private void requestRedList() {
        showProgressBar(null);
        PureListRequest<RedBean, MamaHaoServerError> req = new PureListRequest<RedBean, MamaHaoServerError>(
                context, "", this, RedBean.class);
        req.setParam("apiCode", "_red_list");
        req.setParam("uid", MyApplication.getInstance().getUid());
        // The token is computed over the apiCode and uid already set, so it is added last.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_RED_LIST);
    }

    @Override
    protected void onResponseSuccess(ReqTag reqTag, Object o) {
        super.onResponseSuccess(reqTag, o);
        switch (reqTag.getReqId()) {
            case REQUEST_RED_LIST:
                // A null or empty reply leaves redBeans unchanged, so the following setDatas shows
                // the empty text when nothing has been loaded.
                List<RedBean> newDatas = (List<RedBean>) o;
                if (newDatas != null && newDatas.size() > 0) {
                    redBeans.addAll(newDatas);
                    mAdapter.notifyDataSetChanged();
                }
                setDatas();
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag reqTag, MamaHaoServerError mamaHaoServerError, AbstractRequest.MamaHaoError mamaHaoError) {
        super.onResponseFailure(reqTag, mamaHaoServerError, mamaHaoError);
        // Clearing before setDatas makes a failed request always end on the no-data text.
        redBeans.clear();
        setDatas();
    }

    private void setDatas() {
        // A non-empty list shows the ListView and passes redBeans to the adapter; an empty one
        // hides the list and shows tv_no_data.
        if (redBeans != null && redBeans.size() > 0) {
            lv.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            mAdapter.setData(redBeans, false);
        } else {
            lv.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_right://说明
                // Opens RedDelareActivity, the explanation screen, from the title bar's right
                // button.
                jumpToNextActivity(RedDelareActivity.class, false);
                break;
        }
    }
}
