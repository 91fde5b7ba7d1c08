package cn.dorridex.machine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.utils.Constant;
import server.MachineServer;
import server.Store;

/**
 * Base of the tests that talk to the replacement server: starts it once (per sandbox) on a free
 * port, points the app at it and empties its store before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	private static MachineServer server;

	protected static Store store;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new MachineServer(0);
			server.start();
		}
		store = server.store();
		store.reset();
		String base = server.baseUrl();
		Constant.URL_BASE = base;
		Constant.URL_SHARE = base + "page/share?code=";
		Constant.URL_USEHELP = base + "page/help";
		Constant.URL_AGREEMENT = base + "page/agreement";
	}

	/** Registers a user in the store and logs the app in as it, on this device. */
	protected static Store.User login(String phone) {
		Store.User user = store.addUser(phone, "abc12345");
		MyApplication app = MyApplication.getInstance();
		app.setUid(user.uid);
		app.setPhone(user.phone);
		app.setName(user.name);
		// a device token starts with the device id
		user.device = NetworkManager.getInstance().getPostToken(new HashMap<String, String>()).split("\\.")[0];
		return user;
	}

	/** What step gives, its requests sent while the server is out of reach: they fail. */
	protected static <T> T offline(Supplier<T> step) {
		String server = Constant.URL_BASE;
		Constant.URL_BASE = "http://127.0.0.1:1/";
		try {
			return step.get();
		} finally {
			Constant.URL_BASE = server;
		}
	}

	/** The bytes the server serves at url. */
	protected static byte[] fetch(String url) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			for (int b; (b = in.read()) >= 0; ) {
				bytes.write(b);
			}
		}
		return bytes.toByteArray();
	}

	/** Runs the main looper (where Volley delivers) until done holds, for at most about 10 s. */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!done.getAsBoolean()) {
				Thread.sleep(20);
			}
		}
		assertTrue("no answer in time", done.getAsBoolean());
	}
}
