package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An order of the find area, in the store's list "orders": one record for the three kinds, type
 * "1" 机械租赁, "2" 找驾驶员, "3" 找平板车 (as the app numbers them). Once taken it is a trade of
 * both users. status is the app's trade status (com.melsalix.bo.trade.constants.Constants) as
 * stored: 1 TRADE_WAIT while open, 2 TRADE_ING once taken, then what the trade calls set; a viewer
 * other than the publisher sees an open order as 0 TRADE_ALLOW (statusFor). The form's values are
 * kept in fields under the names the app's beans read (FindZulinData, FindDriverData,
 * FindCarData); view is the reply.
 */
public final class Order {

	public String id;
	public String type;
	/** the publisher's uid */
	public String releaseId;
	/** the taker's uid and phone; "" while open */
	public String receiveId = "";
	public String takerPhone = "";
	/** who made the pending cancel / end / finish request; "" when none */
	public String applyUid = "";
	public int status = 1;
	public String releaseTime;
	/** when it was taken; null while open */
	public String takeTime;
	/** the city the lists find it in, without 市/省 */
	public String city;
	/** what each side pays as deposit (the publisher per machine or car of the order) */
	public float deposit;
	/** the tags ticked by those who took it, counted */
	public List<Tag> tradeTags = new ArrayList<Tag>();
	/** the deposits held: uid → amount, moved from that user's cashBalance to bond */
	public Map<String, BigDecimal> held = new LinkedHashMap<String, BigDecimal>();
	/** the form's values under the reply names (releaseContact, deviceType, carLength, ...) */
	public Map<String, String> fields = new LinkedHashMap<String, String>();

	/** A TradeTag of the app. */
	public static final class Tag {
		public String title;
		public int num;
	}

	/** Request names that the replies name otherwise: {type ("" = all), request name, reply names}. */
	private static final String[][] NAMES = {
			{"2", "equipment", "deviceType"}, {"2", "havecertificates", "isHaveCertificates"},
			{"2", "haveEate", "isHaveEate"}, {"2", "haveRoom", "isHaveRoom"},
			{"3", "contanName", "contancName", "releaseContact"}, {"3", "contanPhone", "contactPhone", "releasePhone"},
			{"", "contanName", "releaseContact"}, {"", "contanPhone", "releasePhone"},
			{"", "apiCode"}, {"", "token"}, {"", "uid"}, {"", "order_id"}};

	private static final String[] SITES = {"projectAddress", "workSite", "startSite", "endSite"};

	public static List<Order> list(Store store) {
		return store.list("orders", Order.class);
	}

	public static Order byId(Store store, String id) {
		for (Order o : list(store)) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** A new open order of type by user from a form's params (as the app sends them), stored. */
	public static Order post(Store store, Store.User user, String type, Map<String, String> params) {
		Order o = new Order();
		o.id = store.newId();
		o.type = type;
		o.releaseId = user.uid;
		o.releaseTime = now();
		o.deposit = "1".equals(type) ? 500 : "2".equals(type) ? 200 : 300;
		o.fill(user, params);
		list(store).add(o);
		return o;
	}

	/** Stores the params sent under their reply names (those not sent stay) and finds the city. */
	void fill(Store.User user, Map<String, String> params) {
		for (Map.Entry<String, String> e : params.entrySet()) {
			String[] names = {"", e.getKey(), e.getKey()};
			for (String[] row : NAMES) {
				if ((row[0].isEmpty() || row[0].equals(type)) && row[1].equals(e.getKey())) {
					names = row;
					break;
				}
			}
			for (int i = 2; i < names.length; i++) {
				fields.put(names[i], e.getValue());
			}
		}
		String site = fields.get("workSite");
		String[] parts = site == null ? new String[0] : site.split(" ");
		city = norm(fields.get("city") != null ? fields.get("city") : parts.length > 1 ? parts[1] : user.city);
	}

	/** In the city: the order's city, or a site naming it. */
	boolean inCity(String name) {
		String q = norm(name);
		if (q.isEmpty() || q.equals(city)) {
			return true;
		}
		for (String key : SITES) {
			if (fields.containsKey(key) && fields.get(key).contains(q)) {
				return true;
			}
		}
		return false;
	}

	/** The status uid sees: an open order is 0 (可抢单) for all but its publisher. */
	public int statusFor(String uid) {
		return status == 1 && !releaseId.equals(uid) ? 0 : status;
	}

	/** Counts one tick of tag title. */
	void tag(String title) {
		for (Tag t : tradeTags) {
			if (t.title.equals(title)) {
				t.num++;
				return;
			}
		}
		Tag t = new Tag();
		t.title = title;
		t.num = 1;
		tradeTags.add(t);
	}

	/** The order as the app's bean of its type, as the call's uid sees it. */
	public JsonObject view(Call c) {
		JsonObject v = new JsonObject();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			v.addProperty(e.getKey(), e.getValue());
		}
		v.addProperty("id", id);
		v.addProperty("type", type);
		v.addProperty("status", statusFor(c.param("uid")));
		v.addProperty("releaseId", releaseId);
		v.addProperty("receiveId", receiveId);
		v.addProperty("takerPhone", takerPhone);
		v.addProperty("applyUid", applyUid);
		v.addProperty("releaseTime", releaseTime);
		v.addProperty("deposit", deposit);
		v.addProperty("agreement", c.url("page/agreement?order=" + id));
		v.add("tradeTags", new Gson().toJsonTree(tradeTags));
		return v;
	}

	/** The kinds by type. */
	private static final String[] KINDS = {"机械租赁", "找驾驶员", "找平板车"};
	/** Each kind's facts in its contract: {label ("": the unit of the fact before), field, unit}. */
	private static final String[][][] TERMS = {
			{{"设备", "equipment", ""}, {"规格", "spec", ""}, {"数量", "counts", "台"}, {"价格", "price", "元"},
					{"", "priceUnit", ""}, {"工期", "projectDuration", ""}, {"最晚进场", "latestComeTime", ""},
					{"工地", "projectAddress", ""}},
			{{"设备", "deviceType", ""}, {"工资", "wage", "元"}, {"", "unit", ""}, {"工作天数", "workDays", "天"},
					{"工地", "workSite", ""}},
			{{"托运设备", "deviceName", ""}, {"重量", "carWeigth", "吨"}, {"车长", "carLength", ""},
					{"车辆", "carNumber", "辆"}, {"运费", "freeWeight", "元"}, {"截止时间", "overTime", ""},
					{"起点", "startSite", ""}, {"终点", "endSite", ""}}};

	/** The order's own facts as it is now, a line each ("label：value"), for its contract page. */
	String contract() {
		StringBuilder sb = new StringBuilder("订单" + id + "：" + KINDS[Integer.parseInt(type) - 1] + "\n发布人："
				+ fields.getOrDefault("releaseContact", ""));
		for (String[] term : TERMS[Integer.parseInt(type) - 1]) {
			String value = fields.get(term[1]);
			if (value != null && !value.isEmpty()) {
				sb.append(term[0].isEmpty() ? "/" : "\n" + term[0] + "：").append(value).append(term[2]);
			}
		}
		return sb.append("\n保证金：").append(deposit).append("元").toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A city's name without 市 or 省 (北京市 → 北京); "" for none. */
	static String norm(String city) {
		String s = city == null ? "" : city.trim();
		return s.endsWith("市") || s.endsWith("省") ? s.substring(0, s.length() - 1) : s;
	}
}
