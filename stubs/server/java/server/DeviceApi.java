package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Devices area calls: the second-hand market (publishing with photos, the filtered and paged list,
 * editing, taking off sale, buying the publisher's phone or a guaranteed trade, my published and
 * bought devices), the owned-device registry, and the new-device catalogue (seed "new_devices";
 * the price filter's labels are the seed's "device_prices").
 */
public final class DeviceApi {

	/** The platform's rules: the price of a publisher's phone, the publisher's deposit, the guarantee rate. */
	static final float TEL_PRICE = 20;
	static final float DEPOSIT = 500;
	static final BigDecimal GUARANTEE_RATE = new BigDecimal("0.05");

	/** A second-hand device (list "useds"): its fields are the app's Device; releaseId is the owner. */
	public static final class Used {
		public String id;
		public List<String> imgs = new ArrayList<>();
		public String deviceType, brand, model, specifications, factoryType, useTime, factoryTime, city, price, desc;
		public String certificate, invoice, engineLife, hydraulicLife, transmissionLife, releaseContact, phoneNum;
		public String releaseTime, releaseId, isGuarantee;
		public float telprice = TEL_PRICE, guaranteePrice, deposit = DEPOSIT;
		public transient boolean onSale = true;
		/** who bought the phone, who paid a guarantee */
		public transient List<String> buyers = new ArrayList<>(), guarantors = new ArrayList<>();
	}

	/** An owned device of the registry (list "owned"). */
	public static final class Owned {
		public String id;
		public transient String uid;
		public String status = "1";
		public String equipmentType, brand, model, productionDate, spec, factoryType, useTime, city;
	}

	static void register(Routes r) {
		r.api("_device_navi", DeviceApi::navi);
		r.api("_old_device_lists", DeviceApi::market);
		r.api("_old_device_info", c -> view(used(c, c.param("id")), c.param("uid")));
		r.api("_use_red", DeviceApi::useRed);
		r.api("_get_contacts", DeviceApi::contacts);
		r.api("_apply_old_device_guarantee", DeviceApi::applyGuarantee);
		r.api("_publish_old_devices", DeviceApi::publish);
		r.api("_user_saveused", DeviceApi::save);
		r.api("_user_deleteused", c -> {
			own(c).onSale = false;
			return null;
		});
		r.api("_user_secondhand", DeviceApi::mine);
		r.api("_my_device_list", c -> owned(c.store, c.user().uid));
		r.api("_modify_device_state", DeviceApi::state);
		r.api("_delete_device", c -> {
			c.store.list("owned", Owned.class).remove(owned(c));
			return null;
		});
		r.api("_add_device", DeviceApi::addOwned);
		r.api("_new_device_lists", c -> page(c, catalogue(c)));
		r.api("_new_device_detail", DeviceApi::newDevice);
		r.path("User/search", c -> {
			if (c.param("key") == null) {
				throw new ApiFailure("请输入搜索内容");
			}
			return new JsonObject();
		});
	}

	/** → DeviceConditionData: types → brands, provinces → cities (each with 全部), price and guarantee labels. */
	private static Object navi(Call c) {
		List<Map<String, Object>> types = new ArrayList<>();
		types.add(area("全部"));
		for (FindApi.Equipment e : c.store.list("equipments", FindApi.Equipment.class)) {
			Map<String, Object> type = area(e.name);
			for (FindApi.Brand b : e.brands) {
				childs(type).add(area(b.brand));
			}
			types.add(type);
		}
		List<Map<String, Object>> regions = new ArrayList<>();
		regions.add(area("全部"));
		for (JsonObject p : c.store.list("regions", JsonObject.class)) {
			Map<String, Object> province = area(p.get("name").getAsString());
			p.getAsJsonArray("city").forEach(city -> childs(province).add(area(city.getAsJsonObject().get("name").getAsString())));
			regions.add(province);
		}
		List<String> prices = new ArrayList<>();
		c.store.list("device_prices", JsonObject.class).forEach(p -> prices.add(p.get("label").getAsString()));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("mDeviceAreaTypesJixing", types);
		data.put("mDeviceAreaTypesDiqu", regions);
		data.put("mPriceGuaranteeTypesPrice", prices);
		data.put("mPriceGuaranteeTypesDanbao", new String[] {"不限担保", "担保交易", "非担保交易"});
		return data;
	}

