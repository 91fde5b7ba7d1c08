/*
 * Serializable record of one device the user owns: its id, a status code, equipment type, brand,
 * model, production date, spec, factory type, hours used and city. It has plain getters and
 * setters; being Serializable lets it be put in an Intent extra.
 */
package cn.norvemex.purchase.domain;

import java.io.Serializable;

public class MyDevice implements Serializable {

	private String id;
	private String status; // "1" 空闲, "2" 忙碌
	private String equipmentType;
	private String brand;
	private String model;
	private String productionDate; // yyyy-MM-dd
	private String spec;
	private String factoryType;
	private String useTime;
	private String city;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Takes the raw code, so callers pass "1" or "2" as the comment on status lists; nothing
	 * checks it.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getEquipmentType() {
		return equipmentType;
	}

	public void setEquipmentType(String equipmentType) {
		this.equipmentType = equipmentType;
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

	public String getProductionDate() {
		return productionDate;
	}

	/**
	 * No format check is made; the string is stored as given.
	 */
	public void setProductionDate(String productionDate) {
		this.productionDate = productionDate;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getFactoryType() {
		return factoryType;
	}

	public void setFactoryType(String factoryType) {
		this.factoryType = factoryType;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
