/*
 * Serializable holder for three balance amounts stored as strings and read back as floats. Each
 * getter returns 0 for null or empty text and otherwise parses it, so "12.50" gives 12.5, while
 * non-numeric text throws NumberFormatException from Float.parseFloat.
 */
package cn.norvemex.purchase.domain;

import android.text.TextUtils;

import java.io.Serializable;

public class Balance implements Serializable {
	private String totalBalance; // 用户总余额
	private String bond;// 保证金
	private String cashBalance;// 可离柜钱包

	public float getTotalBalance() {
		return TextUtils.isEmpty(totalBalance) ? 0 : Float.parseFloat(totalBalance);
	}

	public void setTotalBalance(String totalBalance) {
		this.totalBalance = totalBalance;
	}

	public float getBond() {
		return TextUtils.isEmpty(bond) ? 0 : Float.parseFloat(bond);
	}

	public void setBond(String bond) {
		this.bond = bond;
	}

	public float getCashBalance() {
		return TextUtils.isEmpty(cashBalance) ? 0 : Float.parseFloat(cashBalance);
	}

	public void setCashBalance(String cashBalance) {
		this.cashBalance = cashBalance;
	}

}
