/*
 * Holds a single value, telnum, as an unparsed String.
 */
package cn.norvemex.purchase.domain;

public class PlatDatas {

	private String telnum;

	public String getTelnum() {
		return telnum;
	}

	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}
}
