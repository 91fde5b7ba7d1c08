package cn.norvemex.purchase.widget;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class ContactItemException extends Exception {
	/** Default constructor.*/
	public ContactItemException() {
	}

	/** String constructor.
	 *
	 * @param msg The message to be included in the throwable
	 */
	public ContactItemException(String msg) {
		super(msg);
	}
}
