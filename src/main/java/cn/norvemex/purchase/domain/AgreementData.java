/*
 * Serializable carrier for an agreement: which order or device it concerns (id, with type telling
 * which kind), the deposit, the contract address, a quantity, the amount due as text and a title.
 * It only stores values; being Serializable lets it be put in an Intent extra or a Bundle.
 */
package cn.norvemex.purchase.domain;

import java.io.Serializable;

public class AgreementData implements Serializable {

	private String id; // order or device id
	private String type; // 1 order, 4 published device, 5 guarantee
	private float deposit;
	private String agreement; // contract URL
	private float num;
	private String shouldPay;
	private String allTitle;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getDeposit() {
		return deposit;
	}

	public void setDeposit(float deposit) {
		this.deposit = deposit;
	}

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public void setShouldPay(String shouldPay) {
		this.shouldPay = shouldPay;
	}

	public String getAllTitle() {
		return allTitle;
	}

	public void setAllTitle(String allTitle) {
		this.allTitle = allTitle;
	}
}
