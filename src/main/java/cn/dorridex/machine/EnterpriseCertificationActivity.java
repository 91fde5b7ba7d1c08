/*
 * Collects a company name, a job title and two photos, a business license and an authorization
 * letter, and submits them for enterprise certification. Each photo button opens the picker
 * limited to one image, and onActivityResult stores and previews the path by request code. Submit
 * checks the four inputs, then PhotoAsyncTask re-encodes both photos as JPEG in the background.
 * Its result feeds requestUpdateImg, which Base64-encodes the copies, saves the inputs to shared
 * preferences and queues the request. A successful response closes the screen.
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

/**
 * 企业认证
 */

public class EnterpriseCertificationActivity extends BaseActivity {
	/**
	 * This is the request id that onResponseSuccess switches on.
	 */
	private final int REQUEST_SUBMIT=0;
	
	/**
	 * The two codes are distinct so onActivityResult can tell which picker returned.
	 */
	private final int REQUEST_CODE_LICENSE       = 90 ;               //营业执照图片回顾码
	private final int REQUEST_CODE_AUTH            = 91 ;        //授权书图片回顾码
	
	private ImageView ivBack;
	private TextView tvSubmit;
	private RelativeLayout layoutSubmitSuc;
	private View viewSubmitSuc;
	private EditText etName;
	private EditText etPost;
	private Button btnBusinessLicense;
	private Button btnAuth;
	private ImageView ivBusinessLicense;
	private ImageView ivAuth;
	/**
	 * Both paths stay null until a photo is picked, and submit refuses while either is empty.
	 */
	private String businessLicensePath;
	private String authPath;
	
