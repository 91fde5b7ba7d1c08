/*
 * Shows the user's real name and lets a user who is not yet certified submit it. initView finds
 * the views. initData fills the name from the "name" extra and, when "isCertification" is true,
 * hides submit, locks the field and shows the certified button. Submitting sends the trimmed name;
 * on success it is stored in MyApplication and returned as the "name" result extra, and the screen
 * closes with RESULT_OK.
 */
package cn.dorridex.machine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.fragment.MyFragment;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

public class NameCertificationActivity extends BaseActivity  {

    private EditText etName;
    private Context mCtx;
    private TextView tvSubmit;
    private ImageView ivBack;
    /**
     * Request id matched again in onResponseSuccess.
     */
    private final int REQUEST_MODIFY_NAME = 0;
    private Button btnNoCertification;
    private Button btnHasCertification;


    /**
     * Left empty; clicks reach the onClick override below.
     */
    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_name_certification);
        mCtx = this;
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        btnNoCertification = (Button) findViewById(R.id.btn_no_certification);
        btnHasCertification = (Button) findViewById(R.id.btn_has_certification);

    }

    @Override
    protected void initData() {

        //是否认证过
        boolean isCertification = getIntentExtra("isCertification", false);

        // Filled in both states, so a certified user sees the name read-only.
        setText(R.id.et_name, getIntentExtra("name"));//认证过要显示文字
        if (isCertification) {
            tvSubmit.setVisibility(View.GONE);
            etName.setEnabled(false);
            btnNoCertification.setVisibility(View.GONE);
            btnHasCertification.setVisibility(View.VISIBLE);
        } else {
            btnNoCertification.setVisibility(View.VISIBLE);
            btnHasCertification.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Whitespace is trimmed first, so "  " counts as empty and only the toast appears.
                String name=etName.getText().toString().trim();
                if(!TextUtils.isEmpty(name)){
                    requestModifyName();
                }else {
                    Toast.makeText(mCtx,"姓名不能为空",Toast.LENGTH_SHORT).show();
                }



                break;
        }
    }


    private void requestModifyName() {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_modify_name");
        req.setParam("uid", MyApplication.getInstance().getUid());
        // Reads and trims the field again, giving the same value onClick checked.
        req.setParam("name", etName.getText().toString().trim());
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_MODIFY_NAME, new ReqTag.Builder().handleSimpleRes(true));
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_MODIFY_NAME:
                // Sets the MyFragment change flag and updates the name held by MyApplication.
                MyFragment.isUserInfoChange = true;
                MyApplication.getInstance().setName(etName.getText().toString().trim());
                // Returns the launching intent, with its original extras, plus the new name under
                // "name".
                setResult(RESULT_OK,getIntent().putExtra("name", etName.getText().toString().trim()));
                finish();

                break;

        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        // Failures are left entirely to the base class handling.
        super.onResponseFailure(tag, error, clientError);
    }
}
