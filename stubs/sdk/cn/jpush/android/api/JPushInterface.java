// Stand-in for the JPush client's JPushInterface (cn.jpush.android.api), with only the members the
// app calls. It has no network: no push ever arrives through it.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void init(Context context) {
	}

	/** Answers at once with code 0 (success). */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
