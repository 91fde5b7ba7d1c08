package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Home tab calls: banners with the users' news, industry news, the user's city, the user's messages. */
public final class HomeApi {

	/** A message kept for a user (the app's MessageInfo; uid is not sent). */
	static final class Message {
		transient String uid;
		String messageTitle;
		String messageTime;
		String messageContent;
		/** "0" = a trade's message, else a system message */
		String messageType;
	}

	static void register(Routes r) {
		r.api("_home_banners", HomeApi::banners);
		r.api("_home_industryinfos", HomeApi::industryInfos);
		r.api("_user_location", HomeApi::location);
		r.api("_message_list", HomeApi::messages);
	}

	/** → Banner {banners: [{img_path, url}], user_news: [text]} from the seed, with absolute URLs. */
	private static Object banners(Call c) {
		List<JsonObject> banners = new ArrayList<>();
		for (JsonObject seed : c.store.list("banners", JsonObject.class)) {
			JsonObject b = new JsonObject();
			b.addProperty("img_path", c.url(seed.get("img_path").getAsString()));
			b.addProperty("url", c.url(seed.get("url").getAsString()));
			banners.add(b);
		}
		Map<String, Object> data = new TreeMap<>();
		data.put("banners", banners);
		data.put("user_news", c.store.list("user_news", String.class));
		return data;
	}

	/** page (from 1), paseSize → that page of the seed's news (fewer or none at the end). */
	private static Object industryInfos(Call c) {
		List<JsonObject> all = c.store.list("industryinfos", JsonObject.class);
		int size = Math.max(1, c.intParam("paseSize", 10));
		int from = Math.max(0, (c.intParam("page", 1) - 1) * size);
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	/** uid, city → kept as the user's city. */
	private static Object location(Call c) {
		c.user().city = c.param("city");
		return null;
	}

	/** uid → the user's messages, newest first. */
	private static Object messages(Call c) {
		String uid = c.user().uid;
		List<Message> mine = new ArrayList<>();
		for (Message m : c.store.list("messages", Message.class)) {
			if (m.uid.equals(uid)) {
				mine.add(0, m);
			}
		}
		return mine;
	}

	/** Keeps a message for the user (type "0" = about one of the user's trades), stamped now. */
	public static void addMessage(Store store, String uid, String type, String title, String content) {
		Message m = new Message();
		m.uid = uid;
		m.messageType = type;
		m.messageTitle = title;
		m.messageContent = content;
		m.messageTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		store.list("messages", Message.class).add(m);
	}
}
