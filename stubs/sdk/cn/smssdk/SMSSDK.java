/*
 * Stand-in for MobTech SMSSDK (SMS verification SDK, not available from any registry), with only
 * the members the app calls. No SMS is sent: getVerificationCode has the replacement server (its
 * "sms/code", which plays the SMS service, so that a password reset can bring the code as proof)
 * issue a 4-digit code for the phone number, logs it (tag "SMSSDK") and keeps it, readable with
 * getLastCode(phone); submitVerificationCode accepts only the last code issued for that number.
 * Handlers are called on the calling thread, right away.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import cn.norvemex.purchase.utils.Constant;

public class SMSSDK {

	private static final int EVENT_GET_VERIFICATION_CODE = 2;
	private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	private static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();

	private SMSSDK() {
	}

	/** Does nothing: there is no service to sign in to. */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	/**
	 * Has the server issue a new 4-digit code for the phone (replacing an earlier one), logs it,
	 * and calls afterEvent(2, -1, {country, phone}); afterEvent(2, 0, a Throwable) when the server
	 * can't be reached.
	 */
	public static void getVerificationCode(String country, String phone) {
		String code;
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(Constant.URL_BASE + "sms/code").openConnection();
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(("phone=" + URLEncoder.encode(phone, "UTF-8")).getBytes("UTF-8"));
			}
			try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
				code = new JSONObject(in.useDelimiter("\\A").next()).getString("info");
			}
		} catch (Exception e) {
			notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, e);
			return;
		}
		synchronized (SMSSDK.class) {
			codes.put(phone, code);
		}
		Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
		notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, data(country, phone));
	}

	/**
	 * afterEvent(3, -1, {country, phone}) when code is the last one issued for the phone, else
	 * afterEvent(3, 0, a Throwable).
	 */
	public static void submitVerificationCode(String country, String phone, String code) {
		String issued = getLastCode(phone);
		if (issued != null && issued.equals(code)) {
			notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data(country, phone));
		} else {
			notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	/** The last code issued for the phone, or null when none was. */
	public static synchronized String getLastCode(String phone) {
		return codes.get(phone);
	}

	private static HashMap<String, Object> data(String country, String phone) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("phone", phone);
		return data;
	}

	private static void notifyHandlers(int event, int result, Object data) {
		List<EventHandler> copy;
		synchronized (SMSSDK.class) {
			copy = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : copy) {
			handler.afterEvent(event, result, data);
		}
	}
}