	private Context mCtx;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_enterprise_cretification);
		mCtx = this;
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvSubmit.setOnClickListener(this);
		
		layoutSubmitSuc = (RelativeLayout) findViewById(R.id.layout_submit_suc);
		viewSubmitSuc = findViewById(R.id.view_submit_suc);
		
		etName = (EditText) findViewById(R.id.et_name);
		etPost = (EditText) findViewById(R.id.et_post);
		
		btnBusinessLicense = (Button) findViewById(R.id.btn_business_license);
		btnBusinessLicense.setOnClickListener(this);
		
		btnAuth = (Button) findViewById(R.id.btn_auth);
		btnAuth.setOnClickListener(this);
		
		ivBusinessLicense = (ImageView) findViewById(R.id.iv_business_license);
		ivAuth = (ImageView) findViewById(R.id.iv_auth);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			String name = etName.getText().toString();
			String post = etPost.getText().toString();
			// The checks run in this order, and the first empty input shows its toast and stops
			// the submit.
			if(TextUtils.isEmpty(name)) {
				Toast.makeText(mCtx, "公司名称不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			if(TextUtils.isEmpty(post)) {
				Toast.makeText(mCtx, "职务不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			if(TextUtils.isEmpty(businessLicensePath)) {
				Toast.makeText(mCtx, "营业执照副本不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			if(TextUtils.isEmpty(authPath)) {
				Toast.makeText(mCtx, "授权书不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Order matters: requestUpdateImg reads index 0 as the license and index 1 as the
			// authorization.
			String imgPath[] = new String [] {businessLicensePath , authPath};
			PhotoAsyncTask task = new PhotoAsyncTask();
			task.execute(imgPath);
			break;
		
		case R.id.btn_business_license:
			// With picsLimit 1 the picker returns a single photo, and only its first element is
			// read.
			startActivityForResult(new Intent(context, PickNativePics.class).putExtra("picsLimit", 1), REQUEST_CODE_LICENSE);	
			break;
		case R.id.btn_auth:
			startActivityForResult(new Intent(context, PickNativePics.class).putExtra("picsLimit", 1), REQUEST_CODE_AUTH);	
			break;
		}
	}

	@Override
	protected void processClick(View v) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick leaves the previous path and preview unchanged.
		if(data!=null && (data.getStringArrayListExtra("photos")!=null && data.getStringArrayListExtra("photos").size()>0)){
			String path = data.getStringArrayListExtra("photos").get(0);
			switch (requestCode) {
			
			case REQUEST_CODE_LICENSE:
				businessLicensePath = path;
				findViewById(R.id.iv_business_license_demo).setVisibility(View.GONE);
				showImage("file://"+ path, ivBusinessLicense, ImageUtils.imgOptionsSmall);
				break;
				
			case REQUEST_CODE_AUTH:
				authPath = path;
				findViewById(R.id.iv_auth_demo).setVisibility(View.GONE);
				showImage("file://"+ path, ivAuth, ImageUtils.imgOptionsSmall);
				break;
			}
		}
	}
	
	/**
	 * 更新图片
	 * @param list
	 */
	private void requestUpdateImg(List<String> list) {
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, "", this);
		req.setParam("apiCode", "_user_enterprise_certification");
		// The list holds the re-encoded copies, while the original picked paths are what get saved
		// to preferences below.
		req.setParam("businessLicensePath", getImage(new File(list.get(0))));
		req.setParam("authPath", getImage(new File(list.get(1))));
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("name", etName.getText().toString());
		req.setParam("post", etPost.getText().toString());
		
		// The inputs are saved locally before the request is sent, whatever its outcome.
		SharedPreference.saveToSP(mCtx, "enterprise_name", etName.getText().toString());
		SharedPreference.saveToSP(mCtx, "enterprise_post", etPost.getText().toString());
		SharedPreference.saveToSP(mCtx, "business_license", businessLicensePath);
		SharedPreference.saveToSP(mCtx, "auth_path", authPath);
		
	    // The token covers the params set above, so it is added last.
	    String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		// No tag is set, so onResponseSuccess switches on the request id alone.
		addRequestQueue(req, REQUEST_SUBMIT, new ReqTag.Builder().handleSimpleRes(true));
	}
	/**
	 * 获取BASE64编码图片
	 * @param file
	 * @return
	 */
	private String getImage(File file) {
		// The whole file is read into one buffer sized by available() and returned as Base64 text.
		// An IOException is only printed, and encoding then proceeds with whatever data holds.
		InputStream in;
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
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case REQUEST_SUBMIT:
			// The screen closes, and the success views are shown and the submit button is greyed
			// and disabled.
			finish();
			layoutSubmitSuc.setVisibility(View.VISIBLE);
			viewSubmitSuc.setVisibility(View.VISIBLE);
			tvSubmit.setClickable(false);
			tvSubmit.setTextColor(getResources().getColor(R.color.gray_cccccc));
			break;
		}
	}
	
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		
	}
	/**
	 * Runs on a worker thread. Each path is decoded to a bitmap and written as JPEG into the image
	 * folder, and the new paths come back in input order. An empty path keeps its slot as "".
	 */
	public class PhotoAsyncTask extends AsyncTask<String, Void, List<String>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<String> doInBackground(String... params) {
			try { 
				List<String> list = new ArrayList<String>();
				if (params != null && params.length > 0) {
					for (String path : params) {
						if (!TextUtils.isEmpty(path)) {
							Bitmap bitmap = BitmapUtils.getImage(path);
							// The name is the current millis, the index and the source extension.
							// For example, "a.png" first at millis 12345 gives "12345_0.png".
							String imgName = String.valueOf(System.currentTimeMillis()) + "_" + list.size() + path.substring(path.lastIndexOf("."));
							String filePath = FileUtils.getImageFolder() + "/" + imgName;
							File myCaptureFile = new File(filePath);
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
							// Quality 100 keeps the highest JPEG setting, so the file is
							// re-encoded, not shrunk by quality.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

							bos.flush();
							bos.close();

							list.add(filePath);
						} else {
							list.add("");
						}
					}
				}
				return list;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// doInBackground runs off the UI thread, so the toast is posted to it.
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
			// Null tells onPostExecute that the copy failed and nothing should be submitted.
			return null;
		}
		
		@Override
		protected void onPostExecute(List<String> list) {
			super.onPostExecute(list);
			// 压缩失败时已提示，不再提交
			if (list == null) {
				return;
			}
			// This runs on the UI thread, so the request is queued from there.
			requestUpdateImg(list);
		}
	}
}
