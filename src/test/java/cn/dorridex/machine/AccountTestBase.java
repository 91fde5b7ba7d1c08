package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.norvemex.purchase.utils.Constant;
import server.ProfileApi;
import server.Store;

/** Steps shared by the account and profile tests: moving between screens as the app does. */
public abstract class AccountTestBase extends ServerTestBase {

	protected static final String PHONE = "13812345678";

	protected final Application app = RuntimeEnvironment.getApplication();

	/** The SMS stand-in's handlers are static: screens of earlier tests must not answer. */
	@Before
	public void forgetSmsHandlers() {
		cn.smssdk.SMSSDK.unregisterAllEventHandler();
	}

	/** The intent of the screen the app started last, which must be of type. */
	protected Intent started(Class<?> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Builds the screen the app started last. */
	protected <T extends Activity> T next(Class<T> type) {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** Closes done, handing its result to caller, which started it with the intent started. */
	protected static void result(Activity caller, Intent started, Activity done) {
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Answers the picture picker caller opened (the next started screen) with the file path. */
	protected void pick(Activity caller, String path) {
		Intent picker = started(PickNativePics.class);
		ArrayList<String> photos = new ArrayList<>();
		photos.add(path);
		shadowOf(caller).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photos", photos));
	}

	/** A picture of one colour (0xRRGGBB), saved as a PNG on the device's storage; its path. */
	protected String picture(String name, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		File file = new File(app.getExternalFilesDir(null), name + ".png");
		ImageIO.write(image, "png", file);
		return file.getAbsolutePath();
	}

	/** POSTs a form to the server's path, as an outside service would. */
	protected static void post(String path, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(Constant.URL_BASE + path).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(form.getBytes("UTF-8"));
		assertEquals(200, http.getResponseCode());
	}

	/** A skill of the user, stored as _add_skill stores it. */
	protected static ProfileApi.Skill skill(Store.User user, String type) {
		ProfileApi.Skill skill = new ProfileApi.Skill();
		skill.id = store.newId();
		skill.uid = user.uid;
		skill.equipmentType = type;
		skill.year = 2;
		skill.certificate = "0";
		store.list("skills", ProfileApi.Skill.class).add(skill);
		return skill;
	}

	/** The app started while logged out: the launcher opens the login screen. */
	protected LoginActivity loginScreen() {
		Robolectric.buildActivity(MainActivity.class).setup();
		return next(LoginActivity.class);
	}

	protected static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, password);
		tap(login, R.id.bt_ok);
	}

	/** The app started logged in, on the 我的 tab, once the profile has loaded. */
	protected static MainActivity myTab() throws InterruptedException {
		return myTabController().get();
	}

	protected static ActivityController<MainActivity> myTabController() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(4).performClick();
		idleUntil(() -> text(main, R.id.tv_xinyongdengji).length() > 0);
		return controller;
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast says text. */
	protected static void toasted(String text) throws InterruptedException {
		idleUntil(() -> text.equals(toast()));
		ShadowToast.reset();
	}

	/** A 4-digit code that is not the one sent to the phone. */
	protected static String wrongCode(String phone) {
		return "0000".equals(cn.smssdk.SMSSDK.getLastCode(phone)) ? "1111" : "0000";
	}
}
