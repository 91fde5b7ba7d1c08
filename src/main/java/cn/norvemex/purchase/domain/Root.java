package cn.norvemex.purchase.domain;

import java.util.List;

/**
 * The region tree of _get_region and R.string.city_json:
 * {"province":[{"name":"四川省","city":[{"name":"成都市","area":["金牛区","武侯区"]}]}]}
 */
public class Root {

	private List<Province> province;

	public List<Province> getProvince() {
		return province;
	}

	public void setProvince(List<Province> province) {
		this.province = province;
	}
}
