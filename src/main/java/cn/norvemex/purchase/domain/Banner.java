/*
 * Holds banner entries and a list of user news strings; each getter returns the list as stored,
 * null if it was never set.
 */
package cn.norvemex.purchase.domain;

import java.util.List;

/**
 * banner
 * 
 */
public class Banner {
	private List<InnerBanner> banners;
	private List<String> user_news;

	public List<InnerBanner> getBanners() {
		return banners;
	}

	public void setBanners(List<InnerBanner> banners) {
		this.banners = banners;
	}

	public List<String> getUser_news() {
		return user_news;
	}

	public void setUser_news(List<String> user_news) {
		this.user_news = user_news;
	}

}
