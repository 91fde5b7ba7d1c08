package cn.norvemex.purchase.network;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/*********************************************************************************
 *
 * A form POST to the server whose answer goes to an ApiCallBack. Subclasses parse the body in
 * their Response.Listener (mListener).
 *
 **********************************************************************************/
public abstract class AbstractRequest<T> extends Request<T> {

	/**
	 * Failures that happen on the client side.
	 */
	public enum MamaHaoError {
		ParseError("数据解析失败"), NoConnectionError("网络连接失败"), TimeoutError("网络连接超时"),
		ServerError("服务器错误"), UnKnowError("未知错误");

		private final String msg;

		MamaHaoError(String msg) {
			this.msg = msg;
		}

		/**
		 * A short text for the user.
		 */
		public String getMsg() {
			return msg;
		}
	}

	public interface ApiCallBack {
		void onApiOnSuccess(ReqTag tag, Object data);

		void onApiFailure(ReqTag tag, MamaHaoServerError error, MamaHaoError clientError);
	}

	protected Response.Listener<T> mListener;

	protected ApiCallBack mApiCallBack;

	private final Map<String, String> mParams = new HashMap<String, String>();

	public AbstractRequest(Context context, int method, String url, ApiCallBack apiCallBack) {
		super(method, url, null);
		mApiCallBack = apiCallBack;
		// Every call goes to the same URL, so a cached answer of one call would be served for
		// another.
		setShouldCache(false);
	}

	/**
	 * A null value removes the key: it is not sent.
	 */
	public void setParam(String key, String value) {
		if (value == null) {
			mParams.remove(key);
		} else {
			mParams.put(key, value);
		}
	}

	public Map<String, String> getParam() {
		return mParams;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public ReqTag getTag() {
		return (ReqTag) super.getTag();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The server writes UTF-8; Volley would read a body without charset as ISO-8859-1.
			return Response.success((T) new String(response.data, "UTF-8"), null);
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		MamaHaoError clientError;
		if (error instanceof NoConnectionError) {
			clientError = MamaHaoError.NoConnectionError;
		} else if (error instanceof TimeoutError) {
			clientError = MamaHaoError.TimeoutError;
		} else if (error instanceof ServerError) {
			clientError = MamaHaoError.ServerError;
		} else if (error instanceof ParseError) {
			clientError = MamaHaoError.ParseError;
		} else {
			clientError = MamaHaoError.UnKnowError;
		}
		mApiCallBack.onApiFailure(getTag(), null, clientError);
	}

	/**
	 * The account was logged in on another device: forgets the login and opens the login screen
	 * in a new task.
	 */
	protected void exitLogin() {
		MyApplication app = MyApplication.getInstance();
		app.setUid("");
		app.setPhone("");
		app.setName("");
		Toast.makeText(app, "您的账号已在其他设备登录，请重新登录", Toast.LENGTH_LONG).show();
		Intent intent = new Intent().setClassName(app, "cn.dorridex.machine.LoginActivity")
				.putExtra("isLaunch", true)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		app.startActivity(intent);
	}
}
