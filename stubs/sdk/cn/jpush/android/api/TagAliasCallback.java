/*
 * Stand-in for JPush's TagAliasCallback (push SDK, not available from any registry), with only the
 * member the app calls. See JPushInterface.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** code 0 = success; 6002 = timeout (the app retries later). */
	void gotResult(int code, String alias, Set<String> tags);
}
