package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Trade calls (the 交易 tab): the orders of the find area (Order) as trades of their publisher and
 * taker. The lists and details as each side sees them, deleting one from my list, and the status
 * calls of the app's Constants (1 open, 2 交易中, 3 已完成, 4 已取消, 5 仲裁中, 6/7/8 a request to cancel,
 * end or finish awaiting the other's answer, 9 申请仲裁中): each checked against the status it starts
 * from and the side that may make it, messaging the other side; a trade that ends gives back the
 * deposits it holds. Trades in 5, 6 and 9, which no call of the app makes, come from the seed's
 * "trades": their sides are the users of the phones releasePhone (the publisher, who made the
 * pending request) and takerPhone, once they exist.
 */
final class TradeApi {

	/** An appraisal of a trade's side by the other (list "appraisals"); score 0–10 as the app counts it. */
	static final class Appraisal {
		String orderId;
		String from;
		String to;
		double score;
	}

	/** {apiCode, from status, who may ("p" the publisher, "a" a side, "o" the side that did not ask), to status, message}. */
	private static final String[][] STEPS = {
			{"_cancel_trade", "1", "p", "4", ""},
			{"_end_trade", "2", "a", "7", "对方申请提前结束交易"},
			{"_end_trade_yes", "7", "o", "4", "对方同意提前结束交易"},
			{"_end_trade_no", "7", "o", "2", "对方拒绝提前结束交易"},
			{"_finish_trade", "2", "a", "8", "对方已确认完成交易"},
			{"_finish_trade_yes", "8", "o", "3", "对方同意完成交易"},
			{"_finish_trade_no", "8", "o", "2", "对方拒绝完成交易"},
			{"_cancel_trade_yes", "6", "o", "4", "对方同意取消交易"},
			{"_cancel_trade_no", "6", "o", "2", "对方拒绝取消交易"}};

	/** The row's names by type: goods, price, its unit, time, address (TradeInfo). */
	private static final String[][] ROW = {
			{"equipment", "price", "priceUnit", "latestComeTime", "projectAddress"},
			{"deviceType", "wage", "unit", "", "workSite"},
			{"deviceName", "freeWeight", "", "overTime", ""}};

	static void register(Routes r) {
		r.api("_trade_list", TradeApi::list);
		r.api("_trade_zulin_data", c -> detail(c, "1"));
		r.api("_trade_driver_data", c -> detail(c, "2"));
		r.api("_trade_car_data", c -> detail(c, "3"));
		r.api("_delete_trade", TradeApi::delete);
		r.api("_appraise_trade", TradeApi::appraise);
		for (String[] step : STEPS) {
			r.api(step[0], c -> step(c, step));
		}
	}

	/** The orders, the seed's trades among them, their sides bound to the users of their phones. */
	static List<Order> orders(Store store) {
		List<Order> all = Order.list(store);
		List<Order> seed = store.list("trades", Order.class);
		all.addAll(seed);
		seed.clear();
		for (Order o : all) {
			Store.User publisher = o.releaseId == null ? store.userByPhone(o.fields.get("releasePhone")) : null;
			if (publisher != null) {
				o.releaseId = o.applyUid = publisher.uid;
			}
			Store.User taker = o.receiveId.isEmpty() ? store.userByPhone(o.takerPhone) : null;
			if (taker != null) {
				o.receiveId = taker.uid;
			}
		}
		return all;
	}

	/** uid, status (none: all; 10: 已完成 or 已取消) → [TradeInfo] of the user's trades, newest first, minus those deleted. */
	private static Object list(Call c) {
		String uid = c.user().uid;
		int filter = c.intParam("status", 0);
		List<JsonObject> rows = new ArrayList<>();
		for (Order o : orders(c.store)) {
			int s = o.statusFor(uid);
			if (party(o, uid) && !deleted(c.store).contains(uid + ":" + o.id)
					&& (filter == 0 || s == filter || filter == 10 && (s == 3 || s == 4))) {
				rows.add(0, row(o, c));
			}
		}
		return rows;
	}

	private static JsonObject row(Order o, Call c) {
		JsonObject v = o.view(c);
		String[] names = ROW[Integer.parseInt(o.type) - 1];
		String unit = field(o, names[2]);
		v.addProperty("orderId", o.id);
		v.addProperty("goodsName", field(o, names[0]));
		v.addProperty("price", field(o, names[1]) + "元" + (unit.isEmpty() ? "" : "/" + unit));
		v.addProperty("time", field(o, names[3]));
		v.addProperty("address", field(o, names[4]));
		v.addProperty("workdays", field(o, "workDays"));
		return v;
	}

