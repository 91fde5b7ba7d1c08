/*
 * Stand-in for JPush's JPushInterface (push SDK, not available from any registry), with only the
 * members the app calls. It has no network and receives nothing: the action and extra constants
 * are the names the manifest's receiver filter uses, so a broadcast sent with them (e.g. by a
 * test) reaches the app's receiver as a push would. setAliasAndTags always succeeds.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	/** The notification text (String). */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	/** The custom fields, as a JSON object text (String). */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** The notification's id (int). */
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	/** Whether the push connection is up (boolean). */
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private JPushInterface() {
	}

	/** Does nothing: there is no push service to start. */
	public static void init(Context context) {
	}

	/** Answers gotResult(0, alias, tags) later on the main thread. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
