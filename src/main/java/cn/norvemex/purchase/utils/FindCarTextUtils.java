package cn.norvemex.purchase.utils;

import java.util.regex.Pattern;

public class FindCarTextUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Whether the text is a mainland mobile number: 11 digits, starting with 13 to 19.
	 */
	public static boolean isMobileNumber(String number) {
		return MOBILE.matcher(number).matches();
	}
}
