/*
 * Robolectric tests of the account flows. They drive the real screens and check the results
 * against a Store of users. Each test sets up users in store, taps and types on activities, and
 * waits with idleUntil for work to finish. It then checks toasts, started activities,
 * MyApplication's session fields, SharedPreference entries or the stored user. SMS codes come from
 * SMSSDK.getLastCode, and wrongCode gives a code the screens refuse with a failure toast.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.utils.SharedPreference;
import cn.smssdk.SMSSDK;
import server.Store;

/** Issue 6: log in, register, reset and change the password, log out, logged in elsewhere. */
public class AccountTest extends AccountTestBase {

	@Test
	public void logsInAndKeepsTheLoginAcrossARestart() throws Exception {
		Store.User user = store.addUser(PHONE, "abc12345");
		user.name = "张师傅";
		server.ProfileApi.profile(store, user.uid).avatar = "http://127.0.0.1/img/1.png";
		LoginActivity login = loginScreen();
		logIn(login, "13900000000", "abc12345");
		// No account exists for this number, so the attempt is refused before the correct login.
		toasted("手机号或密码错误");
		logIn(login, PHONE, "abc12345");
		idleUntil(login::isFinishing);
		started(MainActivity.class);

		MyApplication my = MyApplication.getInstance();
		// Clearing the fields and calling onCreate again checks that the session is reloaded from
		// stored preferences, as after a restart.
		my.uid = my.phone = my.name = null;
		my.onCreate();
		assertEquals(user.uid + " " + PHONE + " 张师傅", my.getUid() + " " + my.getPhone() + " " + my.getName());
		// The uid is stored under "code" and the avatar under "avartar", keys as they stand.
		assertEquals(user.uid, SharedPreference.getString(app, "code"));
		assertEquals("http://127.0.0.1/img/1.png", SharedPreference.getString(app, "avartar"));
	}

	@Test
	public void registersFastWithAnSmsCode() throws Exception {
		LoginActivity login = loginScreen();
		tap(login, R.id.tv_register);
		RegisterActivivty2 reg = next(RegisterActivivty2.class);
		type(reg, R.id.et_phone, PHONE);
		type(reg, R.id.et_password, "abc12345");
		tap(reg, R.id.bt_check_code);
		// The countdown text shows that a code was requested.
		idleUntil(() -> text(reg, R.id.bt_check_code).equals("剩余60s"));
		type(reg, R.id.et_checkcode, wrongCode(PHONE));
		tap(reg, R.id.bt_ok);
		toasted("验证失败");
		type(reg, R.id.et_checkcode, SMSSDK.getLastCode(PHONE));
		tap(reg, R.id.bt_ok);
		idleUntil(reg::isFinishing);

		// The new account logs in with the password given at registration.
		logIn(login, PHONE, "abc12345");
		idleUntil(login::isFinishing);
		assertEquals(store.userByPhone(PHONE).uid, MyApplication.getInstance().getUid());
	}

	@Test
	public void registersInStepsThenOpensTheMainScreen() throws Exception {
		// An existing account, so the step-one screen can be checked for refusing an already
		// registered number.
		store.addUser("13900000000", "abc12345");
		LoginActivity login = loginScreen();
		tap(login, R.id.bt_title_right);
		RegisterActivivtyStepOne one = next(RegisterActivivtyStepOne.class);
		type(one, R.id.et_phone, "13900000000");
		tap(one, R.id.bt_check_code);
		toasted("该手机号已注册");
		type(one, R.id.et_phone, PHONE);
		tap(one, R.id.bt_check_code);
		idleUntil(() -> SMSSDK.getLastCode(PHONE) != null);
		type(one, R.id.et_checkcode, wrongCode(PHONE));
		tap(one, R.id.bt_ok);
		toasted("验证失败");
		type(one, R.id.et_checkcode, SMSSDK.getLastCode(PHONE));
		tap(one, R.id.bt_ok);

		RegisterActivivtyStepTwo two = next(RegisterActivivtyStepTwo.class);
		// mismatched, too short, without a letter
		String[][] refused = {{"abc12345", "abc12346"}, {"abc1234", "abc1234"}, {"12345678", "12345678"}};
		for (String[] pair : refused) {
			type(two, R.id.et_phone, pair[0]);
			type(two, R.id.et_password, pair[1]);
			// pair[0] as the message shows which refused case failed.
			assertFalse(pair[0], two.findViewById(R.id.bt_ok).isEnabled());
		}
		type(two, R.id.et_phone, "abc12345");
		type(two, R.id.et_password, "abc12345");
		assertTrue(two.findViewById(R.id.bt_ok).isEnabled());
		tap(two, R.id.tv_register);
		// The agreement link opens WebViewActivity with the agreement URL constant as its "URI"
		// extra.
		assertEquals(cn.norvemex.purchase.utils.Constant.URL_AGREEMENT, started(WebViewActivity.class).getStringExtra("URI"));
		tap(two, R.id.bt_ok);

		RegisterActivivtyStepThree three = next(RegisterActivivtyStepThree.class);
		tap(three, R.id.bt_ok);
		idleUntil(three::isFinishing);
		started(MainActivity.class);
		assertEquals("abc12345", store.userByPhone(PHONE).password);
		assertEquals(store.userByPhone(PHONE).uid, MyApplication.getInstance().getUid());
	}

