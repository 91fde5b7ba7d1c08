/*
 * Holds one FindCar-style record in a string-heavy, serializable form: ids, device type and name,
 * car length and weight, start and end sites with their coordinates, over time, payment, contacts,
 * deposit, agreement, trade tags, and release and taker details. Unlike FindCar, the over length
 * and over width flags are strings here, and coordinates are text as well, so this class does no
 * conversion or checking. Each getter returns the field exactly as set: null for unset references
 * and 0.0 for deposit.
 */
package cn.norvemex.purchase.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Default Java serialization writes every non-transient field, so it succeeds only when the
 * runtime list class in tradeTags and each TradeTag element are serializable too.
 */
public class FindCarData implements Serializable {


    private String id;
    private String deviceType;
    private String carLength;
    private String carWeigth;

    /**
     * Because these are String fields with getIsOverLength and setIsOverLength accessors, their
     * bean property names are isOverLength and isOverWidth, while FindCar's boolean versions
     * appear as overLength and overWidth; copying between the two classes has to handle both the
     * name change and the boolean-to-string conversion explicitly.
     */
    private String isOverLength;
    private String isOverWidth;
    private String startSite;
    private String endSite;
    private String overTime;
    private String carNumber;
    private String freeWeight;
    private String payType;
    private String contancName;
    private String contactPhone;
    private String receiveId;

    /**
     * Each coordinate is a separate string, so nothing here checks that a lat and lon pair is
     * complete or numeric, and setting startSite or endSite leaves these coordinate fields
     * unchanged.
     */
    private String startlat;
    private String startlon;
    private String endlat;
    private String endlon;
    /**
     * deposit is a primitive float, so an unset deposit reads as 0.0 and cannot be told apart from
     * a deposit set to zero.
     */
    private float deposit; // 订金
    private String agreement; // 协议
    /**
     * setTradeTags keeps the passed list itself, so edits the caller makes afterward show up in
     * this object and in any later serialized copy of it.
     */
    private List<TradeTag> tradeTags;// 标签
    /**
     * releaseTime is a plain string, so its format is whatever the setter received; no ordering or
     * comparison of times is done here.
     */
    private String releaseTime;
    private String releaseContact;
    private String releaseId;
    private String releasePhone;
    private String takerPhone;
    private String deviceName;
    private String applyUid;

    public String getApplyUid() {
        return applyUid;
    }

    public void setApplyUid(String applyUid) {
        this.applyUid = applyUid;
    }

    public String getTakerPhone() {
        return takerPhone;
    }

    public void setTakerPhone(String takerPhone) {
        this.takerPhone = takerPhone;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getStartlat() {
        return startlat;
    }

    public void setStartlat(String startlat) {
        this.startlat = startlat;
    }

    public String getStartlon() {
        return startlon;
    }

    public void setStartlon(String startlon) {
        this.startlon = startlon;
    }

    public String getEndlat() {
        return endlat;
    }

    public void setEndlat(String endlat) {
        this.endlat = endlat;
    }

    public String getEndlon() {
        return endlon;
    }

    public void setEndlon(String endlon) {
        this.endlon = endlon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getIsOverLength() {
        return isOverLength;
    }

    public void setIsOverLength(String isOverLength) {
        this.isOverLength = isOverLength;
    }

    public String getIsOverWidth() {
        return isOverWidth;
    }

    public void setIsOverWidth(String isOverWidth) {
        this.isOverWidth = isOverWidth;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getCarLength() {
        return carLength;
    }

    public void setCarLength(String carLength) {
        this.carLength = carLength;
    }

    public String getCarWeigth() {
        return carWeigth;
    }

    public void setCarWeigth(String carWeigth) {
        this.carWeigth = carWeigth;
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

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getFreeWeight() {
        return freeWeight;
    }

    public void setFreeWeight(String freeWeight) {
        this.freeWeight = freeWeight;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getContancName() {
        return contancName;
    }

    public void setContancName(String contancName) {
        this.contancName = contancName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getReleaseContact() {
        return releaseContact;
    }

    public void setReleaseContact(String releaseContact) {
        this.releaseContact = releaseContact;
    }

    public String getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(String releaseId) {
        this.releaseId = releaseId;
    }

    public String getReleasePhone() {
        return releasePhone;
    }

    public void setReleasePhone(String releasePhone) {
        this.releasePhone = releasePhone;
    }
}
