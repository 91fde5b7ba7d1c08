package server;

import java.util.Map;

/** What a handler gets: the form params, the device of the token, and the shared store. */
public final class Call {

	public final Map<String, String> params;

	/** The device id of a device-bound token, else null. */
	public final String device;

	public final Store store;

	private final MachineServer server;

	Call(MachineServer server, Map<String, String> params, String device) {
		this.server = server;
		this.params = params;
		this.device = device;
		this.store = server.store();
	}

	/** The param, or null when not sent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The param as a number, or def when absent or not a number. */
	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The user of param uid; fails with "用户不存在" when there is none. */
	public Store.User user() {
		Store.User user = store.userByUid(params.get("uid"));
		if (user == null) {
			throw new ApiFailure("用户不存在");
		}
		return user;
	}

	/** The absolute URL of a path served here (e.g. "img/banner1.png"). */
	public String url(String path) {
		return server.baseUrl() + path;
	}

	/** Decodes a Base64 image, stores it and returns its URL. */
	public String saveImage(String base64) {
		return server.saveImage(base64);
	}
}