	@Test
	public void resetsAForgottenPassword() throws Exception {
		store.addUser(PHONE, "abc12345");
		// Posting straight to the endpoint, without the SMS step, must leave the stored password
		// unchanged.
		post("User/forgotPwd", "userphone=" + PHONE + "&password=abc00000&surepwd=abc00000");
		assertEquals("abc12345", store.userByPhone(PHONE).password);
		LoginActivity login = loginScreen();
		tap(login, R.id.tv_forget);
		FoegetPswActivity forget = next(FoegetPswActivity.class);
		type(forget, R.id.et_phone, "13900000000");
		toasted("该账号不存在");
		// An unknown number keeps the code button unclickable; a known one enables it once the
		// check comes back.
		assertFalse(forget.findViewById(R.id.bt_check_code).isClickable());
		type(forget, R.id.et_phone, PHONE);
		idleUntil(forget.findViewById(R.id.bt_check_code)::isClickable);
		tap(forget, R.id.bt_check_code);
		type(forget, R.id.et_password, SMSSDK.getLastCode(PHONE));
		type(forget, R.id.et_password_new, "new1234");
		// A seven-character new password keeps the button disabled.
		assertFalse(forget.findViewById(R.id.bt_ok).isEnabled());
		type(forget, R.id.et_password_new, "new12345");
		tap(forget, R.id.iv_see);
		// Masks the variation bits to check that iv_see switched the field to a visible password.
		int variation = ((EditText) forget.findViewById(R.id.et_password_new)).getInputType() & InputType.TYPE_MASK_VARIATION;
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, variation);
		tap(forget, R.id.bt_ok);
		idleUntil(forget::isFinishing);

		logIn(login, PHONE, "abc12345");
		toasted("手机号或密码错误");
		logIn(login, PHONE, "new12345");
		idleUntil(login::isFinishing);

		// RegisterActivivty2 in its 忘记密码 mode (the finished screen's SMS handler goes, as its onDestroy would)
		SMSSDK.unregisterAllEventHandler();
		RegisterActivivty2 reg = Robolectric.buildActivity(RegisterActivivty2.class,
				new Intent(app, RegisterActivivty2.class).putExtra("isUpdatePsw", true)).setup().get();
		assertEquals("忘记密码", text(reg, R.id.tv_title_bar));
		type(reg, R.id.et_phone, PHONE);
		type(reg, R.id.et_password, "abc67890");
		tap(reg, R.id.bt_check_code);
		type(reg, R.id.et_checkcode, SMSSDK.getLastCode(PHONE));
		tap(reg, R.id.bt_ok);
		idleUntil(reg::isFinishing);
		assertEquals("abc67890", store.userByPhone(PHONE).password);
	}

	@Test
	public void changesThePassword() throws Exception {
		Store.User user = login(PHONE);
		tap(myTab(), R.id.view_person);
		tap(next(PersonalDataActivity.class), R.id.layout_mofify_pwd);
		ModifyPwdActivity modify = next(ModifyPwdActivity.class);
		type(modify, R.id.et_old, "abc00000");
		type(modify, R.id.et_new, "new12345");
		tap(modify, R.id.bt_ok);
		toasted("原密码错误");
		// The correct old password is followed by a new one that is too short, so the length rule
		// is checked separately from the old-password check.
		type(modify, R.id.et_old, "abc12345");
		type(modify, R.id.et_new, "new1234");
		tap(modify, R.id.bt_ok);
		toasted("新密码至少8位，须包含字母和数字");
		type(modify, R.id.et_new, "new12345");
		tap(modify, R.id.bt_ok);
		idleUntil(modify::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("new12345", user.password);
	}

	@Test
	public void logsOutFromTheSettings() throws Exception {
		login(PHONE);
		tap(myTab(), R.id.bt_title_right);
		SettingActivity setting = next(SettingActivity.class);
		ListView list = (ListView) setting.findViewById(R.id.lv);
		assertEquals("退出登录", list.getAdapter().getItem(1));
		// Position 1 is the logout entry, as the assertion above checks.
		list.performItemClick(null, 1, 1);
		assertTrue(started(LoginActivity.class).getBooleanExtra("isLaunch", false));

		// Reloading the application state shows that the logout cleared the stored session.
		MyApplication.getInstance().onCreate();
		assertFalse(MyApplication.getInstance().isUserLogin());
		loginScreen();
	}

	@Test
	public void aLoginOnAnotherDeviceLogsThisOneOut() throws Exception {
		store.addUser(PHONE, "abc12345");
		LoginActivity login = loginScreen();
		logIn(login, PHONE, "abc12345");
		idleUntil(login::isFinishing);
		started(MainActivity.class);

		// the same account logs in on a second device
		String thisDevice = SharedPreference.getString(app, "device_id");
		// A different device_id makes the second LoginActivity log in as another device; the store
		// records that device on the user.
		SharedPreference.saveToSP(app, "device_id", "seconddevice");
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(second, PHONE, "abc12345");
		idleUntil(second::isFinishing);
		assertEquals("seconddevice", store.userByPhone(PHONE).device);

		// back on this device, the next request answers "2"
		SharedPreference.saveToSP(app, "device_id", thisDevice);
		// Building MainActivity with this device's id restored sends a request, and its answer
		// ends the session and opens LoginActivity with isLaunch set.
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> !MyApplication.getInstance().isUserLogin());
		assertEquals("您的账号已在其他设备登录，请重新登录", toast());
		assertTrue(started(LoginActivity.class).getBooleanExtra("isLaunch", false));
	}
}
