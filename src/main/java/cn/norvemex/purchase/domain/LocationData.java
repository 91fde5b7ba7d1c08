package cn.norvemex.purchase.domain;

/**
 * A located place: coordinates, a phone and name, the address (location) and "省 市 区" (area).
 */
public class LocationData {

	private double lat;
	private double lon;
	private String phone;
	private String name;
	private String location;
	private String area;

	public LocationData() {
	}

	public LocationData(double lat, double lon, String phone, String name, String location, String area) {
		this.lat = lat;
		this.lon = lon;
		this.phone = phone;
		this.name = name;
		this.location = location;
		this.area = area;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getArea() {
		return area;
	}
}
