/*
 * Shows another user's credit score, picking that user by the "id" intent extra. initView binds
 * the views and copies an optional "title" extra into the title bar, and initData sends a single
 * score request. onResponseSuccess matches the request id and passes the parsed CreditScore to
 * setDatas. setDatas fills the avatar, name and verification badge, a five-slice pie chart and six
 * score labels, and the back arrow finishes the screen.
 */
package cn.dorridex.machine;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.CreditScore;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.ImageUtils;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

public class CreditOtherScoreActivity extends BaseActivity {

    private ImageView ivBack;

    private PieGraph graph;

    private TextView tvScore,tvRealNameScore,tvEnterpriseScore,tvDriveScore,tvMyScore,tvTransactionScore;

    /**
     * Request id given to addRequestQueue; onResponseSuccess compares against it to know which
     * response arrived.
     */
    private final int REQUEST_DATA = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_credit_other_score);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        graph = (PieGraph) findViewById(R.id.graph);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvRealNameScore = (TextView) findViewById(R.id.tv_real_name_score);
        tvEnterpriseScore = (TextView) findViewById(R.id.tv_enterprise_score);
        tvDriveScore = (TextView) findViewById(R.id.tv_drive_score);
        tvMyScore = (TextView) findViewById(R.id.tv_my_score);
        tvTransactionScore = (TextView) findViewById(R.id.tv_transaction_score);
        // When the extra is missing or empty, the title set by the layout stays as it is.
        if(!TextUtils.isEmpty(getIntentExtra("title"))){
            setText(R.id.tv_title,getIntentExtra("title"));
        }
    }

    @Override
    protected void initData() {
        requestData();
    }

    // 请求数据
    private void requestData() {
        showProgressBar(null);
        BeanRequest<CreditScore, DefaultMamahaoServerError> req = new BeanRequest<CreditScore, DefaultMamahaoServerError>(
                context, "", this, CreditScore.class);
        req.setParam("apiCode", "_credit_score");
        // The uid comes from the intent's "id" extra, not from the app-wide uid that
        // CreditScoreActivity uses.
        req.setParam("uid", getIntentExtra("id"));

        // token
        String token = NetworkManager.getInstance().getPostTokenWithoutDevice(
                req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DATA,
                new ReqTag.Builder().handleSimpleRes(true));
    }

    /**
     * Left empty; the back arrow's click is handled in onClick instead.
     */
    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object response) {
        super.onResponseSuccess(tag, response);

        switch (tag.getReqId()) {
            case REQUEST_DATA:
                setDatas((CreditScore) response);
                break;
        }
    }

    /**
     * Only the base handling runs, with no retry, so on failure the chart and labels keep their
     * layout defaults.
     */
    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError mamaHaoError) {
        super.onResponseFailure(tag, serverError, mamaHaoError);
    }

    private void setDatas(CreditScore creditScore) {
        showImage(creditScore.getIcon(), findImageView(R.id.iv_img), ImageUtils.getImageOptions(R.drawable.mmq_ic_weidenglu));
        setText(R.id.tv_name, creditScore.getName(), "未填写");
        // The badge shows only when isAuthentication is exactly "1"; null or any other value hides
        // it, and calling equals on the literal avoids a null dereference.
        findViewById(R.id.tv_renzheng).setVisibility("1".equals(creditScore.getIsAuthentication()) ? View.VISIBLE : View.GONE);

        // One slice per sub-score, in a fixed order and color that the labels below follow; the
        // total score is not a slice. Slices are appended, so each call to setDatas adds five
        // more.
        PieSlice slice1 = new PieSlice();
        slice1.setColor(Color.parseColor("#fab514"));
        slice1.setValue(creditScore.getRealNameScore());
        graph.addSlice(slice1);

        PieSlice slice2 = new PieSlice();
        slice2.setColor(Color.parseColor("#46c01b"));
        slice2.setValue(creditScore.getEnterpriseScore());
        graph.addSlice(slice2);

        PieSlice slice3 = new PieSlice();
        slice3.setColor(Color.parseColor("#1c90e7"));
        slice3.setValue(creditScore.getDriveScore());
        graph.addSlice(slice3);

        PieSlice slice4 = new PieSlice();
        slice4.setColor(Color.parseColor("#fb1c15"));
        slice4.setValue(creditScore.getMyScore());
        graph.addSlice(slice4);

        PieSlice slice5 = new PieSlice();
        slice5.setColor(Color.parseColor("#666666"));
        slice5.setValue(creditScore.getTransactionScore());
        graph.addSlice(slice5);


        // Each number is shown with the 分 suffix, e.g. a real-name score of 20 displays as "20分".
        tvScore.setText(creditScore.getScore() + "分");
        tvRealNameScore.setText(creditScore.getRealNameScore() + "分");
        tvEnterpriseScore.setText(creditScore.getEnterpriseScore() + "分");
        tvDriveScore.setText(creditScore.getDriveScore() + "分");
        tvMyScore.setText(creditScore.getMyScore() + "分");
        tvTransactionScore.setText(creditScore.getTransactionScore() + "分");
    }

    /**
     * Reached because initView registered this activity as the back arrow's listener.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
