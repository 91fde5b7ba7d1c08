// Stand-in for the JPush client's TagAliasCallback (cn.jpush.android.api), with only the member the
// app calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
