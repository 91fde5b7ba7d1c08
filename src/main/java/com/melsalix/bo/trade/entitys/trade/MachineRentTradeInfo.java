/*
 * Serializable bean that holds one machine-rental trade as strings plus two lists, with a plain
 * getter and setter for each field. No accessor converts, validates or copies anything: getters
 * return the stored reference and setters replace it. Fields never set stay null. Prices, counts,
 * times and coordinates are kept as text, so any numeric use needs the caller to parse them and
 * handle null or malformed values.
 */
package com.melsalix.bo.trade.entitys.trade;

import java.io.Serializable;
import java.util.List;

public class MachineRentTradeInfo implements Serializable{

	/**
	 * Every field, including the lists declared further down, takes part in default Java
	 * serialization of this object.
	 */
	private String goodsName;
	private String goodsPrice;
	private String goodsNum;
	private String postMan;
	private String manufactType;
	private String workTime;
	private String enterTime;
	private String wrokPlace;
	private String projectDescription;
	private String specilDescription;
	/**
	 * Held apart from goodsPrice, and no accessor derives either one from the other.
	 */
	private String rentPrice;
	private String offerAccommodation;
	private String offerOil;
	private String offerTransportaion;
	private String payWay;
	/**
	 * Time values are free text, so their format is whatever the code that sets them chooses.
	 */
	private String postTime;
	private String takeTime;
	private String userId;
	
	/**
	 * Coordinates are strings; a caller that needs numbers must parse them, and an unset value
	 * reaches that parse as null.
	 */
	private String longitude;
	private String latitude;
	
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public String getGoodsNum() {
		return goodsNum;
	}
	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}
	public String getPostTime() {
		return postTime;
	}
	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
	public String getPostMan() {
		return postMan;
	}
	public void setPostMan(String postMan) {
		this.postMan = postMan;
	}
	public String getManufactType() {
		return manufactType;
	}
	public void setManufactType(String manufactType) {
		this.manufactType = manufactType;
	}
	public String getEnterTime() {
		return enterTime;
	}
	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}
	public String getWorkTime() {
		return workTime;
	}
	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
	public String getWrokPlace() {
		return wrokPlace;
	}
	public void setWrokPlace(String wrokPlace) {
		this.wrokPlace = wrokPlace;
	}
	public String getProjectDescription() {
		return projectDescription;
	}
	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}
	public String getSpecilDescription() {
		return specilDescription;
	}
	public void setSpecilDescription(String specilDescription) {
		this.specilDescription = specilDescription;
	}
	public String getRentPrice() {
		return rentPrice;
	}
	public void setRentPrice(String rentPrice) {
		this.rentPrice = rentPrice;
	}
	
	public String getOfferAccommodation() {
		return offerAccommodation;
	}
	public void setOfferAccommodation(String offerAccommodation) {
		this.offerAccommodation = offerAccommodation;
	}
	public String getOfferOil() {
		return offerOil;
	}
	public void setOfferOil(String offerOil) {
		this.offerOil = offerOil;
	}
	public String getOfferTransportaion() {
		return offerTransportaion;
	}
	public void setOfferTransportaion(String offerTransportaion) {
		this.offerTransportaion = offerTransportaion;
	}
	public String getPayWay() {
		return payWay;
	}
	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}
	/**
	 * These are instance fields like the ones above, only declared lower. For the object to
	 * serialize, the list objects and their elements must themselves be serializable.
	 */
	private List<String> allowList;
	private List<WaitLabelInfo> waitList;
	
	public List<String> getAllowList() {
		return allowList;
	}
	/**
	 * Stores the caller's list by reference, so later changes to that list are seen through
	 * getAllowList.
	 */
	public void setAllowList(List<String> allowList) {
		this.allowList = allowList;
	}
	public List<WaitLabelInfo> getWaitList() {
		return waitList;
	}
	/**
	 * Same rule as setAllowList: the stored list is the caller's own object.
	 */
	public void setWaitList(List<WaitLabelInfo> waitList) {
		this.waitList = waitList;
	}
	public String getTakeTime() {
		return takeTime;
	}
	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	
}