	private static Map<String, Object> area(String name) {
		Map<String, Object> area = new LinkedHashMap<>();
		area.put("name", name);
		area.put("childs", new ArrayList<>(Collections.singletonList(Collections.singletonMap("name", "全部"))));
		return area;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> childs(Map<String, Object> area) {
		return (List<Object>) area.get("childs");
	}

	/**
	 * page, paseSize, equipment, brand (absent or 全部: any), province, city (parts of the device's
	 * city), price and guarantee (labels of _device_navi), uid → that page of the devices on sale,
	 * newest first.
	 */
	private static Object market(Call c) {
		JsonObject price = null;
		for (JsonObject p : c.store.list("device_prices", JsonObject.class)) {
			price = p.get("label").getAsString().equals(c.param("price")) ? p : price;
		}
		String guarantee = "担保交易".equals(c.param("guarantee")) ? "1" : "非担保交易".equals(c.param("guarantee")) ? "0" : null;
		List<JsonObject> found = new ArrayList<>();
		List<Used> all = useds(c.store);
		for (int i = all.size() - 1; i >= 0; i--) {
			Used d = all.get(i);
			BigDecimal yuan = new BigDecimal(d.price);
			if (d.onSale && any(c.param("equipment"), d.deviceType) && any(c.param("brand"), d.brand)
					&& part(c.param("province"), d.city) && part(c.param("city"), d.city)
					&& (guarantee == null || guarantee.equals(d.isGuarantee))
					&& (price == null || !price.has("min") || yuan.compareTo(price.get("min").getAsBigDecimal()) >= 0)
					&& (price == null || !price.has("max") || yuan.compareTo(price.get("max").getAsBigDecimal()) < 0)) {
				found.add(view(d, c.param("uid")));
			}
		}
		return page(c, found);
	}

	private static boolean any(String filter, String value) {
		return filter == null || filter.isEmpty() || "全部".equals(filter) || filter.equals(value);
	}

	private static boolean part(String filter, String value) {
		return filter == null || value.contains(filter);
	}

	/** page (from 1), paseSize → that slice of the list. */
	private static <T> List<T> page(Call c, List<T> list) {
		int size = Math.max(1, c.intParam("paseSize", 10));
		int from = Math.max(0, (c.intParam("page", 1) - 1) * size);
		return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
	}

	/** The device as uid sees it: isGetTel / isGetGuarantee "1" once uid paid for them. */
	private static JsonObject view(Used d, String uid) {
		JsonObject view = new Gson().toJsonTree(d).getAsJsonObject();
		view.addProperty("isGetTel", d.buyers.contains(uid) ? "1" : "0");
		view.addProperty("isGetGuarantee", d.guarantors.contains(uid) ? "1" : "0");
		return view;
	}

	/** uid, red_id, order_no → the red packet is spent by uid. */
	private static Object useRed(Call c) {
		String uid = c.user().uid;
		for (ProfileApi.Red red : c.store.list("reds", ProfileApi.Red.class)) {
			if (red.id.equals(c.param("red_id")) && !red.usedBy.contains(uid)) {
				red.usedBy.add(uid);
				return null;
			}
		}
		throw new ApiFailure("红包不可用");
	}

	/** uid, device_id → the publisher's contact, for one who paid for the phone or a guarantee. */
	private static Object contacts(Call c) {
		String uid = c.user().uid;
		Used d = used(c, c.param("device_id"));
		if (!d.buyers.contains(uid) && !d.guarantors.contains(uid)) {
			throw new ApiFailure("请先支付获取联系方式");
		}
		Map<String, String> data = new LinkedHashMap<>();
		data.put("releaseContact", d.releaseContact);
		data.put("phoneNum", d.phoneNum);
		return data;
	}

	/** uid, id → AgreementData of the guarantee deposit of a guaranteed device of another user. */
	private static Object applyGuarantee(Call c) {
		String uid = c.user().uid;
		Used d = used(c, c.param("id"));
		if (!d.onSale || !"1".equals(d.isGuarantee) || d.releaseId.equals(uid)) {
			throw new ApiFailure(d.releaseId.equals(uid) ? "不能购买自己发布的设备" : "该设备不能申请担保交易");
		}
		return agreement(c, d, d.guaranteePrice);
	}

	private static Object agreement(Call c, Used d, float deposit) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("id", d.id);
		data.put("deposit", deposit);
		data.put("agreement", c.url("page/agreement?device=" + d.id));
		data.put("num", 1);
		return data;
	}

