package cn.norvemex.purchase.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

	/**
	 * Package names of the installed app markets (apps with an activity in the APP_MARKET
	 * category), each once. Empty when there is none.
	 */
	public static List<String> filterInstalledPkgs(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MARKET);
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
		List<String> pkgs = new ArrayList<String>();
		for (ResolveInfo info : infos) {
			String pkg = info.activityInfo.packageName;
			if (!pkgs.contains(pkg)) {
				pkgs.add(pkg);
			}
		}
		return pkgs;
	}

	/**
	 * Opens the detail page of appPkg (market://details?id=appPkg) in the market marketPkg, or in
	 * any market when marketPkg is empty. Throws ActivityNotFoundException when none can open it.
	 */
	public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
		if (!TextUtils.isEmpty(marketPkg)) {
			intent.setPackage(marketPkg);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
