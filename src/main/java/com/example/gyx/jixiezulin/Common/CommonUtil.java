package com.example.gyx.jixiezulin.Common;

import java.util.regex.Pattern;

public class CommonUtil {

	private static final Pattern MOBILE_NUM = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Whether the text is a mainland mobile number: 11 digits, starting with 13 to 19.
	 */
	public static boolean isMobileNum(String mobile) {
		return MOBILE_NUM.matcher(mobile).matches();
	}
}
