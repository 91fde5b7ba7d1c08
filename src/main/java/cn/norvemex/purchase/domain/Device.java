/*
 * Plain data holder whose only computed value is getFormatPrice; everything else is stored and
 * returned as given. The three flags are read as booleans by comparing with "1", so null or any
 * other text reads false, while setGetTel takes the raw text. Lists are stored and returned
 * without copying, so a form editing a returned list edits this device.
 */
package cn.norvemex.purchase.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A second-hand device of _old_device_lists and _user_secondhand, also the model of the publish and
 * edit forms. The forms write the description and the contact phone under other names
 * (description, releasePhone) than the display reads (desc, phoneNum): both names are the same
 * field. The flags are "1" for yes.
 */
public class Device implements Serializable {

	private String id;
	private ArrayList<String> imgs; // 图片地址; the forms keep local paths here
	private String deviceType;
	private String brand;
	private String model;
	private String specifications;
	private String factoryType;
	private String useTime; // 工作小时
	private String factoryTime;
	private String city; // 省 市 区
	private String price; // 元
	private String desc;
	private String certificate; // "1" 有合格证
	private String invoice;
	private String engineLife;
	private String hydraulicLife;
	private String transmissionLife;
	private String releaseContact;
	private String phoneNum;
	private String releaseTime;
	private String releaseId;
	private String isGuarantee; // 担保交易
	private String isGetGuarantee; // 已申请担保
	private String isGetTel; // 已获取电话
	/**
	 * From here on the amounts are floats that read 0 when never set, unlike price, which is text.
	 */
	private float telprice; // 获取电话的价格
	private float guaranteePrice; // 担保保证金
	private float deposit;
	private List<String> factoryList; // picker options of the forms
	private List<String> fapiaoList;
	private List<String> specList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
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

	public String getFactoryTime() {
		return factoryTime;
	}

	public void setFactoryTime(String factoryTime) {
		this.factoryTime = factoryTime;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * The price in 万元: price 125000 gives "12.5万元"; no price gives "万元".
	 */
	public String getFormatPrice() {
		// Null and "" both take this branch, so the result never starts with "null".
		if (TextUtils.isEmpty(price)) {
			return "万元";
		}
		// Division by 10000 always gives a finite decimal, so divide never throws
		// ArithmeticException here; a price that is not a plain decimal throws
		// NumberFormatException. stripTrailingZeros then toPlainString keeps results plain:
		// "100000" gives 10 rather than 1E+1, "125000.00" gives 12.5, and "5000" gives 0.5.
		return new BigDecimal(price).divide(new BigDecimal(10000)).stripTrailingZeros().toPlainString() + "万元";
	}

	public String getDesc() {
		return desc;
	}

	public String getDescription() {
		return desc;
	}

	/**
	 * The only way this class writes desc.
	 */
	public void setDescription(String description) {
		this.desc = description;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getEngineLife() {
		return engineLife;
	}

	public void setEngineLife(String engineLife) {
		this.engineLife = engineLife;
	}

	public String getHydraulicLife() {
		return hydraulicLife;
	}

	public void setHydraulicLife(String hydraulicLife) {
		this.hydraulicLife = hydraulicLife;
	}

	public String getTransmissionLife() {
		return transmissionLife;
	}

	public void setTransmissionLife(String transmissionLife) {
		this.transmissionLife = transmissionLife;
	}

	public String getReleaseContact() {
		return releaseContact;
	}

	public void setReleaseContact(String releaseContact) {
		this.releaseContact = releaseContact;
	}

	public String getReleasePhone() {
		return phoneNum;
	}

	/**
	 * The only way this class writes phoneNum.
	 */
	public void setReleasePhone(String releasePhone) {
		this.phoneNum = releasePhone;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public String getReleaseId() {
		return releaseId;
	}

	/**
	 * Null or any value but "1" reads false; the same holds for the next two.
	 */
	public boolean isGuarantee() {
		return "1".equals(isGuarantee);
	}

	/**
	 * Read from isGetGuarantee, which has no setter here.
	 */
	public boolean getIsGetGuarantee() {
		return "1".equals(isGetGuarantee);
	}

	public boolean isGetTel() {
		return "1".equals(isGetTel);
	}

	/**
	 * Stores the text as given: only "1" makes isGetTel true afterwards.
	 */
	public void setGetTel(String getTel) {
		this.isGetTel = getTel;
	}

	public float getTelprice() {
		return telprice;
	}

	public float getGuaranteePrice() {
		return guaranteePrice;
	}

	public float getDeposit() {
		return deposit;
	}

	/**
	 * Read back by getFactoryList.
	 */
	public void setFactoryList(List<String> factoryList) {
		this.factoryList = factoryList;
	}

	/**
	 * Null until setFactoryList is called; nothing here supplies a default, and the same holds for
	 * getFapiaoList and getSpecList.
	 */
	public List<String> getFactoryList() {
		return factoryList;
	}

	public List<String> getFapiaoList() {
		return fapiaoList;
	}

	public void setFapiaoList(List<String> fapiaoList) {
		this.fapiaoList = fapiaoList;
	}

	public List<String> getSpecList() {
		return specList;
	}

	public void setSpecList(List<String> specList) {
		this.specList = specList;
	}
}
