/*
 * A named node whose childs are nodes of the same type, so the tree can nest to any depth; childs
 * has no setter.
 */
package cn.norvemex.purchase.domain;

import java.util.List;

public class DeviceAreaType {

	private String name;
	private List<DeviceAreaType> childs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DeviceAreaType> getChilds() {
		return childs;
	}

}