	/** uid, order_id → the trade as the bean of its type: a side sees it always, others while it is open. */
	private static Object detail(Call c, String type) {
		String uid = c.user().uid;
		orders(c.store);
		Order o = Order.byId(c.store, c.param("order_id"));
		if (o == null || !o.type.equals(type) || !party(o, uid) && o.status != 1) {
			throw new ApiFailure("交易不存在");
		}
		return o.view(c);
	}

	/** uid, order_id → the trade is no longer in the user's lists; only once it has ended (已完成, 已取消). */
	private static Object delete(Call c) {
		Order o = trade(c);
		if (o.status != 3 && o.status != 4) {
			throw new ApiFailure("交易未结束，不能删除");
		}
		deleted(c.store).add(c.param("uid") + ":" + o.id);
		return null;
	}

	/** uid, order_id → the status moves as step says, if the status and the user's side allow it. */
	private static Object step(Call c, String[] step) {
		Order o = trade(c);
		String uid = c.param("uid");
		boolean publisher = uid.equals(o.releaseId);
		if (o.status != Integer.parseInt(step[1]) || step[2].equals("p") && !publisher
				|| step[2].equals("o") && uid.equals(o.applyUid)) {
			throw new ApiFailure("交易状态已变化，请刷新");
		}
		o.status = Integer.parseInt(step[3]);
		o.applyUid = step[2].equals("a") ? uid : "";
		if (o.status == 3 || o.status == 4) {
			for (Map.Entry<String, BigDecimal> held : o.held.entrySet()) {
				Store.User user = c.store.userByUid(held.getKey());
				user.bond = user.bond.subtract(held.getValue());
				user.cashBalance = user.cashBalance.add(held.getValue());
			}
			o.held.clear();
		}
		String other = publisher ? o.receiveId : o.releaseId;
		if (!step[4].isEmpty()) {
			tell(c.store, o, other, step[4]);
		}
		return null;
	}

	/** uid, order_id, honnor, frendly (stars) → the other side's appraisal, once, when the trade is (being) completed. */
	private static Object appraise(Call c) {
		Order o = trade(c);
		String uid = c.param("uid");
		List<Appraisal> all = c.store.list("appraisals", Appraisal.class);
		for (Appraisal a : all) {
			if (a.orderId.equals(o.id) && a.from.equals(uid)) {
				throw new ApiFailure("已评价过");
			}
		}
		if (o.status != 3 && o.status != 8) {
			throw new ApiFailure("交易完成后才能评价");
		}
		Appraisal a = new Appraisal();
		a.orderId = o.id;
		a.from = uid;
		a.to = uid.equals(o.releaseId) ? o.receiveId : o.releaseId;
		a.score = c.intParam("honnor", 0) * 1.6 + c.intParam("frendly", 0) * 0.4;
		all.add(a);
		return null;
	}

	/**
	 * The trades part of a user's credit (0–20): twice the mean score (0–10) the other sides gave
	 * the user's completed trades, one not appraised counting full; 20 before any.
	 */
	static int credit(Store store, String uid) {
		double sum = 0;
		int n = 0;
		for (Order o : orders(store)) {
			if (o.status == 3 && party(o, uid)) {
				double score = 10;
				for (Appraisal a : store.list("appraisals", Appraisal.class)) {
					score = a.orderId.equals(o.id) && a.to.equals(uid) ? a.score : score;
				}
				sum += score;
				n++;
			}
		}
		return n == 0 ? 20 : (int) Math.round(2 * sum / n);
	}

	/** Keeps a trade message for uid (none for nobody): title, and the order's goods and number. */
	static void tell(Store store, Order o, String uid, String title) {
		if (uid != null && !uid.isEmpty()) {
			HomeApi.addMessage(store, uid, "0", title,
					field(o, ROW[Integer.parseInt(o.type) - 1][0]) + "（订单号 " + o.id + "）");
		}
	}

	/** The order of param order_id, one of the user's trades. */
	private static Order trade(Call c) {
		String uid = c.user().uid;
		orders(c.store);
		Order o = Order.byId(c.store, c.param("order_id"));
		if (o == null || !party(o, uid)) {
			throw new ApiFailure("交易不存在");
		}
		return o;
	}

	private static boolean party(Order o, String uid) {
		return uid.equals(o.releaseId) || uid.equals(o.receiveId);
	}

	/** "uid:order id" of each trade a user deleted from the lists. */
	private static List<String> deleted(Store store) {
		return store.list("deleted_trades", String.class);
	}

	private static String field(Order o, String name) {
		String value = o.fields.get(name);
		return value == null ? "" : value;
	}
}
