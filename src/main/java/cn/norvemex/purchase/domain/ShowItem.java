package cn.norvemex.purchase.domain;

/**
 * One entry of a PickerView: the shown title and the value behind it. (Minimal version written
 * with the widgets; the domain classes bring the full one.)
 */
public class ShowItem {
	private String title;
	private String value;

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
}
