/*
 * Holds a title with an integer count; being Serializable, an instance can be written with Java
 * serialization as a whole.
 */
package cn.norvemex.purchase.domain;

import java.io.Serializable;

public class TradeTag implements Serializable {

	private String title;
	private int num;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
