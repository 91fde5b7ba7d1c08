/*
 * Holds a user's profile fields as raw Strings, and some getters turn missing values into fixed
 * defaults so callers need no null checks.
 */
package cn.norvemex.purchase.domain;

import android.text.TextUtils;

/**
 * 用户信息
 */
public class UserData {
	//用户图像
	private String user_img;
	//用户名字
	private String user_name;
	//用户手机号
	private String user_phone;
	//是否实名认证
	private String isShiming;
	//驾驶技能
	private String jiashijineng;
	//我的设备
	private String wodeshebei;
	//信用登记
	private String xinyongdengji;

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	/**
	 * Only the exact string "1" counts as true; null, "0", "true" or any other value gives false.
	 */
	public boolean getIsShiming() {
		if ("1".equals(isShiming)) {
			return true;
		}else{
			return false;
		}
	}

	public void setIsShiming(String isShiming) {
		this.isShiming = isShiming;
	}

	/**
	 * Null or empty becomes "0", and any other stored text, even blank spaces, is returned as is.
	 * getWodeshebei and getXinyongdengji follow the same rule.
	 */
	public String getJiashijineng() {
		return TextUtils.isEmpty(jiashijineng)?"0":jiashijineng;
	}

	public void setJiashijineng(String jiashijineng) {
		this.jiashijineng = jiashijineng;
	}

	public String getWodeshebei() {
		return TextUtils.isEmpty(wodeshebei)?"0":wodeshebei;
	}

	public void setWodeshebei(String wodeshebei) {
		this.wodeshebei = wodeshebei;
	}

	public String getXinyongdengji() {
		return TextUtils.isEmpty(xinyongdengji)?"0":xinyongdengji;
	}

	public void setXinyongdengji(String xinyongdengji) {
		this.xinyongdengji = xinyongdengji;
	}
}
