package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile calls (the 我的 tab): the profile, avatar, phone, name, work status, certifications, the
 * wallet, red packets, the credit score and the driving skills.
 */
public final class ProfileApi {

	/** What the profile keeps beside Store.User (list "profiles", one per user, made on first use). */
	public static final class Profile {
		public String uid;
		/** the URL of the uploaded avatar, "" while none */
		public String avatar = "";
		/** "1" 空闲, "2" 接单 */
		public String status = "1";
		/** real-name certification: the ID number and the URLs of the three photos */
		public String idNumber;
		public List<String> idPhotos;
		/** enterprise certification: the post and the URLs of the licence and authorisation */
		public String post;
		public List<String> enterprisePhotos;
	}

	/** A driving skill of a user (list "skills"). */
	public static final class Skill {
		public String id;
		public String uid;
		public String equipmentType;
		/** "1" 空闲, "2" 忙碌 */
		public String status = "1";
		public int year;
		/** "1" has a certificate, "0" not */
		public String certificate;
	}

	/**
	 * A red packet. Where they come from: the seed's list "reds" holds the starter packets that
	 * every user has; a packet spent by a user (the devices area's _use_red) gets the uid in
	 * usedBy and is no longer listed for that user.
	 */
	public static final class Red {
		public String id;
		public float privice;
		public transient List<String> usedBy = new ArrayList<>();
	}

	static void register(Routes r) {
		r.api("_user_info", ProfileApi::info);
		r.api("_user_update_avatar", ProfileApi::avatar);
		r.api("_modify_phone", ProfileApi::modifyPhone);
		r.api("_modify_name", ProfileApi::modifyName);
		r.api("_user_update_status", ProfileApi::status);
		r.api("_user_real_name_certification", ProfileApi::realName);
		r.api("_user_enterprise_certification", ProfileApi::enterprise);
		r.api("_user_balance", ProfileApi::balance);
		r.api("_balance_tixian", ProfileApi::withdraw);
		r.api("_red_list", ProfileApi::reds);
		r.api("_credit_score", ProfileApi::creditScore);
		r.api("_my_skill_list", ProfileApi::skillList);
		r.api("_add_skill", ProfileApi::addSkill);
		r.api("_modify_skill_state", ProfileApi::skillState);
		r.api("_delete_skill", ProfileApi::deleteSkill);
	}

	public static Profile profile(Store store, String uid) {
		for (Profile p : store.list("profiles", Profile.class)) {
			if (p.uid.equals(uid)) {
				return p;
			}
		}
		Profile p = new Profile();
		p.uid = uid;
		store.list("profiles", Profile.class).add(p);
		return p;
	}

	/**
	 * uid → PersonalBean: the stored profile; idNum / enterpriseNum are what _user_certification
	 * tells (the certified real name / company), absent until certified; the counts of skills and
	 * owned devices (DeviceApi) and the credit level.
	 */
	private static Object info(Call c) {
		Store.User user = c.user();
		Profile p = profile(c.store, user.uid);
		Map<String, String> data = new LinkedHashMap<>();
		data.put("avatar", p.avatar);
		data.put("tel", user.phone);
		data.put("name", user.name);
		data.put("status", p.status);
		data.put("idNum", user.realname.isEmpty() ? null : user.realname);
		data.put("enterpriseNum", user.enterprise.isEmpty() ? null : user.enterprise);
		data.put("jiashijineng", String.valueOf(skills(c.store, user.uid).size()));
		data.put("wodeshebei", String.valueOf(DeviceApi.owned(c.store, user.uid).size()));
		data.put("xinyongdengji", level(c.store, credit(c.store, user).get("score").getAsInt()));
		return data;
	}

	/** uid, avatar_url (a Base64 image) → PersonalBean {avatar: its URL}. */
	private static Object avatar(Call c) {
		Profile p = profile(c.store, c.user().uid);
		p.avatar = c.saveImage(required(c, "avatar_url", "请选择头像"));
		Map<String, String> data = new LinkedHashMap<>();
		data.put("avatar", p.avatar);
		return data;
	}

