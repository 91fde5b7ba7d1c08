package cn.norvemex.purchase.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The profile of _user_info. idNum and enterpriseNum stay null until the user is certified.
 */
public class PersonalBean implements Serializable {

	private String avatar;
	private String tel;
	private String name;
	private String status; // "1" 空闲, "2" 接单
	private String idNum; // 实名认证号
	private String enterpriseNum; // 企业认证号
	private String jiashijineng; // 驾驶技能数
	private String wodeshebei; // 我的设备数
	private String xinyongdengji; // 信用等级

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * True when the status is "1" (空闲).
	 */
	public boolean isStatus() {
		return "1".equals(status);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public String getEnterpriseNum() {
		return enterpriseNum;
	}

	public void setEnterpriseNum(String enterpriseNum) {
		this.enterpriseNum = enterpriseNum;
	}

	/**
	 * Null or empty reads as "0", as do the next two.
	 */
	public String getJiashijineng() {
		return TextUtils.isEmpty(jiashijineng) ? "0" : jiashijineng;
	}

	public void setJiashijineng(String jiashijineng) {
		this.jiashijineng = jiashijineng;
	}

	public String getWodeshebei() {
		return TextUtils.isEmpty(wodeshebei) ? "0" : wodeshebei;
	}

	public void setWodeshebei(String wodeshebei) {
		this.wodeshebei = wodeshebei;
	}

	public String getXinyongdengji() {
		return TextUtils.isEmpty(xinyongdengji) ? "0" : xinyongdengji;
	}

	public void setXinyongdengji(String xinyongdengji) {
		this.xinyongdengji = xinyongdengji;
	}
}
