package server;

import java.util.HashMap;
import java.util.Map;

/** The server's calls: apiCode → handler, and path → handler. Filled by the area files. */
public final class Routes {

	final Map<String, ApiHandler> apis = new HashMap<>();
	final Map<String, ApiHandler> paths = new HashMap<>();

	/** A call POSTed to the root with param apiCode (token required). */
	public void api(String apiCode, ApiHandler handler) {
		apis.put(apiCode, handler);
	}

	/** A call POSTed to URL_BASE + path, e.g. "User/register" (token checked when sent). */
	public void path(String path, ApiHandler handler) {
		paths.put(path, handler);
	}
}
