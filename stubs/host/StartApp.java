import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.utils.Constant;
import server.MachineServer;

/**
 * Starts the program in its host: the replacement server on loopback, then, under Robolectric,
 * the manifest's launcher activity against it, following the screens it opens. The main looper
 * runs until the first screen has loaded (its texts unchanged for 2 s, at most 30 s); that screen
 * is written to a PNG (system property machine.png, default target/start.png) and its visible
 * texts are printed. With -Dmachine.login=phone/password the account is registered (when new)
 * and logged in on the login screen first, so the main screen shows.
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		MachineServer server = new MachineServer(0);
		server.start();
		String base = server.baseUrl();
		Constant.URL_BASE = base;
		Constant.URL_SHARE = base + "page/share?code=";
		Constant.URL_USEHELP = base + "page/help";
		Constant.URL_AGREEMENT = base + "page/agreement";

		Application app = RuntimeEnvironment.getApplication();
		Activity screen = settle(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		String login = System.getProperty("machine.login");
		if (login != null && screen.findViewById(R.id.et_password) != null) {
			String[] account = login.split("/", 2);
			if (server.store().userByPhone(account[0]) == null) {
				server.store().addUser(account[0], account[1]);
			}
			((EditText) screen.findViewById(R.id.et_phone)).setText(account[0]);
			((EditText) screen.findViewById(R.id.et_password)).setText(account[1]);
			screen.findViewById(R.id.bt_ok).performClick();
			screen = settle(screen, null);
		}

		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("machine.png", "target/start.png")).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + screen.getClass().getName() + " (" + png + ")");
		for (String text : texts(root, new ArrayList<String>())) {
			System.out.println(text);
		}
		server.stop();
	}

	/**
	 * Runs the main looper, starting each screen that gets opened (first the one of intent), until
	 * the current screen's texts stay the same for 2 s; returns that screen.
	 */
	private static Activity settle(Activity screen, Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String last = null;
		long stableSince = System.currentTimeMillis();
		for (long end = stableSince + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if (intent != null) {
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get();
			}
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(app).getNextStartedActivity();
			String now = texts(screen.getWindow().getDecorView(), new ArrayList<String>()).toString();
			if (intent != null || !now.equals(last)) {
				last = now;
				stableSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - stableSince > 2000) {
				break;
			}
		}
		return screen;
	}

	/** The texts (or, when empty, the hints) of the text views visible on screen, in view order. */
	private static List<String> texts(View view, List<String> out) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return out;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
