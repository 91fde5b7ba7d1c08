package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Find area calls: the equipment catalogue and the other choices of the order forms (seed sections
 * "equipments", "driver_prices", "car_lengths", "regions"); the orders (Order): posting and
 * editing them, the open ones of a city, and paying a deposit from the balance, which takes one.
 */
final class FindApi {

	/** An equipment type of the seed: its specs, and its brands with their models. */
	static final class Equipment {
		String name;
		boolean hot;
		List<String> specs;
		List<Brand> brands;
	}

	static final class Brand {
		String brand;
		List<String> models;
	}

	static void register(Routes r) {
		r.api("_equipment_types", FindApi::types);
		r.api("_equipment_brands", FindApi::brands);
		r.api("_find_spec", FindApi::specs);
		r.api("_driver_suggested_price", FindApi::driverPrice);
		r.api("_car_suggested_price", c -> Collections.singletonMap("pic", c.url("img/suggest_price.png")));
		r.api("_equipment_length", c -> c.store.list("car_lengths", String.class));
		r.api("_get_region", c -> Collections.singletonMap("province", c.store.list("regions", JsonObject.class)));
		r.api("_find_zulin", c -> post(c, "1"));
		r.api("_find_driver", c -> post(c, "2"));
		r.api("_find_car", c -> post(c, "3"));
		r.api("_find_zulin_list", c -> open(c, "1"));
		r.api("_find_driver_list", c -> open(c, "2"));
		r.api("_find_car_list", c -> open(c, "3"));
		r.api("_rob_trade", FindApi::rob);
		r.api("_pay_deposit", FindApi::payDeposit);
	}

	/** device → {pic, hour, day, month}: the seed's wages of the device, else its first entry. */
	private static Object driverPrice(Call c) {
		JsonObject price = null;
		for (JsonObject p : c.store.list("driver_prices", JsonObject.class)) {
			if (price == null || p.get("device").getAsString().equals(c.param("device"))) {
				price = p;
			}
		}
		price = price.deepCopy();
		price.addProperty("pic", c.url("img/suggest_price.png"));
		return price;
	}

	/** A new order of type from the form, or (order_id) the user's open order updated → AgreementData. */
	private static Object post(Call c, String type) {
		Store.User user = c.user();
		Order o;
		if (c.param("order_id") == null) {
			o = Order.post(c.store, user, type, c.params);
			TradeApi.tell(c.store, o, user.uid, "需求发布成功");
		} else {
			o = Order.byId(c.store, c.param("order_id"));
			if (o == null || !o.type.equals(type) || !o.releaseId.equals(user.uid)) {
				throw new ApiFailure("需求不存在");
			}
			if (o.status != 1) {
				throw new ApiFailure("需求已被承接，不能修改");
			}
			o.fill(user, c.params);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("id", o.id);
		data.put("deposit", o.deposit);
		data.put("agreement", c.url("page/agreement?order=" + o.id));
		data.put("num", 1);
		return data;
	}

	/** city, page (from 1), paseSize → that page of the open orders of type in the city, newest first. */
	private static Object open(Call c, String type) {
		List<JsonObject> open = new ArrayList<>();
		List<Order> all = Order.list(c.store);
		for (int i = all.size() - 1; i >= 0; i--) {
			Order o = all.get(i);
			if (o.type.equals(type) && o.status == 1 && o.inCity(c.param("city"))) {
				open.add(o.view(c));
			}
		}
		int size = Math.max(1, c.intParam("paseSize", 10));
		int from = Math.max(0, (c.intParam("page", 1) - 1) * size);
		return open.subList(Math.min(from, open.size()), Math.min(from + size, open.size()));
	}

	/**
	 * order_id, tags (",a,b") → the tags of an order uid may take are counted; it stays open
	 * until uid's deposit is held (payDeposit).
	 */
	private static Object rob(Call c) {
		Store.User user = c.user();
		Order o = Order.byId(c.store, c.param("order_id"));
		if (o == null) {
			throw new ApiFailure("需求不存在");
		}
		if (user.uid.equals(o.receiveId)) {
			return null;
		}
		if (o.status != 1 || o.releaseId.equals(user.uid)) {
			throw new ApiFailure(o.status != 1 ? "该需求已被承接" : "不能承接自己发布的需求");
		}
		for (String tag : (c.param("tags") == null ? "" : c.param("tags")).split(",")) {
			if (!tag.isEmpty()) {
				o.tag(tag);
			}
		}
		return null;
	}

	/**
	 * order_id, amount → the deposit moves from the cash to the bond; for an order of uid, only
	 * what it does not hold of uid yet, and it holds it; another user's open order is then taken
	 * by uid (a trade of both). Else a guarantee deposit (type "5") of a device buys it (DeviceApi).
	 */
	private static Object payDeposit(Call c) {
		Store.User user = c.user();
		BigDecimal amount = new BigDecimal(c.param("amount"));
		Order o = Order.byId(c.store, c.param("order_id"));
		boolean taking = o != null && !user.uid.equals(o.releaseId) && !user.uid.equals(o.receiveId);
		if (o != null) {
			if (taking && o.status != 1) {
				throw new ApiFailure("该需求已被承接");
			}
			amount = amount.subtract(o.held.getOrDefault(user.uid, BigDecimal.ZERO));
		}
		if (amount.signum() > 0) {
			if (user.cashBalance.compareTo(amount) < 0) {
				throw new ApiFailure("余额不足");
			}
			user.cashBalance = user.cashBalance.subtract(amount);
			user.bond = user.bond.add(amount);
			if (o != null) {
				o.held.merge(user.uid, amount, BigDecimal::add);
			} else {
				DeviceApi.bought(c.store, user.uid, c.param("order_id"), c.param("type"));
			}
		}
		if (taking) {
			o.receiveId = user.uid;
			o.takerPhone = user.phone;
			o.status = 2;
			o.takeTime = Order.now();
			TradeApi.tell(c.store, o, o.releaseId, "您的订单已被抢");
		}
		return null;
	}

	/** → EquipmentDatas {equip_datas: all type names, equip_hot_datas: the hot ones}. */
	private static Object types(Call c) {
		List<String> all = new ArrayList<>();
		List<String> hot = new ArrayList<>();
		for (Equipment e : c.store.list("equipments", Equipment.class)) {
			all.add(e.name);
			if (e.hot) {
				hot.add(e.name);
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("equip_datas", all);
		data.put("equip_hot_datas", hot);
		return data;
	}

	/** equipment → [{brand, models:[String]}]; none for a type not in the catalogue. */
	private static Object brands(Call c) {
		Equipment e = equipment(c);
		return e == null ? Collections.emptyList() : e.brands;
	}

	/** equipment → [String] its specs; none for a type not in the catalogue. */
	private static Object specs(Call c) {
		Equipment e = equipment(c);
		return e == null ? Collections.emptyList() : e.specs;
	}

	private static Equipment equipment(Call c) {
		for (Equipment e : c.store.list("equipments", Equipment.class)) {
			if (e.name.equals(c.param("equipment"))) {
				return e;
			}
		}
		return null;
	}
}
