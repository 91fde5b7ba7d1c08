package cn.norvemex.purchase.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.AbstractRequest.ApiCallBack;
import cn.norvemex.purchase.network.AbstractRequest.MamaHaoError;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.AppManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of every screen. onCreate registers the screen with AppManager, then calls initView and
 * initData (it sets no content view: subclasses do, in initView or in their own onCreate). Clicks
 * go to processClick, except the title bar's back button, which finishes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, ApiCallBack {

	private static final String TAG = "BaseActivity";

	protected Context context;

	/**
	 * The text line of the progress dialog ("正在上传..."), hidden each time the dialog is shown;
	 * set once showProgressBar has run.
	 */
	protected TextView tv_text;

	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppManager.getInstance().addActivity(this);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		hideProgressBar(null);
		super.onDestroy();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void processClick(View v);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_title_left) {
			finish();
		} else {
			processClick(v);
		}
	}

	/**
	 * Fills the title bar (layout_title_bar) of the content view.
	 *
	 * @param left  Constant.DEFAULT_LEFT_BACK: the back button
	 * @param right a String (text), an Integer (drawable id) or null (the button stays empty);
	 *              its clicks go to processClick in every case
	 */
	protected void initTitleBar(String title, Object left, Object right) {
		((TextView) findViewById(R.id.tv_title_bar)).setText(title);
		findViewById(R.id.bt_title_left).setOnClickListener(this);
		TextView btRight = (TextView) findViewById(R.id.bt_title_right);
		if (right instanceof String) {
			btRight.setText((String) right);
		} else if (right instanceof Integer) {
			Drawable icon = ContextCompat.getDrawable(this, (Integer) right);
			btRight.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}
		btRight.setOnClickListener(this);
	}

	public void addRequestQueue(AbstractRequest<?> req, int reqId) {
		addRequestQueue(req, reqId, new ReqTag.Builder());
	}

	/**
	 * Sends the request; its answer goes to the request's own callback with a ReqTag of reqId and
	 * the builder's flags.
	 */
	public void addRequestQueue(AbstractRequest<?> req, int reqId, ReqTag.Builder builder) {
		req.setTag(builder.reqId(reqId).build());
		NetworkManager.getInstance().addToRequestQueue(req);
	}

	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		if (!tag.isDisAbleHideProgress()) {
			hideProgressBar(null);
		}
		onResponseSuccess(tag, data);
	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error, MamaHaoError clientError) {
		if (!tag.isDisAbleHideProgress()) {
			hideProgressBar(null);
		}
		if (tag.isHandleSimpleRes()) {
			showToast(failureText(error, clientError));
		}
		onResponseFailure(tag, error, clientError);
	}

	/**
	 * The server's message, else the client error's text.
	 */
	static String failureText(MamaHaoServerError error, MamaHaoError clientError) {
		if (error != null) {
			return error.msg;
		}
		return clientError != null ? clientError.getMsg() : MamaHaoError.UnKnowError.getMsg();
	}

	protected void onResponseSuccess(ReqTag tag, Object data) {
	}

	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
	}

	/**
	 * Shows a modal progress dialog.
	 *
	 * @param owner the screen or fragment asking (not read)
	 */
	public void showProgressBar(Object owner) {
		if (mProgressDialog == null) {
			LinearLayout box = new LinearLayout(this);
			box.setOrientation(LinearLayout.VERTICAL);
			box.setGravity(Gravity.CENTER);
			int pad = (int) (24 * getResources().getDisplayMetrics().density);
			box.setPadding(pad, pad, pad, pad);
			box.addView(new ProgressBar(this));
			tv_text = new TextView(this);
			tv_text.setText("正在上传...");
			tv_text.setPadding(0, pad / 2, 0, 0);
			box.addView(tv_text);
			mProgressDialog = new Dialog(this);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setContentView(box);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		tv_text.setVisibility(View.GONE);
		if (!mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.show();
		}
	}

	public void hideProgressBar(Object owner) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The String extra, or null.
	 */
	protected String getIntentExtra(String key) {
		return getIntent().getStringExtra(key);
	}

	protected boolean getIntentExtra(String key, boolean defValue) {
		return getIntent().getBooleanExtra(key, defValue);
	}

	protected int getIntentExtra(String key, int defValue) {
		return getIntent().getIntExtra(key, defValue);
	}

	public void jumpToNextActivity(Class<?> cls, boolean finishSelf) {
		startActivity(new Intent(this, cls));
		if (finishSelf) {
			finish();
		}
	}

	public void jumpToWebview(String url, String title) {
		startActivity(new Intent().setClassName(this, "cn.dorridex.machine.WebViewActivity")
				.putExtra("URI", url).putExtra("title", title));
	}

	public void showImage(String uri, ImageView iv, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, iv, options);
	}

	protected void setText(int viewId, String text) {
		setText(findTextView(viewId), text);
	}

	/**
	 * Shows defText when text is empty.
	 */
	protected void setText(int viewId, String text, String defText) {
		setText(findTextView(viewId), TextUtils.isEmpty(text) ? defText : text);
	}

	protected void setText(TextView tv, String text) {
		tv.setText(text);
	}

	protected TextView findTextView(int id) {
		return (TextView) findViewById(id);
	}

	protected ImageView findImageView(int id) {
		return (ImageView) findViewById(id);
	}

	/**
	 * Shows a push message over the current screen.
	 *
	 * @param extras the push's JSON extras (not shown)
	 */
	public void showNotification(String message, String extras) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Would read the push message aloud; the app has no speech engine, so it is only logged.
	 */
	public void playVoice(String text) {
		Log.i(TAG, "voice: " + text);
	}
}
