/*
 * Serializable listing of a new device: images, type, brand, model, price and description, plus a
 * list of title-value Attrs rows. Unlike Device, it has no price formatting and no flags, and
 * attrs can only be read.
 */
package cn.norvemex.purchase.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewDevice implements Serializable {

	private ArrayList<String> imgs;
	private String deviceType;
	private String brand;
	private String model;
	private String price;
	private String desc;
	private List<Attrs> attrs;

	/**
	 * Returns the list itself, so edits through it change this object.
	 */
	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<Attrs> getAttrs() {
		return attrs;
	}

}