	/**
	 * A paid pay order (PayApi) of type "3" (the phone) or a guarantee deposit "5" (PayApi, or
	 * FindApi's _pay_deposit) of device id: uid has bought it. Other types and ids: nothing.
	 */
	static void bought(Store store, String uid, String id, String type) {
		for (Used d : useds(store)) {
			if (d.id.equals(id) && ("3".equals(type) || "5".equals(type))) {
				("3".equals(type) ? d.buyers : d.guarantors).add(uid);
			}
		}
	}

	/** The form of a device (see fill) with images_1…N → a new device on sale; AgreementData of its deposit. */
	private static Object publish(Call c) {
		if (c.param("images_1") == null) {
			throw new ApiFailure("请上传设备图片");
		}
		Used d = publish(c.store, c.user().uid, c.params, c);
		return agreement(c, d, d.deposit);
	}

	/** A new device of uid on sale from the form (see fill); c saves its images (none: c may be null). */
	public static Used publish(Store store, String uid, Map<String, String> form, Call c) {
		Used d = new Used();
		d.id = store.newId();
		d.releaseId = uid;
		d.releaseTime = Order.now();
		fill(d, form, c);
		useds(store).add(d);
		return d;
	}

	/** id (absent: a new device), uid and the form → the owner's device changed; new photos replace the old. */
	private static Object save(Call c) {
		if (c.param("id") == null) {
			publish(c.store, c.user().uid, c.params, c);
		} else {
			fill(own(c), c.params, c);
		}
		return null;
	}

	/**
	 * equipment, brand, model, spec, factoryType, city, price (yuan), useTime, factoryTime,
	 * description, certificate, invoice, engineLife, hydraulicLife, transmissionLife, contacts,
	 * phoneNum, is_assure (a guaranteed trade), images_1…N (Base64).
	 */
	private static void fill(Used d, Map<String, String> p, Call c) {
		String[] required = {p.get("equipment"), p.get("city"), p.get("useTime"), p.get("phoneNum")};
		for (String value : required) {
			if (value == null || value.trim().isEmpty()) {
				throw new ApiFailure("信息填写不完整");
			}
		}
		BigDecimal price;
		try {
			price = new BigDecimal(p.get("price"));
		} catch (RuntimeException e) {
			throw new ApiFailure("价格有误");
		}
		d.price = price.stripTrailingZeros().toPlainString();
		d.guaranteePrice = price.multiply(GUARANTEE_RATE).floatValue();
		d.deviceType = p.get("equipment");
		d.brand = p.get("brand");
		d.model = p.get("model");
		d.specifications = p.get("spec");
		d.factoryType = p.get("factoryType");
		d.city = p.get("city");
		d.useTime = p.get("useTime");
		d.factoryTime = p.get("factoryTime");
		d.desc = p.get("description");
		d.certificate = "1".equals(p.get("certificate")) ? "1" : "0";
		d.invoice = p.get("invoice");
		d.engineLife = p.get("engineLife");
		d.hydraulicLife = p.get("hydraulicLife");
		d.transmissionLife = p.get("transmissionLife");
		d.releaseContact = p.get("contacts");
		d.phoneNum = p.get("phoneNum");
		d.isGuarantee = "1".equals(p.get("is_assure")) ? "1" : "0";
		List<String> imgs = new ArrayList<>();
		for (int i = 1; p.get("images_" + i) != null; i++) {
			imgs.add(c.saveImage(p.get("images_" + i)));
		}
		if (!imgs.isEmpty()) {
			d.imgs = imgs;
		}
	}

