/*
 * One message: title, time and content as text, and a type code that splits trade messages from
 * system ones. It has no setters.
 */
package cn.norvemex.purchase.domain;

public class MessageInfo {

	private String messageTitle;
	private String messageTime;
	private String messageContent;
	private String messageType; // "0" 交易消息, other 系统消息

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getMessageType() {
		return messageType;
	}

}
