/*
 * Plain data holder for one trade order row, with no logic of its own. status is the only numeric
 * field; the type code, prices, times, places and contact are all kept as strings, and nothing
 * here converts or checks them. orderId and workdays have getters but no setters in this class.
 */
package com.melsalix.bo.trade.entitys.trade;

/**
 * One row of _trade_list.
 */
public class TradeInfo {

	private int status; // 交易状态, Constants.TRADE_*
	private String orderId;
	private String type; // 1 机械租赁, 2 驾驶员, 3 平板车
	private String goodsName;
	/**
	 * Kept as text, so any arithmetic or formatting on it is up to the code that reads it.
	 */
	private String price;
	private String time;
	private String address;
	private String workdays;
	private String exprice;
	private String startSite;
	private String endSite;
	private String releaseContact;
	private String releaseTime;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWorkdays() {
		return workdays;
	}

	public String getExprice() {
		return exprice;
	}

	public void setExprice(String exprice) {
		this.exprice = exprice;
	}

	public String getStartSite() {
		return startSite;
	}

	public void setStartSite(String startSite) {
		this.startSite = startSite;
	}

	public String getEndSite() {
		return endSite;
	}

	public void setEndSite(String endSite) {
		this.endSite = endSite;
	}

	public String getReleaseContact() {
		return releaseContact;
	}

	public void setReleaseContact(String releaseContact) {
		this.releaseContact = releaseContact;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
}
