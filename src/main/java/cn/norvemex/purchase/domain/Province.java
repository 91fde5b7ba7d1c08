package cn.norvemex.purchase.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of Root with its cities, each with its districts (area).
 */
public class Province {

	private String name;
	private List<City> city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<City> getCity() {
		return city;
	}

	public void setCity(List<City> city) {
		this.city = city;
	}

	/**
	 * The province as a picker item whose children are its cities, each with its districts as
	 * children. Places have no value, only a title.
	 */
	public ShowItem changeShowItem() {
		ShowItem provinceItem = new ShowItem(name, null);
		List<ShowItem> cityItems = new ArrayList<ShowItem>();
		if (city != null) {
			for (City c : city) {
				ShowItem cityItem = new ShowItem(c.getName(), null);
				List<ShowItem> areaItems = new ArrayList<ShowItem>();
				if (c.getArea() != null) {
					for (String a : c.getArea()) {
						areaItems.add(new ShowItem(a, null));
					}
				}
				cityItem.setShowItems(areaItems);
				cityItems.add(cityItem);
			}
		}
		provinceItem.setShowItems(cityItems);
		return provinceItem;
	}

	public static class City {

		private String name;
		private List<String> area;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<String> getArea() {
			return area;
		}

	}
}