	/**
	 * uid, type "1" (published, on sale) or "2" (bought), page, paseSize → that page of the devices,
	 * newest first.
	 */
	private static Object mine(Call c) {
		String uid = c.user().uid;
		boolean published = "1".equals(c.param("type"));
		List<JsonObject> mine = new ArrayList<>();
		for (Used d : useds(c.store)) {
			if (published ? d.onSale && d.releaseId.equals(uid) : d.buyers.contains(uid) || d.guarantors.contains(uid)) {
				mine.add(0, view(d, uid));
			}
		}
		return page(c, mine);
	}

	public static List<Used> useds(Store store) {
		return store.list("useds", Used.class);
	}

	private static Used used(Call c, String id) {
		for (Used d : useds(c.store)) {
			if (d.id.equals(id)) {
				return d;
			}
		}
		throw new ApiFailure("设备不存在");
	}

	/** The device of param id, which must be uid's and on sale. */
	private static Used own(Call c) {
		Used d = used(c, c.param("id"));
		if (!d.onSale || !d.releaseId.equals(c.user().uid)) {
			throw new ApiFailure("设备不存在");
		}
		return d;
	}

	/** The owned devices of uid (also counted by ProfileApi's _user_info). */
	public static List<Owned> owned(Store store, String uid) {
		List<Owned> mine = new ArrayList<>();
		for (Owned o : store.list("owned", Owned.class)) {
			if (o.uid.equals(uid)) {
				mine.add(o);
			}
		}
		return mine;
	}

	private static Owned owned(Call c) {
		for (Owned o : owned(c.store, c.user().uid)) {
			if (o.id.equals(c.param("id"))) {
				return o;
			}
		}
		throw new ApiFailure("设备不存在");
	}

	/** uid, id, state ("1" 空闲 / "2" 忙碌). */
	private static Object state(Call c) {
		if (!"1".equals(c.param("state")) && !"2".equals(c.param("state"))) {
			throw new ApiFailure("状态有误");
		}
		owned(c).status = c.param("state");
		return null;
	}

	/** uid, id (absent: a new one), equipment, brand, model, productionDate (yyyy-MM-dd), spec, factoryType, useTime, city. */
	private static Object addOwned(Call c) {
		String equipment = c.param("equipment");
		String date = c.param("productionDate");
		if (equipment == null || equipment.trim().isEmpty() || date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
			throw new ApiFailure("信息填写不完整");
		}
		Owned o;
		if (c.param("id") != null) {
			o = owned(c);
		} else {
			o = new Owned();
			o.id = c.store.newId();
			o.uid = c.user().uid;
			c.store.list("owned", Owned.class).add(o);
		}
		o.equipmentType = equipment;
		o.brand = c.param("brand");
		o.model = c.param("model");
		o.productionDate = date;
		o.spec = c.param("spec");
		o.factoryType = c.param("factoryType");
		o.useTime = c.param("useTime");
		o.city = c.param("city");
		return null;
	}

	/** The seed's new devices, their images as URLs. */
	private static List<JsonObject> catalogue(Call c) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject d : c.store.list("new_devices", JsonObject.class)) {
			JsonArray imgs = new JsonArray();
			d.getAsJsonArray("imgs").forEach(img -> imgs.add(c.url(img.getAsString())));
			JsonObject copy = d.deepCopy();
			copy.add("imgs", imgs);
			list.add(copy);
		}
		return list;
	}

	/** equipment, brand, model → NewDevice of the catalogue. */
	private static Object newDevice(Call c) {
		for (JsonObject d : catalogue(c)) {
			if (d.get("deviceType").getAsString().equals(c.param("equipment")) && d.get("brand").getAsString().equals(c.param("brand"))
					&& d.get("model").getAsString().equals(c.param("model"))) {
				return d;
			}
		}
		throw new ApiFailure("暂无该设备的信息");
	}
}
