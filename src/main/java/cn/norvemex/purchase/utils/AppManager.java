package cn.norvemex.purchase.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live screens. BaseActivity adds itself in onCreate and removes itself in
 * onDestroy; the push receiver asks for the screen on top.
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The most recently created screen still alive, or null.
	 */
	public synchronized Activity getLastActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}
}
