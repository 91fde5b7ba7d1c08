package server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/** Profile calls: the wallet. */
final class ProfileApi {

	static void register(Routes r) {
		r.api("_user_balance", ProfileApi::balance);
	}

	/** uid → Balance {totalBalance, bond, cashBalance} as number texts. */
	private static Object balance(Call c) {
		Store.User user = c.user();
		Map<String, String> data = new LinkedHashMap<>();
		data.put("totalBalance", money(user.totalBalance));
		data.put("bond", money(user.bond));
		data.put("cashBalance", money(user.cashBalance));
		return data;
	}

	static String money(BigDecimal amount) {
		return amount.stripTrailingZeros().toPlainString();
	}
}
