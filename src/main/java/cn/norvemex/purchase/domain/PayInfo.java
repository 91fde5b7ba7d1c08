package cn.norvemex.purchase.domain;

/**
 * What PayActivity is asked to pay. type: "1" recharge, "2" deposit shortfall of the order id, "3"
 * the publisher's phone of the device id, "5" guarantee of the device id.
 */
public class PayInfo {

	private float amount;
	private String subject;
	private String body;
	private String id;
	private String type;

	public PayInfo(float amount, String subject, String body, String id, String type) {
		this.amount = amount;
		this.subject = subject;
		this.body = body;
		this.id = id;
		this.type = type;
	}

	public float getAmount() {
		return amount;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