	/** uid, phone → the account's phone (which then logs in). */
	private static Object modifyPhone(Call c) {
		Store.User user = c.user();
		String phone = required(c, "phone", "请输入手机号码");
		Store.User owner = c.store.userByPhone(phone);
		if (owner != null && owner != user) {
			throw new ApiFailure("该手机号已注册");
		}
		user.phone = phone;
		return null;
	}

	/** uid, name → the user's name; a real-name certified name stays. */
	private static Object modifyName(Call c) {
		Store.User user = c.user();
		if (!user.realname.isEmpty()) {
			throw new ApiFailure("已实名认证，不能修改姓名");
		}
		user.name = required(c, "name", "姓名不能为空");
		return null;
	}

	/** uid, status ("1" 空闲 / "2" 接单). */
	private static Object status(Call c) {
		String status = c.param("status");
		if (!"1".equals(status) && !"2".equals(status)) {
			throw new ApiFailure("状态有误");
		}
		profile(c.store, c.user().uid).status = status;
		return null;
	}

	/** uid, name, number (18 characters), idPositivePath, idBackPath, idHoldPath (Base64 images). */
	private static Object realName(Call c) {
		Store.User user = c.user();
		String name = required(c, "name", "姓名不能为空");
		String number = required(c, "number", "证件号不能为空");
		if (number.length() != 18) {
			throw new ApiFailure("请输入合理的身份证号");
		}
		List<String> photos = photos(c, "idPositivePath", "idBackPath", "idHoldPath");
		Profile p = profile(c.store, user.uid);
		p.idNumber = number;
		p.idPhotos = photos;
		user.realname = name;
		user.name = name;
		return null;
	}

	/** uid, name (the company), post, businessLicensePath, authPath (Base64 images). */
	private static Object enterprise(Call c) {
		Store.User user = c.user();
		String company = required(c, "name", "公司名称不能为空");
		String post = required(c, "post", "职务不能为空");
		List<String> photos = photos(c, "businessLicensePath", "authPath");
		Profile p = profile(c.store, user.uid);
		p.post = post;
		p.enterprisePhotos = photos;
		user.enterprise = company;
		return null;
	}

	/** uid → Balance {totalBalance, bond, cashBalance} as number texts. */
	private static Object balance(Call c) {
		Store.User user = c.user();
		Map<String, String> data = new LinkedHashMap<>();
		data.put("totalBalance", money(user.totalBalance));
		data.put("bond", money(user.bond));
		data.put("cashBalance", money(user.cashBalance));
		return data;
	}

	/** uid, amount → taken from the cash balance (and the total). */
	private static Object withdraw(Call c) {
		Store.User user = c.user();
		BigDecimal amount;
		try {
			amount = new BigDecimal(c.param("amount"));
		} catch (RuntimeException e) {
			throw new ApiFailure("金额有误");
		}
		if (amount.signum() <= 0 || amount.compareTo(user.cashBalance) > 0) {
			throw new ApiFailure("可提现金额不足");
		}
		user.cashBalance = user.cashBalance.subtract(amount);
		user.totalBalance = user.totalBalance.subtract(amount);
		return null;
	}

	/** uid → [RedBean {id, privice}]: the packets the user has not spent. */
	private static Object reds(Call c) {
		String uid = c.user().uid;
		List<Red> reds = new ArrayList<>();
		for (Red red : c.store.list("reds", Red.class)) {
			if (!red.usedBy.contains(uid)) {
				reds.add(red);
			}
		}
		return reds;
	}

	/** uid (anyone's) → CreditScore. */
	private static Object creditScore(Call c) {
		return credit(c.store, c.user());
	}

