package cn.norvemex.purchase.domain;

/**
 * A province or city of CityBiz; provinces have the parent id ROOT_PARENT_ID.
 */
public class CityBean {

	public static final String ROOT_PARENT_ID = "0";

	private String id;
	private String name;
	private String parentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
