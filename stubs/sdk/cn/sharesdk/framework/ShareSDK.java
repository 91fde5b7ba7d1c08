/*
 * Stand-in for MobTech ShareSDK (social sharing SDK, not available from any registry), with only
 * the member the app calls (initSDK) plus the entry point the app's OnekeyShare hands its fields
 * to. Nothing is posted anywhere: share records the fields (and logs the title), and
 * getLastShare reads the last share back.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static Map<String, Object> lastShare;

	private ShareSDK() {
	}

	/** Does nothing: there is no service to sign in to. */
	public static void initSDK(Context context) {
	}

	/**
	 * Shares the fields (keys as OnekeyShare names them: title, titleUrl, text, url, site,
	 * siteUrl, imageUrl, disableSSO). Keeps a copy for getLastShare.
	 */
	public static synchronized void share(Context context, Map<String, Object> fields) {
		lastShare = new HashMap<String, Object>(fields);
		Log.i("ShareSDK", "share: " + fields.get("title"));
	}

	/** A copy of the fields of the last share, or null when nothing was shared. */
	public static synchronized Map<String, Object> getLastShare() {
		return lastShare == null ? null : new HashMap<String, Object>(lastShare);
	}
}
