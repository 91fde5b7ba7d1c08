/*
 * Follows the same flow as BeanRequest but without a target class. onResponse parses the string
 * reply, checks the "error" member, and on success passes the raw "info" JsonElement to the
 * ApiCallBack for the caller to read. Code "1" reports the server message, and code "2" calls
 * exitLogin without notifying the callback. Parse failures report ParseError and other runtime
 * failures report UnKnowError, always from inside a lock on the callback.
 */
package cn.norvemex.purchase.network;

import android.content.Context;

import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/*********************************************************************************
 * 
 * volley框架请求数据的代理类
 * 
 * 
 **********************************************************************************/
public class JsonElementRequest<V extends MamaHaoServerError> extends
		AbstractRequest<String> implements
        Response.Listener<String> {


	private Class<V> mErrorEntity;

	public JsonElementRequest(Context context, int method, String url,
			ApiCallBack apiCallBack) {
		// Both constructors prefix Constant.URL_BASE, so url is a path relative to that base.
		super(context, method, Constant.URL_BASE+url, apiCallBack);
		this.mListener = this;
        this.mErrorEntity = (Class<V>) (Class) DefaultMamahaoServerError.class;
	}


	/**
	 * Fixes the method to POST and otherwise sets up the same state as the four-argument
	 * constructor.
	 */
	public JsonElementRequest(Context context, String url, ApiCallBack apiCallBack) {
		super(context, Request.Method.POST, Constant.URL_BASE+url, apiCallBack);
		this.mListener = this;
		this.mErrorEntity = (Class<V>) (Class) DefaultMamahaoServerError.class;
	}


	@Override
	public void onResponse(String response) {
		synchronized (mApiCallBack) {
			// JsonSyntaxException and JsonIOException extend JsonParseException, so they are
			// caught ahead of it; all three map to ParseError.
			try {
				JsonParser parser = new JsonParser();
				JsonElement el = parser.parse(response);
				if(el.isJsonObject()){
					//{"error":"1","errorMsg":"错误数据"}代表 错误信息
					//{"error" 0是成功 2是异地登录 1 错误信息
					String errorCode = el.getAsJsonObject().get("error").getAsString();
					// Code "1" wraps errorMsg in a plain MamaHaoServerError and passes no
					// MamaHaoError value.
					if("1".equals(errorCode)){
						MamaHaoServerError error = new MamaHaoServerError();
						error.msg = el.getAsJsonObject().get("errorMsg").getAsString();
						mApiCallBack.onApiFailure(getTag(), error, null);
					}else if("2".equals(errorCode)){
						exitLogin();
					}else{
						// Any other code, including "0", is success. An absent "info" gives null
						// here, while an "info" set to JSON null gives a JsonNull element, so
						// callers should check for both.
						JsonElement info = el.getAsJsonObject().get("info");
						mApiCallBack.onApiOnSuccess(getTag(), info);
					}
				}
				else {
					// A reply that parses to an array or primitive, or an empty reply, which
					// parses to JsonNull, is reported as ParseError.
					mApiCallBack.onApiFailure(getTag(), null, MamaHaoError.ParseError);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				mApiCallBack.onApiFailure(getTag(), null,
						MamaHaoError.ParseError);
			} catch (JsonIOException e) {
				e.printStackTrace();
				mApiCallBack.onApiFailure(getTag(), null,
						MamaHaoError.ParseError);
			} catch (JsonParseException e) {
				e.printStackTrace();
				mApiCallBack.onApiFailure(getTag(), null,
						MamaHaoError.ParseError);
			} catch (RuntimeException e) {
				e.printStackTrace();
				// Here, runtime failures such as a missing member are reported as
				// UnKnowError, as in the other requests.
				mApiCallBack.onApiFailure(getTag(), null,
						MamaHaoError.UnKnowError);
			}
		}
	}

	


	public Class<V> getErrorEntity() {
		return mErrorEntity;
	}

	public void setErrorEntity(Class<V> mErrorEntity) {
		this.mErrorEntity = mErrorEntity;
	}
}
