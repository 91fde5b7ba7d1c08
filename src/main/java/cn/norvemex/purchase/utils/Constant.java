package cn.norvemex.purchase.utils;

/**
 * Constants shared by the screens: the title bar's back button, the server's address and the web
 * pages it serves.
 */
public class Constant {

	/**
	 * Passed as the left item of initTitleBar: the back button that finishes the screen.
	 */
	public static final int DEFAULT_LEFT_BACK = 1;

	/**
	 * Root of every server call; ends with "/". Read from the system property "machine.server";
	 * tests set it directly after starting the server on a free port.
	 */
	public static String URL_BASE = System.getProperty("machine.server", "http://127.0.0.1:8765/");

	/**
	 * Key mixed into the signature of every call (see NetworkManager.getPostToken).
	 */
	public static final String APP_KEY = "dorridex-machine-8d41c7";

	/** 分享页，后接用户的邀请码 */
	public static String URL_SHARE = URL_BASE + "page/share?code=";

	/** 使用帮助 */
	public static String URL_USEHELP = URL_BASE + "page/help";

	/** 用户协议 */
	public static String URL_AGREEMENT = URL_BASE + "page/agreement";
}
