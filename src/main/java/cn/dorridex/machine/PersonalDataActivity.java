/*
 * Shows and edits a user's profile: avatar, masked phone number, name, a two-state work status and
 * two certification numbers, all read from a PersonalBean passed in the launching intent. initView
 * binds the views and the click handler, then initData fills them and starts a timer that
 * re-queries certification data every three seconds. Clicks either open other screens for a
 * result, handled in onActivityResult, or send server requests through addRequestQueue. Replies
 * reach onResponseSuccess by request id and update both personalBean and the views. The avatar
 * path chains picker, clipping screen, a file save on a worker thread, and upload.
 */
package cn.dorridex.machine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorridex.machine.fragment.MyFragment;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.NameData;
import cn.norvemex.purchase.domain.PersonalBean;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Base64;
import cn.norvemex.purchase.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener{

	private Context mCtx;
	private ImageView ivBack;
	private ImageView rivAvatar;
	private TextView tvTel;
	private TextView tvName;
	private TextView tvStatus;
	private ImageView ivStatus;
	private TextView btnNoCertification;
	private TextView btnHasCertification;
	private TextView btnEnterpriseNoCertification;
	private TextView btnEnterpriseHasCertification;
	private LinearLayout layoutTel;
	private LinearLayout layoutName;
	private LinearLayout layoutStatus;
	private LinearLayout layoutCertification;
	private LinearLayout layoutEnterpriseCertification;
	private LinearLayout layoutMofifyPwd;
	/**
	 * Set once from the intent in initData and then changed in place by activity results and
	 * server replies, so later clicks send the latest phone, name and status.
	 */
	private PersonalBean personalBean;
	/**
	 * Codes 100 to 105 key startActivityForResult results, while the ids 0 to 2 below key network
	 * replies; the two sets are matched in different callbacks.
	 */
	private final int REQUEST_CODE_ICON = 100;
	private final int REQUEST_CODE_UPDATE_PHONE = 103;
	private final int REQUEST_CODE_UPDATE_NAME = 104;
	private final int REQUEST_CODE_EDIT_PIC = 105;
	/**
	 * Written on the worker thread after the clipped bitmap is saved, then read on the UI thread
	 * by requestUpdateImg and the preview.
	 */
	private String imgPath;
	private final int REQUEST_UPDATE_IMG = 0;
	private final int REQUEST_UPDATE_STATE = 1;
	private final int REQUEST_NAME_DATA = 2;
	/**
	 * Stays null until startCertificationTimer runs, so a second call while a timer exists
	 * schedules nothing.
	 */
	private Timer timer;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_personal_data);
		mCtx=this;
		ivBack=(ImageView)findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		rivAvatar=(ImageView)findViewById(R.id.riv_avatar);
		tvTel=(TextView)findViewById(R.id.tv_tel);
		tvName=(TextView)findViewById(R.id.tv_name);
		tvStatus=(TextView)findViewById(R.id.tv_status);
		ivStatus=(ImageView)findViewById(R.id.iv_status);
		btnNoCertification=(TextView)findViewById(R.id.btn_no_certification);
		btnHasCertification=(TextView)findViewById(R.id.btn_has_certification);
		btnEnterpriseNoCertification=(TextView)findViewById(R.id.btn_enterprise_no_certification);
		btnEnterpriseHasCertification=(TextView)findViewById(R.id.btn_enterprise_has_certification);
		layoutTel=(LinearLayout)findViewById(R.id.layout_tel);
		layoutTel.setOnClickListener(this);
		layoutName=(LinearLayout)findViewById(R.id.layout_name);
		layoutName.setOnClickListener(this);
		layoutStatus=(LinearLayout)findViewById(R.id.layout_status);
		layoutStatus.setOnClickListener(this);
		layoutCertification=(LinearLayout)findViewById(R.id.layout_certification);
		layoutCertification.setOnClickListener(this);
		layoutEnterpriseCertification=(LinearLayout)findViewById(R.id.layout_enterprise_certification);
		layoutEnterpriseCertification.setOnClickListener(this);
		layoutMofifyPwd=(LinearLayout)findViewById(R.id.layout_mofify_pwd);
		layoutMofifyPwd.setOnClickListener(this);
		// Avatar taps are caught by this separate view, not by rivAvatar itself.
		findViewById(R.id.view_toux).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The intent must carry a PersonalBean under "personData"; if it is missing, the calls
		// below throw a NullPointerException.
		personalBean=(PersonalBean)getIntent().getSerializableExtra("personData");
		showImage(personalBean.getAvatar(),rivAvatar,ImageUtils.imgOptionsSmall);
		// Only 11-character numbers are masked: "13812345678" becomes "138****5678" (first 3 kept,
		// then the last 4 from index 7). Any other length leaves the label unchanged.
		if(!TextUtils.isEmpty(personalBean.getTel())&&personalBean.getTel().length()==11){
			String tel=personalBean.getTel().substring(0,3)+"****"+personalBean.getTel().substring(7);
			tvTel.setText(tel);
		}
		tvName.setText(personalBean.getName());
		// Label and switch image come from the same flag, and onResponseSuccess repeats this pair
		// after each status change.
		if(personalBean.isStatus()){
			tvStatus.setText("空闲");
			ivStatus.setImageResource(R.drawable.bt_switch_on);
		}else{
			tvStatus.setText("接单");
			ivStatus.setImageResource(R.drawable.bt_switch_off);
		}
		// Only null hides the "no certification" button here, so an empty string still shows the
		// has-certification button with an empty number.
		if(personalBean.getIdNum()==null){
			btnNoCertification.setVisibility(View.VISIBLE);
			btnHasCertification.setVisibility(View.GONE);
		}else{
			btnHasCertification.setText("认证号"+personalBean.getIdNum());
			btnNoCertification.setVisibility(View.GONE);
			btnHasCertification.setVisibility(View.VISIBLE);
		}
		if(personalBean.getEnterpriseNum()==null){
			btnEnterpriseNoCertification.setVisibility(View.VISIBLE);
			btnEnterpriseHasCertification.setVisibility(View.GONE);
		}else{
			btnEnterpriseHasCertification.setText("认证号"+personalBean.getEnterpriseNum());
			btnEnterpriseNoCertification.setVisibility(View.GONE);
			btnEnterpriseHasCertification.setVisibility(View.VISIBLE);
		}
		// Polling begins only after the bean has been rendered, so the first reply overwrites
		// values that are already on screen.
		startCertificationTimer();
	}

	@Override
	protected void onResume(){
		super.onResume();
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
		case R.id.view_toux:
			//上传头像
			Intent intent=new Intent(context,PickNativePics.class);
			// A limit of 1 makes the picker return at most one path, and onActivityResult reads
			// only the first.
			intent.putExtra("picsLimit",1);
			startActivityForResult(intent,REQUEST_CODE_ICON);
			break;
		case R.id.layout_tel:
			//修改手机号
			intent=new Intent(mCtx,ModifyTelActivity.class);
			intent.putExtra("tel",personalBean.getTel());
			startActivityForResult(intent,REQUEST_CODE_UPDATE_PHONE);
			break;
		case R.id.layout_name:
			//修改姓名
			intent=new Intent(mCtx, NameCertificationActivity.class).putExtra("isCertification",!TextUtils.isEmpty(personalBean.getIdNum())).putExtra("name",personalBean.getName());
			startActivityForResult(intent,REQUEST_CODE_UPDATE_NAME);
			break;
		case R.id.layout_status:
			//工作状态
			requestUpdateState(personalBean.isStatus()?"2":"1");
			break;
		case R.id.layout_certification:
			// Once a number exists, tapping the row does nothing.
			if(TextUtils.isEmpty(personalBean.getIdNum())){
				//未认证时去实名认证
				intent=new Intent(mCtx, RealNameCertificationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_enterprise_certification:
			if(TextUtils.isEmpty(personalBean.getEnterpriseNum())){
				//未认证时去企业认证
				intent=new Intent(mCtx,EnterpriseCertificationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_mofify_pwd:
			//修改密码
			intent=new Intent(mCtx, ModifyPwdActivity.class);
			intent.putExtra("tel",personalBean.getTel());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent, for example a cancelled screen, is ignored for every
		// request code.
		if(data!=null){
			switch (requestCode) {
			case REQUEST_CODE_ICON:
				// Only the first picked path is passed on to the clipping screen, whose result
				// returns under REQUEST_CODE_EDIT_PIC.
				if(data.getStringArrayListExtra("photos")!=null&&data.getStringArrayListExtra("photos").size()>0){
					Intent intent=new Intent(PersonalDataActivity.this,ClipingActivity.class).putExtra("path", data.getStringArrayListExtra("photos").get(0));
					startActivityForResult(intent,REQUEST_CODE_EDIT_PIC);
				}
				break;
			case REQUEST_CODE_UPDATE_PHONE:
				// The new number is stored even if it is not 11 characters, but the label is only
				// redrawn for 11-character values, as in initData.
				personalBean.setTel((data.getStringExtra("phone")));
				if(!TextUtils.isEmpty(personalBean.getTel())&&personalBean.getTel().length()==11){
					String tel=personalBean.getTel().substring(0,3)+"****"+personalBean.getTel().substring(7);
					tvTel.setText(tel);
				}
				break;
			case REQUEST_CODE_UPDATE_NAME:
				personalBean.setName(data.getStringExtra("name"));
				tvName.setText(personalBean.getName());
				break;
			case REQUEST_CODE_EDIT_PIC:
				// Result 123 carries the clipped image as bytes; result 321 reopens the picker
				// with the same one-photo limit, which restarts the chain.
				if(resultCode==123){
					new Thread(new Runnable() {

						@Override
						public void run() {
                            // Decoding and writing the file run off the UI thread; view updates
                            // and the upload are posted back with runOnUiThread.
                            byte[] datas = data.getByteArrayExtra("bitmap");
                            Bitmap bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
							// If the bytes do not decode to a bitmap, nothing is saved or uploaded
							// and no message is shown.
							if(bitmap!=null){
								try {
									// Prefixing the current time in milliseconds gives each saved
									// crop its own file name instead of overwriting the previous
									// one.
									String headPicName=System.currentTimeMillis()+"clipingPic.jpg";
									File file=ClipingActivity.saveFile(headPicName, bitmap,PersonalDataActivity.this);
									imgPath=file.getAbsolutePath();
									PersonalDataActivity.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// The upload reads imgPath, which is already set
											// because the assignment happens before this runnable
											// is posted.
											requestUpdateImg();
											showImage("file://"+imgPath,rivAvatar,ImageUtils.imgOptionsSmall);
										}
									});
								} catch (IOException e) {
									e.printStackTrace();
									PersonalDataActivity.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showToast("头像保存失败");
										}
									});
								}
							}
						}
					}).start();

					break;
				}else if(resultCode==321){
					startActivityForResult(new Intent(PersonalDataActivity.this, PickNativePics.class).putExtra("picsLimit", 1),REQUEST_CODE_ICON);
					break;
				}
			}
		}
	}

	/**
	 * Sends the whole saved image, Base64-encoded by getImage, as the avatar_url parameter; the
	 * stored avatar only changes when the reply returns the new value.
	 */
	private void requestUpdateImg(){
		showProgressBar(null);
		String apiName="";
		BeanRequest<PersonalBean, DefaultMamahaoServerError> req= new BeanRequest<PersonalBean, DefaultMamahaoServerError>(context, apiName, this, PersonalBean.class);

		req.setParam("apiCode","_user_update_avatar");
		req.setParam("avatar_url",getImage(new File(imgPath)));
		req.setParam("uid",MyApplication.getInstance().getUid());
		// The token is computed from the parameters already set, so every other parameter must be
		// added before this call and the token added last.
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token",token);
		// The avatar upload uses request id REQUEST_UPDATE_IMG, and its success case below is matched
		// by that id.
		addRequestQueue(req, REQUEST_UPDATE_IMG, new ReqTag.Builder().handleSimpleRes(true));
	}

	private void requestUpdateState(String state){
		showProgressBar(null);
		String apiName="";
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, apiName, this);
		req.setParam("apiCode","_user_update_status");
		req.setParam("status", state);
		req.setParam("uid",MyApplication.getInstance().getUid());
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token",token);
		addRequestQueue(req, REQUEST_UPDATE_STATE, new ReqTag.Builder().handleSimpleRes(true));
	}

	/**
	 * Called from the timer every three seconds while the activity lives; unlike the other two
	 * requests it shows no progress bar.
	 */
	private void requestNameData(){
		String apiName="";
		BeanRequest<NameData, DefaultMamahaoServerError> req= new BeanRequest<NameData, DefaultMamahaoServerError>(context, apiName, this, NameData.class);
		req.setParam("apiCode","_user_certification");
		req.setParam("uid",MyApplication.getInstance().getUid());
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token",token);
		addRequestQueue(req, REQUEST_NAME_DATA);
	}

	/**
	 * Reads the file into a buffer sized by available() and returns its Base64 text; after an
	 * IOException it encodes whatever data holds.
	 */
	private String getImage(File imgFile) {  
		byte[] data = null;
		try {
			InputStream in = new FileInputStream(imgFile);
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
		// Any successful reply, including each timer poll, marks the user info as changed for
		// MyFragment.
		MyFragment.isUserInfoChange=true;
		switch (tag.getReqId()) {
		case REQUEST_UPDATE_IMG:
			showToast("修改头像成功");
			personalBean.setAvatar(((PersonalBean)data).getAvatar());
			break;
		case REQUEST_UPDATE_STATE:
			// The value stored is the same one requestUpdateState sent, computed again from the
			// still-unchanged flag; label and switch are then redrawn from whatever isStatus now
			// reports.
			personalBean.setStatus(personalBean.isStatus()?"2":"1");
			if(personalBean.isStatus()){
				tvStatus.setText("空闲");
				ivStatus.setImageResource(R.drawable.bt_switch_on);
			}else{
				tvStatus.setText("接单");
				ivStatus.setImageResource(R.drawable.bt_switch_off);
			}
			break;
		case REQUEST_NAME_DATA:
			// An empty real name only resets the buttons and leaves personalBean's id number as it
			// was; a non-empty one is stored and shown.
			if(TextUtils.isEmpty(((NameData)data).getRealname())){
				btnNoCertification.setVisibility(View.VISIBLE);
				btnHasCertification.setVisibility(View.GONE);
			}else{
				personalBean.setIdNum((((NameData)data).getRealname()));
				btnHasCertification.setText("认证号"+personalBean.getIdNum());
				btnNoCertification.setVisibility(View.GONE);
				btnHasCertification.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(((NameData)data).getEnterprise())){
				btnEnterpriseNoCertification.setVisibility(View.VISIBLE);
				btnEnterpriseHasCertification.setVisibility(View.GONE);
			}else{
				personalBean.setEnterpriseNum((((NameData)data).getEnterprise()));
				btnEnterpriseHasCertification.setText("认证号"+personalBean.getEnterpriseNum());
				btnEnterpriseNoCertification.setVisibility(View.GONE);
				btnEnterpriseHasCertification.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag,
			MamaHaoServerError serverError,
			AbstractRequest.MamaHaoError clientError) {
		// Failures only go to the base class, so a failed status change leaves the local flag and
		// views unchanged.
		super.onResponseFailure(tag, serverError, clientError);
	}

	private void startCertificationTimer() {
		if (timer == null) {
			timer = new Timer();
			// The first run fires after 3000 ms and then repeats every 3000 ms on the Timer's own
			// thread, so each run posts requestNameData to the UI thread to queue it there.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							requestNameData();
						}
					});
				}
			}, 3000,  3000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops polls after the activity is gone. Setting the field to null lets
		// startCertificationTimer create a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
