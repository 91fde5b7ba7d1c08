/*
 * Collects a name, an 18-character ID number and three picked photos, then sends them as one
 * certification request. Each pick button starts PickNativePics with its own request code, and
 * onActivityResult stores the first returned path in the matching field and previews it. Submit
 * checks the inputs, then PhotoAsyncTask writes a JPEG copy of each photo into the image folder
 * off the UI thread. Its onPostExecute hands the new paths to requestCertification, which
 * Base64-encodes each copy, adds the form values and a token, and queues the request. The reply
 * comes back to onResponseSuccess under REQUEST_SUBMIT.
 */
package cn.dorridex.machine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Base64;
import cn.norvemex.purchase.utils.BitmapUtils;
import cn.norvemex.purchase.utils.FileUtils;
import cn.norvemex.purchase.utils.ImageUtils;
import cn.norvemex.purchase.utils.SharedPreference;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RealNameCertificationActivity extends BaseActivity {
    private ImageView ivBack;
    private Context mCtx;
    private TextView tvSubmit;
    private RelativeLayout layoutSubmitSuc;
    private View viewSubmitSuc;
    private EditText etName;
    private EditText etCertificateNumber;
    private Button btnIdPositive;
    private Button btnIdBack;
    private Button btnIdHold;
    private ImageView ivIdPositive;
    private ImageView ivIdBack;
    private ImageView ivIdHold;

    /**
     * Each code ties a picker result to one of the three photo slots; onActivityResult switches on
     * it to decide which path field and preview to fill.
     */
    private final int REQUEST_CODE_Positive = 90;
    private final int REQUEST_CODE_Back = 91;
    private final int REQUEST_CODE_Hold = 92;
    /**
     * Stay null until a pick returns a photo; TextUtils.isEmpty treats null as empty, so submit
     * reports that slot as missing.
     */
    private String idPositivePath;
    private String idBackPath;
    private String idHoldPath;
    /**
     * Request id passed to addRequestQueue and matched again in onResponseSuccess to recognise the
     * submit reply.
     */
    private final int REQUEST_SUBMIT = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_real_name_cretification_old);
        mCtx = this;
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // Every clickable view registers this activity as its listener, so all taps arrive in
        // onClick below; processClick stays empty.
        ivBack.setOnClickListener(this);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        layoutSubmitSuc = (RelativeLayout) findViewById(R.id.layout_submit_suc);
        viewSubmitSuc = findViewById(R.id.view_submit_suc);
        etName = (EditText) findViewById(R.id.et_name);
        etCertificateNumber = (EditText) findViewById(R.id.et_certificate_number);
        btnIdPositive = (Button) findViewById(R.id.btn_id_positive);
        btnIdPositive.setOnClickListener(this);
        btnIdBack = (Button) findViewById(R.id.btn_id_back);
        btnIdBack.setOnClickListener(this);
        btnIdHold = (Button) findViewById(R.id.btn_id_hold);
        btnIdHold.setOnClickListener(this);
        ivIdPositive = (ImageView) findViewById(R.id.iv_id_positive);
        ivIdBack = (ImageView) findViewById(R.id.iv_id_back);
        ivIdHold = (ImageView) findViewById(R.id.iv_id_hold);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                String name = etName.getText().toString();
                String certificateNumber = etCertificateNumber.getText().toString();
                // The checks run in this order and only the first failure shows a toast, so an
                // empty name and an empty number together report just the name.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mCtx, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(certificateNumber)) {
                    Toast.makeText(mCtx, "证件号不能为空", Toast.LENGTH_SHORT).show();
                } else if (certificateNumber.length() != 18) {
                    Toast.makeText(mCtx, "请输入合理的身份证号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(idPositivePath)) {
                    Toast.makeText(mCtx, "身份证正面不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(idBackPath)) {
                    Toast.makeText(mCtx, "身份证背面不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(idHoldPath)) {
                    Toast.makeText(mCtx, "手持身份证不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // This order fixes the list order. requestCertification reads index 0 as the
                    // front, 1 as the back and 2 as the hand-held photo.
                    String[] imgs = new String[]{idPositivePath, idBackPath, idHoldPath};
                    // execute returns at once; the copies are written on a worker thread and the
                    // upload starts only from onPostExecute.
                    new PhotoAsyncTask().execute(imgs);
                }
                break;
            case R.id.btn_id_positive:
                // picsLimit 1 asks the picker for a single photo, and the request code tells
                // onActivityResult which slot it fills.
                startActivityForResult(new Intent(context, PickNativePics.class).putExtra("picsLimit", 1),
                        REQUEST_CODE_Positive);
                break;
            case R.id.btn_id_back:
                startActivityForResult(new Intent(context, PickNativePics.class).putExtra("picsLimit", 1),
                        REQUEST_CODE_Back);
                break;
            case R.id.btn_id_hold:
                startActivityForResult(new Intent(context, PickNativePics.class).putExtra("picsLimit", 1),
                        REQUEST_CODE_Hold);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data or an empty photos list leaves the slot as it was; resultCode is
        // not consulted, only whether paths came back.
        if (data != null && data.getStringArrayListExtra("photos") != null && data.getStringArrayListExtra("photos").size() > 0) {
            // Only the first path is used, matching the one-photo limit sent to the picker.
            String path = data.getStringArrayListExtra("photos").get(0);

            switch (requestCode) {
                case REQUEST_CODE_Positive:
                    idPositivePath = path;
                    findViewById(R.id.iv_id_positive_demo).setVisibility(View.GONE);
                    showImage("file://" + path, ivIdPositive, ImageUtils.imgOptionsSmall);
                    break;
                case REQUEST_CODE_Back:
                    idBackPath = path;
                    findViewById(R.id.iv_id_back_demo).setVisibility(View.GONE);
                    showImage("file://" + path, ivIdBack, ImageUtils.imgOptionsSmall);
                    break;
                case REQUEST_CODE_Hold:
                    idHoldPath = path;
                    findViewById(R.id.iv_id_hold_demo).setVisibility(View.GONE);
                    showImage("file://" + path, ivIdHold, ImageUtils.imgOptionsSmall);
                    break;
            }
        }
    }

    /**
     * Takes the three original paths and returns the paths of the copies in the same order, or
     * null if writing any copy fails.
     */
    public class PhotoAsyncTask extends AsyncTask<String, Void, List<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(String... path) {
            try {
                List<String> list = new ArrayList<String>();
                if (path != null && path.length > 0) {
                    for (String p : path) {
                        // An empty path still adds an empty entry, so each result keeps the index
                        // of its input.
                        if (!TextUtils.isEmpty(p)) {
                            Bitmap bitmap = BitmapUtils.getImage(p);
                            // The new name is the current milliseconds, the index and the old
                            // extension. For example, 12345 and "/a/b.png" first give "12345_0.png".
                            String fileName = System.currentTimeMillis() + "_" + list.size() + p.substring(p.lastIndexOf("."));
                            String filePath = FileUtils.getImageFolder() + "/" + fileName;
                            File myCaptureFile = new File(filePath);
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                            // 压缩文件
                            try {
                                // Quality 100 keeps full JPEG quality; the finally block closes
                                // the stream even when compress or flush throws.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                            // The path is added only after the copy is written and closed, so the
                            // upload reads a finished file.
                            list.add(filePath);
                        } else {
                            list.add("");
                        }
                    }
                }
                return list;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("执行失败");
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("执行失败");
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<String> pathNews) {
            super.onPostExecute(pathNews);
            // 图片处理失败时已提示，不再提交
            if (pathNews == null) {
                return;
            }
            // Runs on the UI thread, so requestCertification can read the EditTexts and show the
            // progress bar.
            requestCertification(pathNews);
        }
    }

    private void requestCertification(List<String> pathNews) {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, "", this);
        req.setParam("apiCode", "_user_real_name_certification");
        // Reads exactly three entries; the task always gets three paths from onClick, so its list
        // has three entries unless it returned null, which onPostExecute catches.
        req.setParam("idPositivePath", getImage(new File(pathNews.get(0))));
        req.setParam("idBackPath", getImage(new File(pathNews.get(1))));
        req.setParam("idHoldPath", getImage(new File(pathNews.get(2))));
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("name", etName.getText().toString());
        req.setParam("number", etCertificateNumber.getText().toString());
        // The typed values and the original picked paths, not the JPEG copies, are saved before
        // the request is queued, so they are stored whatever the reply.
        SharedPreference.saveToSP(mCtx, "certification_name", etName.getText().toString());
        SharedPreference.saveToSP(mCtx, "certification_number", etCertificateNumber.getText().toString());
        SharedPreference.saveToSP(mCtx, "certification_idPositivePath", idPositivePath);
        SharedPreference.saveToSP(mCtx, "certification_idBackPath", idBackPath);
        SharedPreference.saveToSP(mCtx, "certification_idHoldPath", idHoldPath);
        // The token is computed from the parameters set so far, so it must come after every other
        // setParam; anything added later is not in the map it was built from.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_SUBMIT, new ReqTag.Builder().handleSimpleRes(true));
    }


    /**
     * Reads the whole file into an array sized by in.available() and returns it Base64-encoded; if
     * opening fails, data stays null and null is passed to Base64.encode.
     */
    private String getImage(File file) {
        InputStream in = null;
        byte[] data = null;
        try {
            in = new FileInputStream(file);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encode(data);
    }


    @Override
    protected void onResponseSuccess(ReqTag reqTag, Object o) {
        super.onResponseSuccess(reqTag, o);
        switch (reqTag.getReqId()) {
            case REQUEST_SUBMIT:
                Toast.makeText(mCtx, "提交成功", Toast.LENGTH_SHORT).show();
                // finish() closes the screen after the toast, and the view updates below run on
                // the activity as it finishes.
                finish();
                layoutSubmitSuc.setVisibility(View.VISIBLE);
                viewSubmitSuc.setVisibility(View.VISIBLE);
                tvSubmit.setClickable(false);
                tvSubmit.setTextColor(getResources().getColor(R.color.gray_cccccc));
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag reqTag, MamaHaoServerError mamaHaoServerError, AbstractRequest.MamaHaoError mamaHaoError) {
        super.onResponseFailure(reqTag, mamaHaoServerError, mamaHaoError);
    }
}
