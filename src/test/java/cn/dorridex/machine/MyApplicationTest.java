/*
 * Saves a login through MyApplication's setters, clears the in-memory uid, phone and name fields,
 * then runs onCreate again; the getters giving back the same values shows that onCreate reloads
 * the saved login.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.norvemex.purchase.base.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void onCreateRestoresTheSavedLogin() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setUid("7");
		app.setPhone("13800000007");
		app.setName("张师傅");
		app.uid = app.phone = app.name = null;
		app.onCreate();
		assertEquals("7", app.getUid());
		assertEquals("13800000007", app.getPhone());
		assertEquals("张师傅", app.getName());
	}
}
