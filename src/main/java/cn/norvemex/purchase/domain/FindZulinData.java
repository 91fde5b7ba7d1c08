/*
 * Serializable record of one published listing: its publisher and publish time, the equipment
 * asked for (kind, spec, brand, count, factory type), project timing, address, coordinates and
 * description, the price and its terms, the deposit and contract, trade tags, and applyUid,
 * receiveId and takerPhone. It only stores values; being Serializable lets it be put in an Intent
 * extra or a Bundle.
 */
package cn.norvemex.purchase.domain;

import java.io.Serializable;
import java.util.List;

public class FindZulinData implements Serializable {

	private String id;
	private String releaseId;
	private String releaseContact;
	private String releasePhone;
	private String releaseTime;
	private String equipment;
	private String spec;
	private String brand;
	private String counts;
	private String factoryType;
	private String latestComeTime;
	private String projectDuration;
	private String projectAddress;
	/**
	 * Coordinates are text. Double.parseDouble throws NullPointerException on null and
	 * NumberFormatException on anything not numeric, so a caller must guard both.
	 */
	private String projectAddressLat;
	private String projectAddressLon;
	private String city;
	private String projectDescription;
	private String specialRequest;
	/**
	 * Kept as text with its unit in a separate field; nothing here parses or formats it.
	 */
	private String price;
	private String priceUnit;
	/**
	 * These flags are raw text, not booleans: callers compare with "1" themselves, unlike Device's
	 * flag getters.
	 */
	private String isProvidFood; // "1" = yes
	private String isProvidOil; // "1" = yes
	private String freight;
	private String payWay;
	private String agreement;
	/**
	 * Unlike price, a float that defaults to 0 until set.
	 */
	private float deposit;
	/**
	 * Stored and returned without copying.
	 */
	private List<TradeTag> tradeTags;
	private String applyUid;
	private String receiveId;
	private String takerPhone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(String releaseId) {
		this.releaseId = releaseId;
	}

	public String getReleaseContact() {
		return releaseContact;
	}

	public void setReleaseContact(String releaseContact) {
		this.releaseContact = releaseContact;
	}

	public String getReleasePhone() {
		return releasePhone;
	}

	public void setReleasePhone(String releasePhone) {
		this.releasePhone = releasePhone;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	/**
	 * equipment has no setter, and neither do counts, latestComeTime, projectDuration, the address
	 * and its coordinates, specialRequest, priceUnit, both flags and freight: none of them can be
	 * changed through this class.
	 */
	public String getEquipment() {
		return equipment;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCounts() {
		return counts;
	}

	public String getFactoryType() {
		return factoryType;
	}

	public void setFactoryType(String factoryType) {
		this.factoryType = factoryType;
	}

	public String getLatestComeTime() {
		return latestComeTime;
	}

	public String getProjectDuration() {
		return projectDuration;
	}

	public String getProjectAddress() {
		return projectAddress;
	}

	public String getProjectAddressLat() {
		return projectAddressLat;
	}

	public String getProjectAddressLon() {
		return projectAddressLon;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProjectDescription() {
		return projectDescription;
	}

	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}

	public String getSpecialRequest() {
		return specialRequest;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getIsProvidFood() {
		return isProvidFood;
	}

	public String getIsProvidOil() {
		return isProvidOil;
	}

	public String getFreight() {
		return freight;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public float getDeposit() {
		return deposit;
	}

	public void setDeposit(float deposit) {
		this.deposit = deposit;
	}

	public List<TradeTag> getTradeTags() {
		return tradeTags;
	}

	public void setTradeTags(List<TradeTag> tradeTags) {
		this.tradeTags = tradeTags;
	}

	public String getApplyUid() {
		return applyUid;
	}

	public void setApplyUid(String applyUid) {
		this.applyUid = applyUid;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getTakerPhone() {
		return takerPhone;
	}

	public void setTakerPhone(String takerPhone) {
		this.takerPhone = takerPhone;
	}
}
