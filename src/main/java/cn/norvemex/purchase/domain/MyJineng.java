/*
 * Serializable record of one entry of the user: id, equipment type, a status code, a year value as
 * an int, and a certificate flag kept as text, each with a plain getter and setter.
 */
package cn.norvemex.purchase.domain;

import java.io.Serializable;

public class MyJineng implements Serializable {

	private String id;
	private String equipmentType;
	private String status; // "1" 空闲, "2" 忙碌
	/**
	 * An int, so it reads 0 when never set.
	 */
	private int year;
	private String certificate; // "1" = has one

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEquipmentType() {
		return equipmentType;
	}

	public void setEquipmentType(String equipmentType) {
		this.equipmentType = equipmentType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
}
