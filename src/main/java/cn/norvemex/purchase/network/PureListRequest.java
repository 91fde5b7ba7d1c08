/*
 * POSTs to URL_BASE plus the given path through AbstractRequest, which hands the UTF-8 body to
 * onResponse because the request is its own listener. onResponse turns the JSON answer into one
 * callback: error "1" becomes a server error carrying errorMsg, "2" logs the user out, and
 * anything else converts each element of info into clazz with Gson. Malformed JSON is reported as
 * ParseError, and other runtime failures as UnKnowError.
 */
package cn.norvemex.purchase.network;

import android.content.Context;

import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/*********************************************************************************
 *
 * A request whose info is a JSON array: the callback gets a List of clazz (empty, never null,
 * when info is missing or null).
 *
 **********************************************************************************/
public class PureListRequest<T, V extends MamaHaoServerError> extends
		AbstractRequest<String> implements Response.Listener<String> {

	private Class<T> clazz;

	public PureListRequest(Context context, String url, ApiCallBack apiCallBack, Class<T> clazz) {
		super(context, Request.Method.POST, Constant.URL_BASE + url, apiCallBack);
		// deliverResponse calls mListener, so without this the body would never reach onResponse.
		this.mListener = this;
		this.clazz = clazz;
	}

	@Override
	public void onResponse(String response) {
		// Requests that share one callback object deliver their answers to it one at a time.
		synchronized (mApiCallBack) {
			try {
				JsonElement el = new JsonParser().parse(response);
				if (!el.isJsonObject()) {
					mApiCallBack.onApiFailure(getTag(), null, MamaHaoError.ParseError);
					return;
				}
				JsonObject obj = el.getAsJsonObject();
				// A missing "error" key makes getAsString throw NullPointerException, which ends
				// up as UnKnowError.
				String errorCode = obj.get("error").getAsString();
				if ("1".equals(errorCode)) {
					MamaHaoServerError error = new MamaHaoServerError();
					error.msg = obj.get("errorMsg").getAsString();
					mApiCallBack.onApiFailure(getTag(), error, null);
				} else if ("2".equals(errorCode)) {
					// No callback follows, so the caller hears neither success nor failure.
					exitLogin();
				} else {
					List<T> list = new ArrayList<T>();
					JsonElement info = obj.get("info");
					if (info != null && !info.isJsonNull()) {
						Gson gson = new Gson();
						// An info that is not an array throws IllegalStateException, reported as
						// UnKnowError.
						for (JsonElement item : info.getAsJsonArray()) {
							list.add(gson.fromJson(item, clazz));
						}
					}
					mApiCallBack.onApiOnSuccess(getTag(), list);
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
				mApiCallBack.onApiFailure(getTag(), null, MamaHaoError.ParseError);
			} catch (RuntimeException e) {
				e.printStackTrace();
				mApiCallBack.onApiFailure(getTag(), null, MamaHaoError.UnKnowError);
			}
		}
	}
}
