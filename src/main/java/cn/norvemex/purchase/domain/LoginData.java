/*
 * Values of a logged-in user: id, phone, nickname and avatar, plus a code string. All but code
 * have setters, so code can only be read, while the others can be changed afterward.
 */
package cn.norvemex.purchase.domain;

public class LoginData {

	private String uid;
	private String phone;
	private String nickname;
	private String avatar;
	private String code;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCode() {
		return code;
	}

}
