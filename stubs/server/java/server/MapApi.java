package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Parts and repair shops (the seed's "shops"): by city for the parts list, by nearness for the map. */
final class MapApi {

	/** How far from the map's centre a shop may be, in degrees (about 50 km). */
	private static final double NEAR = 0.5;

	static void register(Routes r) {
		r.api("_peijian_weixiu_list", MapApi::shops);
	}

	/**
	 * city, lon, lat → PeijianData [{title, desctitle, desc, img, phone, address, lat, lon}]: with a
	 * city, its shops (names compared without a trailing 市); without, the shops near (lon, lat),
	 * nearest first.
	 */
	private static Object shops(Call c) {
		String city = c.param("city");
		double lat = number(c.param("lat")), lon = number(c.param("lon"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject shop : c.store.list("shops", JsonObject.class)) {
			if (city != null ? city.replaceFirst("市$", "").equals(shop.get("city").getAsString())
					: distance(shop, lat, lon) < NEAR) {
				JsonObject item = shop.deepCopy();
				item.addProperty("img", c.url("img/shop.png"));
				found.add(item);
			}
		}
		if (city == null) {
			found.sort(Comparator.comparingDouble(shop -> distance(shop, lat, lon)));
		}
		return found;
	}

	private static double distance(JsonObject shop, double lat, double lon) {
		return Math.hypot(shop.get("lat").getAsDouble() - lat,
				(shop.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat)));
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			throw new ApiFailure("位置参数错误");
		}
	}
}
