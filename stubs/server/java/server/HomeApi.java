package server;

import com.google.gson.JsonObject;

import java.util.List;

/** Home tab calls: industry news. */
final class HomeApi {

	static void register(Routes r) {
		r.api("_home_industryinfos", HomeApi::industryInfos);
	}

	/** page (from 1), paseSize → that page of the seed's news (fewer or none at the end). */
	private static Object industryInfos(Call c) {
		List<JsonObject> all = c.store.list("industryinfos", JsonObject.class);
		int size = Math.max(1, c.intParam("paseSize", 10));
		int from = Math.max(0, (c.intParam("page", 1) - 1) * size);
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}
}
