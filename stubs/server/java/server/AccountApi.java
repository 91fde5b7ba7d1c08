package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/** Account calls: register, log in, is a phone registered, certification state, passwords. */
final class AccountApi {

	static void register(Routes r) {
		r.path("User/register", AccountApi::registerUser);
		r.path("User/login", AccountApi::login);
		r.path("User/forgotPwd", AccountApi::forgotPassword);
		r.path("sms/code", AccountApi::smsCode);
		r.api("_find_psw", AccountApi::findPassword);
		r.api("_user_reg_info", AccountApi::regInfo);
		r.api("_user_certification", AccountApi::certification);
		r.api("_modify_psw", AccountApi::modifyPassword);
	}

	/** userphone, password, useros → a new account; LoginData. */
	private static Object registerUser(Call c) {
		String phone = c.param("userphone");
		String password = c.param("password");
		if (isEmpty(phone) || isEmpty(password)) {
			throw new ApiFailure("手机号和密码不能为空");
		}
		if (c.store.userByPhone(phone) != null) {
			throw new ApiFailure("该手机号已注册");
		}
		return loginData(c.store, c.store.addUser(phone, password));
	}

	/** userphone, password (device token) → LoginData; the token's device becomes the user's. */
	private static Object login(Call c) {
		Store.User user = c.store.userByPhone(c.param("userphone"));
		if (user == null || !user.password.equals(c.param("password"))) {
			throw new ApiFailure("手机号或密码错误");
		}
		user.device = c.device;
		return loginData(c.store, user);
	}

	/** phone → error when the phone has an account, success when it is free. */
	private static Object regInfo(Call c) {
		if (c.store.userByPhone(c.param("phone")) != null) {
			throw new ApiFailure("该手机号已注册");
		}
		return null;
	}

	private static final Random RANDOM = new Random();

	/**
	 * The SMS service's part (the SMSSDK stand-in asks it): phone → a new 4-digit code for that
	 * phone, the text of its SMS. A password reset must bring the phone's last code.
	 */
	private static Object smsCode(Call c) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		c.store.smsCodes.put(c.param("phone"), code);
		return code;
	}

	/** userphone, password, surepwd, code → the new password of the phone's account. */
	private static Object forgotPassword(Call c) {
		if (!String.valueOf(c.param("password")).equals(c.param("surepwd"))) {
			throw new ApiFailure("两次密码不一致");
		}
		return setPassword(c, c.param("userphone"));
	}

	/** phone, password, code → the new password of the phone's account. */
	private static Object findPassword(Call c) {
		return setPassword(c, c.param("phone"));
	}

	private static Object setPassword(Call c, String phone) {
		Store.User user = c.store.userByPhone(phone);
		if (user == null) {
			throw new ApiFailure("该账号不存在");
		}
		if (c.param("code") == null || !c.param("code").equals(c.store.smsCodes.get(phone))) {
			throw new ApiFailure("验证码错误");
		}
		if (isEmpty(c.param("password"))) {
			throw new ApiFailure("新密码不能为空");
		}
		user.password = c.param("password");
		c.store.smsCodes.remove(phone);
		return null;
	}

	/** uid → NameData {realname, enterprise}: "" while not certified. */
	private static Object certification(Call c) {
		Store.User user = c.user();
		Map<String, String> data = new LinkedHashMap<>();
		data.put("realname", user.realname);
		data.put("enterprise", user.enterprise);
		return data;
	}

	/** uid, oldPassword, password → the new password, when the old one is right. */
	private static Object modifyPassword(Call c) {
		Store.User user = c.user();
		if (!user.password.equals(c.param("oldPassword"))) {
			throw new ApiFailure("原密码错误");
		}
		if (isEmpty(c.param("password"))) {
			throw new ApiFailure("新密码不能为空");
		}
		user.password = c.param("password");
		return null;
	}

	/** The reply of register and login (the app's LoginData); code is the user's share code. */
	static Map<String, String> loginData(Store store, Store.User user) {
		Map<String, String> data = new LinkedHashMap<>();
		data.put("uid", user.uid);
		data.put("phone", user.phone);
		data.put("nickname", user.name.isEmpty() ? user.phone : user.name);
		data.put("name", user.name);
		data.put("code", user.uid);
		data.put("avatar", ProfileApi.profile(store, user.uid).avatar);
		return data;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
