/*
 * Carries the home-screen payload: user_news is a list of plain strings for the carousel and
 * industry_infos a list of IndustryInfo entries, both stored and returned by reference.
 */
package cn.norvemex.purchase.domain;

import java.util.List;

/**
 * 首页消息
 */
public class HomeNews {

	//轮播
	private List<String> user_news;

	//行业资讯
	private List<IndustryInfo> industry_infos;

	public List<String> getUser_news() {
		return user_news;
	}

	public void setUser_news(List<String> user_news) {
		this.user_news = user_news;
	}

	public List<IndustryInfo> getIndustry_infos() {
		return industry_infos;
	}

	public void setIndustry_infos(List<IndustryInfo> industry_infos) {
		this.industry_infos = industry_infos;
	}
}
