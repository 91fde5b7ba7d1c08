package cn.norvemex.purchase.dialog;

/**
 * Texts of a YesOrNoDialog: the message, the cancel button and the OK button.
 */
public class YesOrNoDialogEntity {

	private String content;
	private String cancelText;
	private String okText;

	public YesOrNoDialogEntity(String content, String cancelText, String okText) {
		this.content = content;
		this.cancelText = cancelText;
		this.okText = okText;
	}

	public String getContent() {
		return content;
	}

	public String getCancelText() {
		return cancelText;
	}

	public String getOkText() {
		return okText;
	}
}