	/**
	 * The five parts: real-name and enterprise certification 20 each, 10 a skill up to 20, the
	 * profile (avatar, name) 10 each, trades up to 20 (TradeApi.credit); score = their sum.
	 */
	static JsonObject credit(Store store, Store.User user) {
		Profile p = profile(store, user.uid);
		int[] parts = {user.realname.isEmpty() ? 0 : 20, user.enterprise.isEmpty() ? 0 : 20,
				Math.min(20, 10 * skills(store, user.uid).size()),
				(p.avatar.isEmpty() ? 0 : 10) + (user.name.isEmpty() ? 0 : 10), TradeApi.credit(store, user.uid)};
		String[] names = {"realNameScore", "enterpriseScore", "driveScore", "myScore", "transactionScore"};
		JsonObject score = new JsonObject();
		int sum = 0;
		for (int i = 0; i < parts.length; i++) {
			score.addProperty(names[i], parts[i]);
			sum += parts[i];
		}
		score.addProperty("score", sum);
		score.addProperty("icon", p.avatar);
		score.addProperty("name", user.name);
		score.addProperty("isAuthentication", user.realname.isEmpty() ? "0" : "1");
		return score;
	}

	/** The level of a score: the last of the seed's "credit_levels" whose min it reaches. */
	private static String level(Store store, int score) {
		String level = "";
		for (JsonObject l : store.list("credit_levels", JsonObject.class)) {
			if (score >= l.get("min").getAsInt()) {
				level = l.get("level").getAsString();
			}
		}
		return level;
	}

	/** uid → [MyJineng {id, equipmentType, status, year, certificate}]. */
	private static Object skillList(Call c) {
		return skills(c.store, c.user().uid);
	}

	/** uid, equipment, useTime, certificate, and id to edit that skill (else a new one). */
	private static Object addSkill(Call c) {
		String uid = c.user().uid;
		Skill skill;
		if (c.param("id") != null) {
			skill = skill(c);
		} else {
			skill = new Skill();
			skill.id = c.store.newId();
			skill.uid = uid;
		}
		String equipment = c.param("equipment");
		int year = c.intParam("useTime", 0);
		if (equipment == null || equipment.isEmpty() || year <= 0) {
			throw new ApiFailure("信息填写不完整");
		}
		skill.equipmentType = equipment;
		skill.year = year;
		skill.certificate = "1".equals(c.param("certificate")) ? "1" : "0";
		if (c.param("id") == null) {
			c.store.list("skills", Skill.class).add(skill);
		}
		return null;
	}

	/** uid, id, state ("1" 空闲 / "2" 忙碌). */
	private static Object skillState(Call c) {
		Skill skill = skill(c);
		if (!"1".equals(c.param("state")) && !"2".equals(c.param("state"))) {
			throw new ApiFailure("状态有误");
		}
		skill.status = c.param("state");
		return null;
	}

	/** uid, id → the skill is gone. */
	private static Object deleteSkill(Call c) {
		c.store.list("skills", Skill.class).remove(skill(c));
		return null;
	}

	public static List<Skill> skills(Store store, String uid) {
		List<Skill> mine = new ArrayList<>();
		for (Skill s : store.list("skills", Skill.class)) {
			if (s.uid.equals(uid)) {
				mine.add(s);
			}
		}
		return mine;
	}

	/** The skill of param id, the user's own. */
	private static Skill skill(Call c) {
		for (Skill s : skills(c.store, c.user().uid)) {
			if (s.id.equals(c.param("id"))) {
				return s;
			}
		}
		throw new ApiFailure("技能不存在");
	}

	/** The images of the params, saved; fails when one is missing. */
	private static List<String> photos(Call c, String... params) {
		List<String> urls = new ArrayList<>();
		for (String param : params) {
			urls.add(c.saveImage(required(c, param, "请上传证件照片")));
		}
		return urls;
	}

	private static String required(Call c, String param, String failure) {
		String value = c.param(param);
		if (value == null || value.trim().isEmpty()) {
			throw new ApiFailure(failure);
		}
		return value.trim();
	}

	static String money(BigDecimal amount) {
		return amount.stripTrailingZeros().toPlainString();
	}
}
