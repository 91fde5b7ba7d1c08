/*
 * Serializable record of a place: title, address, phone, coordinates, an image, and a description
 * with its own title. The coordinates are doubles, unlike the text coordinates of FindZulinData,
 * and read 0.0 until set; img and desctitle have no setters.
 */
package cn.norvemex.purchase.domain;

import java.io.Serializable;

public class PeijianData implements Serializable {

	private String title;
	private String address;
	private String phone;
	private double lat;
	private double lon;
	private String img;
	private String desctitle;
	private String desc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getImg() {
		return img;
	}

	public String getDesctitle() {
		return desctitle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
