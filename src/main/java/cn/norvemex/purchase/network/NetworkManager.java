package cn.norvemex.purchase.network;

import android.content.Context;

import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.SharedPreference;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Holds the Volley queue and signs the calls.
 *
 * A token is computed over all params set so far, so it must be set last:
 * getPostToken = deviceId + "." + md5(canon + "&device=" + deviceId + "&key=" + APP_KEY),
 * getPostTokenWithoutDevice = md5(canon + "&key=" + APP_KEY), where canon is the params except
 * "token", sorted by key, as k=v joined by &amp;.
 */
public class NetworkManager {

	private static final String KEY_DEVICE_ID = "device_id";

	private static NetworkManager instance;

	private RequestQueue mRequestQueue;

	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	/**
	 * Starts a new queue on the application's context (PurchaseApi.init, at each start of the
	 * application), stopping the one before; its requests still under way are cancelled, so their
	 * answers don't reach the new application.
	 */
	public synchronized void newRequestQueue(Context context) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			mRequestQueue.stop();
		}
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public synchronized void addToRequestQueue(Request<?> request) {
		if (mRequestQueue == null) {
			newRequestQueue(MyApplication.applicationContext);
		}
		mRequestQueue.add(request);
	}

	/**
	 * Signature bound to this device: the server answers "2" when the account has since logged in
	 * on another device.
	 */
	public String getPostToken(Map<String, String> params) {
		String deviceId = getDeviceId();
		return deviceId + "." + md5(canon(params) + "&device=" + deviceId + "&key=" + Constant.APP_KEY);
	}

	/**
	 * Signature without the device (calls about another user).
	 */
	public String getPostTokenWithoutDevice(Map<String, String> params) {
		return md5(canon(params) + "&key=" + Constant.APP_KEY);
	}

	/**
	 * A random id made once and kept in SharedPreference.
	 */
	private String getDeviceId() {
		Context context = MyApplication.applicationContext;
		String id = SharedPreference.getString(context, KEY_DEVICE_ID);
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			SharedPreference.saveToSP(context, KEY_DEVICE_ID, id);
		}
		return id;
	}

	private static String canon(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if ("token".equals(e.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
