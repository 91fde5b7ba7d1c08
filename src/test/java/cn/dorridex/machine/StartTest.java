/*
 * The app's start is walked through. The launcher finishes and starts LoginActivity. A wrong
 * password draws a toast and starts nothing, while the right one stores the uid, finishes the
 * login screen and starts MainActivity. Then the five tab labels and the pager are checked, and
 * the looper runs until the home tab has drawn its banners and news from the server.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.norvemex.purchase.base.MyApplication;
import server.Store;

/** The start: launcher → login (wrong password refused, right one accepted) → the five tabs. */
public class StartTest extends ServerTestBase {

	@Test
	public void startsWithLoginThenShowsTheTabs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(launcher.isFinishing());
		Intent toLogin = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

		// The user is added only after the login screen is up but before the first attempt; its
		// password is the one the second attempt uses.
		Store.User user = store.addUser("13812345678", "abc12345");
		logIn(login, "wrong1234");
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// getNextStartedActivity consumes what it returns, so null here means the refused login
		// started nothing after the launcher's login intent.
		assertNull(shadowOf(app).getNextStartedActivity());

		logIn(login, "abc12345");
		idleUntil(login::isFinishing);
		assertEquals(user.uid, MyApplication.getInstance().getUid());
		Intent toMain = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tabs);
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Labels are appended in child order, so the check below also fixes the order of the
			// tabs.
			labels.append(((TextView) tabs.getChildAt(i)).getText());
		}
		assertEquals("首页地图发现交易我的", labels.toString());
		assertEquals(5, ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter().getCount());
		// the home tab has its banners, users' news and industry news (6, with header and footer) from the server
		View decor = main.getWindow().getDecorView();
		// Polls all three conditions together, since the banners and the two lists may arrive from
		// separate requests in any order.
		idleUntil(() -> ((ViewPager) decor.findViewById(R.id.vp_banners)).getAdapter() != null
				&& hasText(decor, "138****1234 发布了挖掘机租赁需求")
				&& ((ListView) decor.findViewById(R.id.lv_home)).getAdapter().getCount() == 8);
	}

	/**
	 * Always types the stored user's phone; only the password differs between the two attempts.
	 */
	private static void logIn(LoginActivity login, String password) {
		((EditText) login.findViewById(R.id.et_phone)).setText("13812345678");
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_ok).performClick();
	}

	/**
	 * Depth-first search that stops at the first TextView whose text matches; contentEquals
	 * compares any CharSequence, styled text included.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
