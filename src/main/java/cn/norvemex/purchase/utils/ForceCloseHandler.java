package cn.norvemex.purchase.utils;

import android.content.Context;
import android.util.Log;

/**
 * Crash handler installed at startup: logs an uncaught exception, then hands it to the handler
 * that was installed before. It never ends the process itself.
 */
public class ForceCloseHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ForceCloseHandler";

	private static final ForceCloseHandler instance = new ForceCloseHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static ForceCloseHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
