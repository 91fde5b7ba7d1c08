/*
 * Serializable label made of a text and its count text, both strings, with no logic.
 */
package com.melsalix.bo.trade.entitys.trade;

import java.io.Serializable;

public class WaitLabelInfo implements Serializable {

	private String txt;
	private String num; // already in parentheses, e.g. "(10)"

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
