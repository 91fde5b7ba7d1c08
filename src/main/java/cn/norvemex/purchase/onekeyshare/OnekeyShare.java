package cn.norvemex.purchase.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

/**
 * Collects the fields of one share and hands them to ShareSDK on show.
 */
public class OnekeyShare {

	private final HashMap<String, Object> shareParams = new HashMap<String, Object>();

	public OnekeyShare() {
		shareParams.put("disableSSO", false);
	}

	/** Authorise through the web page instead of the platform's own app. */
	public void disableSSOWhenAuthorize() {
		shareParams.put("disableSSO", true);
	}

	public void setTitle(String title) {
		shareParams.put("title", title);
	}

	/** The link behind the title. */
	public void setTitleUrl(String titleUrl) {
		shareParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParams.put("text", text);
	}

	public void setUrl(String url) {
		shareParams.put("url", url);
	}

	/** The name of the site the share comes from. */
	public void setSite(String site) {
		shareParams.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParams.put("siteUrl", siteUrl);
	}

	public void setImageUrl(String imageUrl) {
		shareParams.put("imageUrl", imageUrl);
	}

	public void show(Context context) {
		ShareSDK.share(context, shareParams);
	}
}
