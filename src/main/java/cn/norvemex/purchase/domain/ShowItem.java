package cn.norvemex.purchase.domain;

import java.util.List;

/**
 * One option of a picker: the text shown (title), its value, and the options under it (the
 * cities of a province, the districts of a city).
 */
public class ShowItem {

	private String title;
	private String value;
	private List<ShowItem> showItems;

	public ShowItem(String title, String value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public List<ShowItem> getShowItems() {
		return showItems;
	}

	public void setShowItems(List<ShowItem> showItems) {
		this.showItems = showItems;
	}
}
