/*
 * Sends a request through AbstractRequest and turns the reply into a typed object. The constructor
 * registers this instance as its own listener, so the string reply lands in onResponse. There it
 * is parsed as JSON and the "error" member is read. Depending on that code, it reports the server
 * message, calls exitLogin, or converts the "info" member into clazz with Gson and hands it to the
 * ApiCallBack. mErrorEntity defaults to DefaultMamahaoServerError and can be replaced through
 * setErrorEntity.
 */
package cn.norvemex.purchase.network;

import android.content.Context;

import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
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
public class BeanRequest<T, V extends MamaHaoServerError> extends
		AbstractRequest<String> implements Response.Listener<String> {

	private Class<T> clazz;

	private Class<V> mErrorEntity;

	public BeanRequest(Context context, int method, String url,
			ApiCallBack apiCallBack, Class<T> clazz) {
		// The given url is a path appended to Constant.URL_BASE, so pass it without the base.
		super(context, method, Constant.URL_BASE+url, apiCallBack);
		this.mListener = this;
		this.clazz=clazz;
        // The double cast drops the generic check, so this default compiles for any V.
        this.mErrorEntity = (Class<V>) (Class) DefaultMamahaoServerError.class;
	}
	public BeanRequest(Context context, String url,
                       ApiCallBack apiCallBack, Class<T> clazz) {
		// Defaults to POST; the URL_BASE prefix is added once, by the constructor it delegates to.
		this(context, Request.Method.POST, url, apiCallBack, clazz);
	}

	@Override
	public void onResponse(String response) {
		// Delivery happens while holding the callback's lock, so a callback shared by several of
		// these requests gets one result at a time.
		synchronized (mApiCallBack) {
			// JsonSyntaxException and JsonIOException are subclasses of JsonParseException, so
			// they must be caught before it; all three report ParseError.
			try {
				JsonParser parser = new JsonParser();
				JsonElement el = parser.parse(response);
				if(el.isJsonObject()){
					//{"error":"1","errorMsg":"错误数据"}代表 错误信息
					String errorCode = el.getAsJsonObject().get("error").getAsString();
					if("1".equals(errorCode)){
						MamaHaoServerError error = new MamaHaoServerError();
						error.msg = el.getAsJsonObject().get("errorMsg").getAsString();
						mApiCallBack.onApiFailure(getTag(), error, null);
					}else if("2".equals(errorCode)){
						// Code "2" calls exitLogin and reports nothing to the callback.
						exitLogin();
					}else{
						Gson gson = new Gson();
						// Any code other than "1" or "2", including "0", counts as success; if
						// "info" is absent Gson returns null and onApiOnSuccess receives null.
						T info = gson.fromJson(el.getAsJsonObject().get("info"), clazz);
						mApiCallBack.onApiOnSuccess(getTag(), info);
					}
				}
				else {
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
