package cn.norvemex.purchase.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps small strings (login fields, share code, device id) across starts of the app.
 */
public class SharedPreference {

	private static final String FILE_NAME = "machine";

	/**
	 * Returns "" for a key never saved.
	 */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveToSP(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
