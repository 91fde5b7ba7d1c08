/*
 * Holds one job posting, with the poster's side (releaseId, releaseContact, releasePhone,
 * releaseTime, applyUid) and the taker's side (receiveId, takerPhone) kept in separate fields.
 * Every value except deposit and tradeTags is a String, so numbers such as price, wage and unit
 * are stored and returned unparsed. Setters store what they are given and getters hand it back
 * unchanged, except getWorkDays, which formats the stored day count for display. The class is
 * Serializable, so an instance can be written with Java serialization, and for that to succeed the
 * TradeTag elements in tradeTags must be serializable too.
 */
package cn.norvemex.purchase.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 接单者发布的工作（负责人发布的工作）
 */
public class FindDriverData implements Serializable {

	private String id;
	//负责人id
	private String applyUid;
	/**
	 * The only numeric field; it reads 0 when never set, while the String fields stay null.
	 */
	private float deposit;
	/**
	 * Stored and returned as the same list reference, so changes a caller makes to the list show
	 * up here.
	 */
	private List<TradeTag> tradeTags;
	private String agreement;
	private String deviceType;
	/**
	 * Yes/no flags such as isHaveCertificates, isHaveEate and isHaveRoom are Strings, and their
	 * values pass through without any checking.
	 */
	private String isHaveCertificates;
	private String exprice;
	private String workSite;
	private String isHaveEate;
	private String isHaveRoom;
	private String wage;
	private String payType;
	private String releaseTime;
	private String releaseContact;
	private String releaseId;
	private String releasePhone;
	//接单者id
	private String receiveId;
	//接单者手机号
	private String takerPhone;
	//工作天数（竣工时间）
	private String workDays;
	//单价
	private String price;
	//工作数量
	private String unit;

	/**
	 * Turns the raw day count into display text. Null, empty or exactly "0" gives "长期", and
	 * anything else gets "天" appended, so "15" gives "15天". Only the exact string "0" is caught,
	 * so "00" gives "00天". The raw value is never returned, so code that needs the number must
	 * keep it elsewhere.
	 */
	public String getWorkDays() {
		if (TextUtils.isEmpty(workDays) || "0".equals(workDays)) {
			return "长期";
		}
		return workDays + "天";
	}

	/**
	 * Stores the raw count and the suffix is added only on read, so pass "15", not "15天", which
	 * would read back as "15天天".
	 */
	public void setWorkDays(String workDays) {
		this.workDays = workDays;
	}

	/**
	 * 获取 负责人id
	 */
	public String getApplyUid() {
		return applyUid;
	}

	/**
	 * 设置 负责人id
	 */
	public void setApplyUid(String applyUid) {
		this.applyUid = applyUid;
	}

	/**
	 * 获取 接单人联系电话
	 */
	public String getTakerPhone() {
		return takerPhone;
	}

	/**
	 * 设置 接单人联系电话
	 */
	public void setTakerPhone(String takerPhone) {
		this.takerPhone = takerPhone;
	}

	/**
	 * 获取 单价
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * 设置 单价
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * 获取 接单人id
	 */
	public String getReceiveId() {
		return receiveId;
	}

	/**
	 * 设置 接单人id
	 */
	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	/**
	 * 获取 触发事件id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置 触发事件id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取押金
	 */
	public float getDeposit() {
		return deposit;
	}

	/**
	 * 设置 押金
	 */
	public void setDeposit(float deposit) {
		this.deposit = deposit;
	}

	/**
	 * 获取tag
	 */
	public List<TradeTag> getTradeTags() {
		return tradeTags;
	}

	/**
	 * 设置 tags
	 */
	public void setTradeTags(List<TradeTag> tradeTags) {
		this.tradeTags = tradeTags;
	}

	/**
	 * 获取 附加要求
	 */
	public String getAgreement() {
		return agreement;
	}

	/**
	 * 设置 附加要求
	 */
	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	/**
	 * 获取 设备(所需的作业设备）
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * 设置 设备类型
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * 获取 是否需要有证书
	 */
	public String getIsHaveCertificates() {
		return isHaveCertificates;
	}

	/**
	 * 设置 是否需要有证书
	 */
	public void setIsHaveCertificates(String isHaveCertificates) {
		this.isHaveCertificates = isHaveCertificates;
	}

	/**
	 * 获取 原价
	 */
	public String getExprice() {
		return exprice;
	}

	/**
	 * 设置 原价
	 */
	public void setExprice(String exprice) {
		this.exprice = exprice;
	}

	/**
	 * 获取 工作地点
	 */
	public String getWorkSite() {
		return workSite;
	}

	/**
	 * 设置 工作地点
	 */
	public void setWorkSite(String workSite) {
		this.workSite = workSite;
	}

	/**
	 * 获取 是否需要提供饭
	 */
	public String getIsHaveEate() {
		return isHaveEate;
	}

	/**
	 * 设置 是否需要提供饭
	 */
	public void setIsHaveEate(String isHaveEate) {
		this.isHaveEate = isHaveEate;
	}

	/**
	 * 获取 是否需要提供住宿
	 */
	public String getIsHaveRoom() {
		return isHaveRoom;
	}

	/**
	 * 设置 是否需要提供住宿
	 */
	public void setIsHaveRoom(String isHaveRoom) {
		this.isHaveRoom = isHaveRoom;
	}

	/**
	 * 获取工资
	 */
	public String getWage() {
		return wage;
	}

	/**
	 * 设置 工资(总)
	 */
	public void setWage(String wage) {
		this.wage = wage;
	}

	/**
	 * 获取 付款方式
	 */
	public String getPayType() {
		return payType;
	}

	/**
	 * 设置 付款方式
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * 获取 负责人发布的时间
	 */
	public String getReleaseTime() {
		return releaseTime;
	}

	/**
	 * 设置 负责人发布的时间
	 */
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	/**
	 * 联系人
	 */
	public String getReleaseContact() {
		return releaseContact;
	}

	public void setReleaseContact(String releaseContact) {
		this.releaseContact = releaseContact;
	}

	/**
	 * 负责人
	 */
	public String getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(String releaseId) {
		this.releaseId = releaseId;
	}

	/**
	 * 负责人手机号
	 */
	public String getReleasePhone() {
		return releasePhone;
	}

	public void setReleasePhone(String releasePhone) {
		this.releasePhone = releasePhone;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}


}
