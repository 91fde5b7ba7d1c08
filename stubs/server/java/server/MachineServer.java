package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's replacement backend: a small HTTP server on 127.0.0.1 that answers the app's calls
 * with real data kept in memory (Store), seeded from seed.json.
 *
 * The app POSTs forms to Constant.URL_BASE: either to "/" with an apiCode param, or to a path
 * ("User/register", "User/login", ...). Every apiCode call carries a token that is checked here
 * (a bad signature answers error "1"; a device token whose uid has since logged in on another
 * device answers error "2"). A handler gets a Call (params, the user, the store) and returns the
 * "info" object, which is sent as {"error":"0","info":...}; it fails by throwing ApiFailure,
 * sent as {"error":"1","errorMsg":...}.
 *
 * Adding calls: each area of the app has its own file (e.g. AccountApi) with a static
 * register(Routes) method listing its calls, r.api("_apiCode", Handler) and r.path("Path", Handler);
 * the file is named once in AREAS below.
 *
 * It also serves the plain pages of Constant's page URLs (page/...; an order's contract:
 * page/agreement?order=id), the images uploaded as Base64 (img/...), saved by Call.saveImage,
 * and the seed's images (resources img/).
 */
public class MachineServer {

	/** The app's Constant.APP_KEY, mixed into every token. */
	static final String APP_KEY = "dorridex-machine-8d41c7";

	/** The areas' call lists. */
	private static void areas(Routes r) {
		HomeApi.register(r);
		AccountApi.register(r);
		ProfileApi.register(r);
		PayApi.register(r);
		FindApi.register(r);
		MapApi.register(r);
		DeviceApi.register(r);
		TradeApi.register(r);
	}

	/** The plain pages: path → {title, text}. */
	private static final String[][] PAGES = {
			{"page/agreement", "用户协议", "欢迎使用工程机械。注册即表示您同意遵守平台的交易规则，如实发布需求和设备信息，按约定完成交易并支付费用。"},
			{"page/help", "使用帮助", "在首页选择机械租赁、找驾驶员或找平板车发布需求；在发现页查看并抢单；在交易页跟踪订单状态；在我的页面管理资料、设备和余额。"},
			{"page/share", "邀请好友", "您的好友邀请您使用工程机械：租设备、找司机、找平板车，一个应用全搞定。"},
	};

	private final Gson gson = new Gson();
	private final Routes routes = new Routes();
	private final Store store = new Store();
	private final HttpServer http;
	private final ExecutorService executor;
	private final File imageDir;
	private int imageCount;

	/** @param port 0 = a free port */
	public MachineServer(int port) throws IOException {
		areas(routes);
		imageDir = Files.createTempDirectory("machine-img").toFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread t = new Thread(runnable, "machine-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The root URL, ending with "/": what the app's Constant.URL_BASE must be. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public Store store() {
		return store;
	}

	/** Starts on the port given as first argument (default 8765) and runs until killed. */
	public static void main(String[] args) throws Exception {
		MachineServer server = new MachineServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		server.start();
		System.out.println("machine server at " + server.baseUrl());
		new CountDownLatch(1).await();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("img/")) {
				serveImage(ex, path.substring(4));
			} else if (path.startsWith("page/")) {
				servePage(ex, path);
			} else {
				Map<String, String> params = parseForm(readAll(ex.getRequestBody()));
				send(ex, 200, "application/json; charset=UTF-8", gson.toJson(dispatch(path, params)));
			}
		} finally {
			ex.close();
		}
	}

	/** Answers one call with its envelope. */
	JsonObject dispatch(String path, Map<String, String> params) {
		JsonObject reply = new JsonObject();
		String apiCode = path.isEmpty() ? params.get("apiCode") : null;
		ApiHandler handler = apiCode != null ? routes.apis.get(apiCode) : routes.paths.get(path);
		synchronized (store) {
			try {
				if (handler == null) {
					throw new ApiFailure("未知接口：" + (apiCode != null ? apiCode : path));
				}
				String token = params.get("token");
				String device = null;
				if (apiCode != null || token != null) {
					if (token == null) {
						throw new ApiFailure("签名错误");
					}
					int dot = token.indexOf('.');
					String canon = canon(params);
					boolean ok;
					if (dot >= 0) {
						device = token.substring(0, dot);
						ok = md5(canon + "&device=" + device + "&key=" + APP_KEY).equals(token.substring(dot + 1));
					} else {
						ok = md5(canon + "&key=" + APP_KEY).equals(token);
					}
					if (!ok) {
						throw new ApiFailure("签名错误");
					}
					Store.User user = store.userByUid(params.get("uid"));
					if (apiCode != null && device != null && user != null && user.device != null
							&& !user.device.equals(device)) {
						reply.addProperty("error", "2");
						return reply;
					}
				}
				Object info = handler.handle(new Call(this, params, device));
				reply.addProperty("error", "0");
				reply.add("info", gson.toJsonTree(info));
			} catch (ApiFailure f) {
				reply = new JsonObject();
				reply.addProperty("error", "1");
				reply.addProperty("errorMsg", f.getMessage());
			}
		}
		return reply;
	}

	/** Decodes a Base64 image (as the app uploads it), stores it and returns its URL. */
	String saveImage(String base64) {
		byte[] bytes = Base64.getMimeDecoder().decode(base64);
		boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
		String name;
		synchronized (this) {
			name = (++imageCount) + (png ? ".png" : ".jpg");
		}
		try {
			Files.write(new File(imageDir, name).toPath(), bytes);
		} catch (IOException e) {
			throw new ApiFailure("图片保存失败");
		}
		return baseUrl() + "img/" + name;
	}

	/** An uploaded image, else one of the seed's (resources img/). */
	private void serveImage(HttpExchange ex, String name) throws IOException {
		File file = new File(imageDir, name);
		InputStream seedImage = MachineServer.class.getResourceAsStream("/img/" + name);
		if (name.contains("/") || !file.isFile() && seedImage == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
		byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : readBytes(seedImage);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void servePage(HttpExchange ex, String path) throws IOException {
		for (String[] page : PAGES) {
			if (page[0].equals(path)) {
				String text = page[2];
				String query = ex.getRequestURI().getQuery();
				if (query != null && query.startsWith("code=")) {
					text += "邀请码：" + query.substring(5);
				}
				if (query != null && query.startsWith("order=")) {
					synchronized (store) {
						TradeApi.orders(store);
						Order o = Order.byId(store, query.substring(6));
						text += o == null ? "" : "</p><p>" + o.contract().replace("\n", "<br>");
					}
				}
				send(ex, 200, "text/html; charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>" + page[1]
						+ "</title></head><body><h3>" + page[1] + "</h3><p>" + text + "</p></body></html>");
				return;
			}
		}
		send(ex, 404, "text/plain; charset=UTF-8", "not found");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0; ) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}

	/** Parses an x-www-form-urlencoded body (Volley ends it with a stray '&'). */
	static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return params;
	}

	/** The params except token, sorted by key, as k=v joined by &amp; (as the app signs them). */
	private static String canon(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			if (!e.getKey().equals("token")) {
				sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return sb.toString();
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
