package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data, in memory, shared by all handlers (a call runs while holding the store's
 * lock). Users are typed; the areas keep their records in named lists.
 */
public final class Store {

	public static final class User {
		public String uid;
		public String phone;
		public String password;
		/** "" until the user sets a name */
		public String name = "";
		/** the device of the latest User/login, or null */
		public String device;
		public BigDecimal totalBalance = BigDecimal.ZERO;
		public BigDecimal bond = BigDecimal.ZERO;
		public BigDecimal cashBalance = BigDecimal.ZERO;
		/** the real name once real-name certified, else "" */
		public String realname = "";
		/** the company once enterprise certified, else "" */
		public String enterprise = "";
		/** the city of the latest location (_user_location), or null */
		public String city;
	}

	public final List<User> users = new ArrayList<>();
	/** phone → the last SMS code issued for it. */
	public final Map<String, String> smsCodes = new HashMap<>();

	private final Map<String, List<?>> lists = new HashMap<>();

	private final JsonObject seed;

	private int lastId;

	public Store() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			seed = new JsonParser().parse(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json not readable", e);
		}
	}

	/** Forgets everything but the seed. */
	public synchronized void reset() {
		users.clear();
		lists.clear();
		lastId = 0;
	}

	/** A new id, unique in the store. */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	public synchronized User addUser(String phone, String password) {
		User user = new User();
		user.uid = newId();
		user.phone = phone;
		user.password = password;
		users.add(user);
		return user;
	}

	public synchronized User userByUid(String uid) {
		for (User u : users) {
			if (u.uid.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByPhone(String phone) {
		for (User u : users) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * The named list of records of type. On its first use after a reset it holds the items of
	 * seed.json's array of the same name (none when the seed has no such array).
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> list(String name, Class<T> type) {
		List<T> list = (List<T>) lists.get(name);
		if (list == null) {
			list = new ArrayList<>();
			JsonElement items = seed.get(name);
			if (items != null) {
				Gson gson = new Gson();
				for (JsonElement item : (JsonArray) items) {
					list.add(gson.fromJson(item, type));
				}
			}
			lists.put(name, list);
		}
		return list;
	}
}
