package cn.norvemex.purchase.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on numbers given as text, e.g. prices typed by the user.
 */
public class ArithmeticUtil {

	/** v1 × v2, exactly: mul("1.5", "10000") gives 15000.0. */
	public static BigDecimal mul(String v1, String v2) {
		return new BigDecimal(v1).multiply(new BigDecimal(v2));
	}

	/** v1 + v2, exactly. */
	public static BigDecimal add(String v1, String v2) {
		return new BigDecimal(v1).add(new BigDecimal(v2));
	}
}
