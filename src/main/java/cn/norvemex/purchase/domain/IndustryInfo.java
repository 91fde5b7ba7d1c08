/*
 * One industry news item with title, plain content, HTML content and time, all held as unparsed
 * Strings. Every field is a String, so an instance serializes with no further requirements.
 */
package cn.norvemex.purchase.domain;

import java.io.Serializable;

public class IndustryInfo implements Serializable{

	private String industryTitle;

	private String industryContent;

	/**
	 * Set separately from industryContent; nothing here keeps the two in step.
	 */
	private String htmlContent;

	private String industryTime;

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public String getIndustryTitle() {
		return industryTitle;
	}

	public void setIndustryTitle(String industryTitle) {
		this.industryTitle = industryTitle;
	}

	public String getIndustryContent() {
		return industryContent;
	}

	public void setIndustryContent(String industryContent) {
		this.industryContent = industryContent;
	}

	public String getIndustryTime() {
		return industryTime;
	}

	public void setIndustryTime(String industryTime) {
		this.industryTime = industryTime;
	}
}
