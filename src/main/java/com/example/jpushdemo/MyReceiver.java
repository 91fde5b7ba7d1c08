/*
 * Handles push broadcasts from the JPush SDK in two stages. First, when a broadcast carries no
 * alert text but its extras JSON has a "title", it posts a system notification with that title.
 * getDefaultIntent picks the notification's tap target from the extras' type. If the last tracked
 * activity is a BaseActivity, that activity also shows the message and plays it as voice. Second,
 * it dispatches on the action, and only an opened notification does visible work, starting
 * MessageActivity with the broadcast's extras.
 */
package com.example.jpushdemo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.dorridex.machine.MessageActivity;
import cn.dorridex.machine.R;
import cn.dorridex.machine.RedActivity;
import cn.dorridex.machine.TradeDetailActivity;
import cn.jpush.android.api.JPushInterface;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.NotifyMsg;
import cn.norvemex.purchase.utils.AppManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Pre-incremented before each notify, so the first notification gets id 21, the next 22, and
	 * so on. Earlier notifications are not replaced. The counter is static, since each broadcast
	 * gets a new receiver, and lives as long as the process.
	 */
	static int id = 20;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String messageResult = (String) bundle.get(JPushInterface.EXTRA_ALERT);
		String extrasResult = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// Only a broadcast with empty alert text and non-empty extras builds a notification here;
		// one that carries alert text goes straight to the action dispatch.
		if (TextUtils.isEmpty(messageResult)
				&& !TextUtils.isEmpty(extrasResult)) {
			// If the extras are not a JSON object, parsing or getAsJsonObject throws and onReceive
			// ends before the dispatch below.
			JsonElement jsonElement = new JsonParser().parse(extrasResult);
			if (jsonElement.getAsJsonObject().has("title")) {
				messageResult = jsonElement.getAsJsonObject().get("title")
						.getAsString();
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						context);
				// getDefaultIntent runs while this builder chain is evaluated, before the ++id
				// below, so its request code id + 1 equals the id this notification gets: with id
				// at 20, both are 21.
				mBuilder.setContentTitle("工程机械互联消息").setContentText(messageResult)
						.setContentIntent(
								getDefaultIntent(context,
										PendingIntent.FLAG_UPDATE_CURRENT, messageResult,
										extrasResult)).setWhen(
								System.currentTimeMillis())
						.setPriority(Notification.PRIORITY_DEFAULT)
						.setOngoing(false)
						.setDefaults(Notification.DEFAULT_ALL)
						.setSmallIcon(R.drawable.ic_launcher);
				Notification notification = mBuilder.build();

				// The plain assignment leaves FLAG_AUTO_CANCEL as the only flag, so tapping the
				// notification dismisses it.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(++id, notification);
				// extrasResult is already known to be non-empty here, so whenever this condition
				// holds the last activity gets showNotification and then playVoice.
				if (AppManager.getInstance() != null
						&& AppManager.getInstance().getLastActivity() != null
						&& AppManager.getInstance().getLastActivity() instanceof BaseActivity
						&& !TextUtils.isEmpty(messageResult)) {
					if (!TextUtils.isEmpty(extrasResult)) {
						((BaseActivity) AppManager.getInstance()
								.getLastActivity()).showNotification(
								messageResult, extrasResult);
					}
					((BaseActivity) AppManager.getInstance().getLastActivity())
							.playVoice(messageResult);
				}
			}
		}
		// The registration, notification-received, rich-push and connection-change actions are
		// matched but do nothing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// The receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
			// start one from it.
			Intent i = new Intent(context, MessageActivity.class);
			i.putExtras(bundle);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			// 打开自定义的Activity
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
		}
	}



	/**
	 * Maps the extras' type to a screen: "2" opens TradeDetailActivity with the order's status, id
	 * and order type, "3" opens RedActivity, and anything else opens MessageActivity.
	 */
	public PendingIntent getDefaultIntent(Context mcontext, int flags,
			String messageResult, String extrasResult) {
		NotifyMsg nm = new Gson().fromJson(extrasResult, NotifyMsg.class);
		Intent intent = null;
		if ("2".equals(nm.getType())) {
			intent = new Intent(mcontext, TradeDetailActivity.class);
			intent.putExtra("status", Integer.valueOf(nm.getStatus()));
			intent.putExtra("id", nm.getOrder_id());
			intent.putExtra("type", nm.getOrder_type());
		} else if ("3".equals(nm.getType())) {
			intent = new Intent(mcontext, RedActivity.class);
		} else {
			intent = new Intent(mcontext, MessageActivity.class);
		}
		// The request code is the id the notification gets, so an earlier one keeps its own extras.
		return PendingIntent.getActivity(mcontext, id + 1,
				intent, flags);
	}

	private void processCustomMessage(Context context, Bundle bundle) {

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Produces one "key:..., value:..." line per extra. The notification id is read as an int,
		// the connection change as a boolean and everything else as a string, while the extras
		// JSON is expanded into one line per inner key.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// Empty extras are logged and skipped instead of parsed.
				if (TextUtils
						.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" + myKey
								+ " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A parse failure is only logged; lines already appended stay, and the
					// remaining keys are still read.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
