package cn.norvemex.purchase.domain;

/**
 * The extras of a push message.
 */
public class NotifyMsg {

	private String type; // "2" trade, "3" red packet, other message
	private String status; // numeric trade status
	private String order_id;
	private String order_type; // "1".."3"

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_type() {
		return order_type;
	}

}
