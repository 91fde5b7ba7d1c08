/*
 * Covers the 我的 tab and the screens it opens: profile, avatar, phone, name, work status, real-name
 * and enterprise certification, balance and recharge, red packets, credit scores, skills and the
 * remaining entries. Each test logs in, reaches its screen by tapping through the tab, builds each
 * started screen from its intent, fills forms and checks the validation toasts, then verifies both
 * the screen and the server's store through ProfileApi or the user object. A child screen's answer
 * reaches its parent only through result(parent, intent, child), so each test calls it before
 * reading the parent. The test that replaces the PayClient processor restores it in a finally
 * block.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.dorridex.machine.activity.SecondDeviceActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.SharedPreference;
import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.SMSSDK;
import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.widget.SwitchButton.SwitchButton;
import pay.PayClient;
import server.ProfileApi;
import server.Store;

/** Issue 7: the 我的 tab and the screens it opens. */
public class ProfileTest extends AccountTestBase {

	@Test
	public void myTabShowsTheProfileAndFollowsTheCertification() throws Exception {
		Store.User user = login(PHONE);
		user.name = "张师傅";
		skill(user, "挖掘机");
		ActivityController<MainActivity> tab = myTabController();
		MainActivity main = tab.get();
		// name 10 + one skill 10 + trades' base 20 = 40: 良好
		assertEquals("张师傅 " + PHONE + " 1 0 良好", text(main, R.id.tv_name) + " " + text(main, R.id.tv_phone) + " "
				+ text(main, R.id.tv_jiashijineng) + " " + text(main, R.id.tv_wodeshebei) + " " + text(main, R.id.tv_xinyongdengji));
		// tv_renzheng stays INVISIBLE while the user has no real name.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_renzheng).getVisibility());

		// The real name is set on the server side only; pause and resume make the tab load the
		// profile again, which shows the certification mark.
		user.realname = "张师傅";
		tab.pause().resume();
		idleUntil(() -> main.findViewById(R.id.tv_renzheng).getVisibility() == View.VISIBLE);
	}

	@Test
	public void changesTheAvatar() throws Exception {
		Store.User user = login(PHONE);
		// The picture made here is the only one the picker finds, as the count of 1 below
		// confirms.
		String photo = picture("photo", 0xff0000);
		ActivityController<MainActivity> tab = myTabController();
		tap(tab.get(), R.id.view_person);
		PersonalDataActivity data = next(PersonalDataActivity.class);
		tap(data, R.id.view_toux);
		Intent toPicker = started(PickNativePics.class);
		PickNativePics picker = Robolectric.buildActivity(PickNativePics.class, toPicker).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv);
		idleUntil(() -> grid.getAdapter().getCount() == 1);
		assertEquals(photo, grid.getAdapter().getItem(0));
		grid.performItemClick(null, 0, 0);
		tap(picker, R.id.bt_title_right);
		// The picker's result goes to PersonalDataActivity, which then starts ClipingActivity with
		// the chosen photo.
		result(data, toPicker, picker);
		Intent toClip = started(ClipingActivity.class);
		ClipingActivity clip = Robolectric.buildActivity(ClipingActivity.class, toClip).setup().get();
		tap(clip, R.id.bt_ok);
		result(data, toClip, clip);
		toasted("修改头像成功");

		String avatar = ProfileApi.profile(store, user.uid).avatar;
		// The uploaded avatar is kept under the server's img/ path, and fetching it returns
		// non-empty bytes.
		assertTrue(avatar.startsWith(Constant.URL_BASE + "img/"));
		assertTrue(fetch(avatar).length > 0);
		// here and, as the 我的 tab reloads the profile when it shows again, there
		ImageView mine = (ImageView) tab.get().findViewById(R.id.iv_img);
		// Before the tab reloads, its image still holds no BitmapDrawable, which shows the tab
		// does not update on its own.
		assertFalse(mine.getDrawable() instanceof BitmapDrawable);
		tab.pause().resume();
		idleUntil(() -> mine.getDrawable() instanceof BitmapDrawable
				&& ((ImageView) data.findViewById(R.id.riv_avatar)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void changesThePhone() throws Exception {
		Store.User user = login(PHONE);
		tap(myTab(), R.id.view_person);
		PersonalDataActivity data = next(PersonalDataActivity.class);
		// The phone is masked as its first three digits, four stars and its last four digits.
		assertEquals("138****5678", text(data, R.id.tv_tel));
		tap(data, R.id.layout_tel);
		Intent toModify = started(ModifyTelActivity.class);
		ModifyTelActivity modify = Robolectric.buildActivity(ModifyTelActivity.class, toModify).setup().get();
		// Each row is old phone, new phone and the expected toast, in the order the form checks
		// them; a wrong old number fails before the new number is looked at.
		String[][] refused = {{"", "", "请输入原手机号码"}, {"13800000000", "", "原手机号码输入有误"},
				{PHONE, "", "请输入新手机号码"}, {PHONE, PHONE, "新手机号码与原手机号码相同"}, {PHONE, "13987654321", "验证码不能为空"}};
		for (String[] r : refused) {
			type(modify, R.id.et_old_tel, r[0]);
			type(modify, R.id.et_tel, r[1]);
			tap(modify, R.id.tv_save);
			assertEquals(r[2], toast());
		}
		tap(modify, R.id.tv_get_ver);
		// One idle runs the tap, after which the button shows the countdown starting at 60.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("60\"", text(modify, R.id.tv_get_ver));
		// Idling 62 s runs the 60 s countdown to its end, and the button offers a new code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals("重新获取", text(modify, R.id.tv_get_ver));
		type(modify, R.id.et_ver_code, wrongCode("13987654321"));
		tap(modify, R.id.tv_save);
		assertEquals("验证失败", toast());
		// getLastCode reads the code last sent to that number, so the right code passes where the
		// wrong one gave 验证失败.
		type(modify, R.id.et_ver_code, SMSSDK.getLastCode("13987654321"));
		tap(modify, R.id.tv_save);
		idleUntil(modify::isFinishing);
		result(data, toModify, modify);
		assertEquals("139****4321", text(data, R.id.tv_tel));
		assertEquals("13987654321", MyApplication.getInstance().getPhone());
		// The same user object is now found by the new phone, so the account was changed in place
		// rather than a new one made.
		assertEquals(user, store.userByPhone("13987654321"));

		// bind mode: opened without a phone (DiscoverDetailActivity), there is no old phone
		ModifyTelActivity bind = Robolectric.buildActivity(ModifyTelActivity.class).setup().get();
		assertEquals(View.GONE, bind.findViewById(R.id.ll_old).getVisibility());
		tap(bind, R.id.tv_save);
		assertEquals("请输入手机号码", toast());
	}

	@Test
	public void changesTheNameUntilCertified() throws Exception {
		Store.User user = login(PHONE);
		tap(myTab(), R.id.view_person);
		PersonalDataActivity data = next(PersonalDataActivity.class);
		tap(data, R.id.layout_name);
		Intent toName = started(NameCertificationActivity.class);
		NameCertificationActivity name = Robolectric.buildActivity(NameCertificationActivity.class, toName).setup().get();
		// Submitting with an empty name is refused.
		tap(name, R.id.tv_submit);
		assertEquals("姓名不能为空", toast());
		type(name, R.id.et_name, "李师傅");
		tap(name, R.id.tv_submit);
		idleUntil(name::isFinishing);
		result(data, toName, name);
		assertEquals("李师傅", text(data, R.id.tv_name));
		assertEquals("李师傅", user.name);

		// Once a real name is set, the name screen hides its submit button and disables the field,
		// so the name can no longer change.
		user.realname = "李师傅";
		tap(myTab(), R.id.view_person);
		tap(next(PersonalDataActivity.class), R.id.layout_name);
		NameCertificationActivity certified = next(NameCertificationActivity.class);
		assertEquals(View.GONE, certified.findViewById(R.id.tv_submit).getVisibility());
		assertFalse(certified.findViewById(R.id.et_name).isEnabled());
	}

	@Test
	public void togglesTheWorkStatus() throws Exception {
		Store.User user = login(PHONE);
		tap(myTab(), R.id.view_person);
		PersonalDataActivity data = next(PersonalDataActivity.class);
		// The status text maps to the server value: 空闲 is "1" and 接单 is "2", and each tap switches
		// between them.
		assertEquals("空闲", text(data, R.id.tv_status));
		tap(data, R.id.layout_status);
		idleUntil(() -> text(data, R.id.tv_status).equals("接单"));
		assertEquals("2", ProfileApi.profile(store, user.uid).status);
		tap(data, R.id.layout_status);
		idleUntil(() -> text(data, R.id.tv_status).equals("空闲"));
		assertEquals("1", ProfileApi.profile(store, user.uid).status);
	}

	/** In the drawing mode the start command uses: decoding the photos needs java.io opened to the app. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void certifiesTheRealName() throws Exception {
		Store.User user = login(PHONE);
		ActivityController<MainActivity> tab = myTabController();
		tap(tab.get(), R.id.view_person);
		tap(next(PersonalDataActivity.class), R.id.layout_certification);
		RealNameCertificationActivity real = next(RealNameCertificationActivity.class);
		// Each submit shows the first missing field's toast, so the form is filled one field at a
		// time in check order.
		submit(real, "姓名不能为空");
		type(real, R.id.et_name, "张三");
		submit(real, "证件号不能为空");
		type(real, R.id.et_certificate_number, "11010119900101123");
		// A 17-digit number is refused as not a proper ID number, and the 18-digit one below
		// passes.
		submit(real, "请输入合理的身份证号");
		type(real, R.id.et_certificate_number, "110101199001011234");
		submit(real, "身份证正面不能为空");
		tap(real, R.id.btn_id_positive);
		pick(real, picture("front", 0xff0000));
		submit(real, "身份证背面不能为空");
		tap(real, R.id.btn_id_back);
		pick(real, picture("back", 0x00ff00));
		submit(real, "手持身份证不能为空");
		tap(real, R.id.btn_id_hold);
		pick(real, picture("hold", 0x0000ff));
		tap(real, R.id.tv_submit);
		idleUntil(real::isFinishing);
		assertEquals("提交成功", toast());

		ProfileApi.Profile profile = ProfileApi.profile(store, user.uid);
		// The real name is stored on the user and the ID number on the profile.
		assertEquals("张三 110101199001011234", user.realname + " " + profile.idNumber);
		// three photos, each its own
		assertNotEquals(0, fetch(profile.idPhotos.get(0)).length);
		// Each photo's bytes differ from the next one's, so every upload kept its own image;
		// photos 0 and 2 are not compared with each other.
		assertFalse(java.util.Arrays.equals(fetch(profile.idPhotos.get(0)), fetch(profile.idPhotos.get(1))));
		assertFalse(java.util.Arrays.equals(fetch(profile.idPhotos.get(1)), fetch(profile.idPhotos.get(2))));
		// The tab shows the certification mark only after it reloads on resume.
		tab.pause().resume();
		idleUntil(() -> tab.get().findViewById(R.id.tv_renzheng).getVisibility() == View.VISIBLE);
	}

	@Test
	public void certifiesTheEnterprise() throws Exception {
		Store.User user = login(PHONE);
		tap(myTab(), R.id.view_person);
		PersonalDataActivity data = next(PersonalDataActivity.class);
		tap(data, R.id.layout_enterprise_certification);
		EnterpriseCertificationActivity firm = next(EnterpriseCertificationActivity.class);
		submit(firm, "公司名称不能为空");
		type(firm, R.id.et_name, "顺达工程机械有限公司");
		submit(firm, "职务不能为空");
		type(firm, R.id.et_post, "经理");
		submit(firm, "营业执照副本不能为空");
		tap(firm, R.id.btn_business_license);
		pick(firm, picture("licence", 0xff0000));
		submit(firm, "授权书不能为空");
		tap(firm, R.id.btn_auth);
		pick(firm, picture("auth", 0x00ff00));
		tap(firm, R.id.tv_submit);
		idleUntil(firm::isFinishing);

		ProfileApi.Profile profile = ProfileApi.profile(store, user.uid);
		// The enterprise name goes on the user, the post on the profile, and both photos are
		// stored.
		assertEquals("顺达工程机械有限公司 经理 2", user.enterprise + " " + profile.post + " " + profile.enterprisePhotos.size());
		// the profile screen asks every 3 s
		idleUntil(() -> text(data, R.id.btn_enterprise_has_certification).equals("认证号顺达工程机械有限公司"));
	}

	@Test
	public void showsAndWithdrawsTheBalance() throws Exception {
		Store.User user = login(PHONE);
		// Bond and total are 300 while the cash balance stays zero, so nothing can be withdrawn.
		user.bond = user.totalBalance = new BigDecimal("300");
		tap(myTab(), R.id.bt_title_right);
		SettingActivity setting = next(SettingActivity.class);
		ListView items = (ListView) setting.findViewById(R.id.lv);
		items.performItemClick(null, 0, 0);
		BalanceActivity empty = next(BalanceActivity.class);
		// The tap before the balance loads and the tap after both give the zero-cash toast.
		tap(empty, R.id.layout_cash);
		assertEquals("当前可提现金额为0", toast());
		idleUntil(() -> text(empty, R.id.tv_bond).equals("300元"));
		tap(empty, R.id.layout_cash);
		assertEquals("当前可提现金额为0", toast());

		user.cashBalance = new BigDecimal("120.5");
		user.totalBalance = new BigDecimal("420.5");
		// A new BalanceActivity is opened from settings so that it loads the changed amounts.
		items.performItemClick(null, 0, 0);
		BalanceActivity balance = next(BalanceActivity.class);
		idleUntil(() -> text(balance, R.id.tv_cash_balance).equals("120.5元"));
		assertEquals("420.5元", text(balance, R.id.tv_total_balance));
		tap(balance, R.id.layout_cash);
		// With cash available, the tap shows a confirm dialog with the amount instead of a toast.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("您的可提现金额为120.5", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		idleUntil(() -> text(balance, R.id.tv_cash_balance).equals("0元"));
		// Withdrawing takes only the cash part: 420.5 - 120.5 leaves 300 in total and 0 in cash.
		assertEquals("300元", text(balance, R.id.tv_total_balance));
		assertEquals(0, user.cashBalance.signum());
	}

	@Test
	public void rechargesThroughThePayment() throws Exception {
		Store.User user = login(PHONE);
		BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		tap(balance, R.id.layout_recharge);
		Intent toRecharge = started(RechargeActivity.class);
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, toRecharge).setup().get();
		tap(recharge, R.id.layout_recharge);
		toasted("请输入充值金额");
		// An amount of 0 gets the same toast as an empty field, so zero counts as no amount.
		type(recharge, R.id.tv_total_balance, "0");
		tap(recharge, R.id.layout_recharge);
		toasted("请输入充值金额");

		// the payment stand-in answers unpaid: nothing is credited
		type(recharge, R.id.tv_total_balance, "50");
		tap(recharge, R.id.layout_cash);
		// Waits until the payment dialog is closed, then idles once more so the unpaid answer is
		// fully handled.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// One pay order is recorded even though nothing was paid.
		assertEquals(1, store.list("payorders", Object.class).size());
		assertFalse(recharge.isFinishing());
		assertEquals(0, user.cashBalance.signum());

		// paid: the provider reports it to the server
		PayClient.setProcessor((orderNo, payWay) -> {
			try {
				// Posting the order number to Pay/notify marks it paid on the server, as a payment
				// provider's callback would.
				post("Pay/notify", "order_no=" + orderNo);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return PayClient.Outcome.PAID;
		});
		// The finally block resets the processor even if the wait fails, so later tests do not
		// pay.
		try {
			tap(recharge, R.id.layout_recharge);
			idleUntil(recharge::isFinishing);
		} finally {
			PayClient.setProcessor(null);
		}
		assertEquals("充值成功", toast());
		// The result makes BalanceActivity reload, and the 50 paid shows up as cash.
		result(balance, toRecharge, recharge);
		idleUntil(() -> text(balance, R.id.tv_cash_balance).equals("50元"));
	}

	@Test
	public void listsTheRedPackets() throws Exception {
		Store.User user = login(PHONE);
		List<ProfileApi.Red> reds = store.list("reds", ProfileApi.Red.class);
		// Marking the first packet as used by this user hides it, so the list holds one fewer than
		// the store.
		reds.get(0).usedBy.add(user.uid);
		tap(myTab(), R.id.view_hongbao);
		RedActivity red = next(RedActivity.class);
		ListView list = (ListView) red.findViewById(R.id.lv);
		idleUntil(() -> list.getAdapter().getCount() == reds.size() - 1);
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is the first unused packet.
		assertEquals("10元", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		tap(red, R.id.bt_title_right);
		started(RedDelareActivity.class);

		// With every packet used the list is empty and the no-data view shows.
		for (ProfileApi.Red r : reds) {
			r.usedBy.add(user.uid);
		}
		RedActivity none = Robolectric.buildActivity(RedActivity.class).setup().get();
		idleUntil(() -> none.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void showsTheCreditScores() throws Exception {
		Store.User user = login(PHONE);
		user.name = user.realname = "张师傅";
		skill(user, "挖掘机");
		MainActivity main = myTab();
		// Name, real name and one skill bring the score to 60 and the level to 优秀, where name and
		// skill without a real name gave 40 and 良好.
		assertEquals("优秀", text(main, R.id.tv_xinyongdengji));
		tap(main, R.id.view_xinyongdengji);
		CreditScoreActivity credit = next(CreditScoreActivity.class);
		idleUntil(() -> text(credit, R.id.tv_score).equals("60分"));
		// The level is followed by real name 20, enterprise 0, driving 10, own profile 10 and
		// transactions 20, which add up to 60.
		assertEquals("优秀 20分 0分 10分 10分 20分", scores(credit, R.id.tv_level));

		// another user's, as the detail screens open it
		Store.User other = store.addUser("13900000000", "abc12345");
		// The detail screens open this screen with the other user's id and a title.
		Intent intent = new Intent(app, CreditOtherScoreActivity.class).putExtra("id", other.uid).putExtra("title", "发布人信息");
		CreditOtherScoreActivity otherScore = Robolectric.buildActivity(CreditOtherScoreActivity.class, intent).setup().get();
		idleUntil(() -> text(otherScore, R.id.tv_score).equals("20分"));
		assertEquals("发布人信息 未填写", text(otherScore, R.id.tv_title) + " " + text(otherScore, R.id.tv_name));
		// A new user has only the transactions' base of 20 and no name, shown as 未填写.
		assertEquals("未填写 0分 0分 0分 0分 20分", scores(otherScore, R.id.tv_name));
		// The other user has no real name, so no certification mark shows.
		assertEquals(View.GONE, otherScore.findViewById(R.id.tv_renzheng).getVisibility());
	}

	/**
	 * Joins the text of first and the five score views, in a fixed order, separated by spaces.
	 */
	private static String scores(android.app.Activity screen, int first) {
		StringBuilder sb = new StringBuilder(text(screen, first));
		for (int id : new int[] {R.id.tv_real_name_score, R.id.tv_enterprise_score, R.id.tv_drive_score, R.id.tv_my_score,
				R.id.tv_transaction_score}) {
			sb.append(' ').append(text(screen, id));
		}
		return sb.toString();
	}

	@Test
	public void addsTogglesEditsAndDeletesSkills() throws Exception {
		Store.User user = login(PHONE);
		tap(myTab(), R.id.view_jiashijineng);
		MyJinengActivity skills = next(MyJinengActivity.class);
		ListView list = (ListView) skills.findViewById(R.id.lv);
		// A new user starts with no skills, so the no-data view shows.
		idleUntil(() -> skills.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

		// add one
		tap(skills, R.id.bt_right);
		Intent toAdd = started(MyJinengDetailActivity.class);
		MyJinengDetailActivity add = Robolectric.buildActivity(MyJinengDetailActivity.class, toAdd).setup().get();
		tap(add, R.id.bt_title_right);
		// Saving before an equipment type and years are filled in is refused.
		assertEquals("信息填写不完整", toast());
		tap(add, R.id.rl_item_equipment_type);
		Intent toTypes = started(EquipmentListActivity.class);
		EquipmentListActivity types = Robolectric.buildActivity(EquipmentListActivity.class, toTypes).setup().get();
		ListView typeList = (ListView) types.findViewById(R.id.listview);
		idleUntil(() -> typeList.getAdapter() != null);
		typeList.performItemClick(null, 0, 0);
		result(add, toTypes, types);
		// The chosen type is read back from the form, so the test does not depend on which type
		// comes first.
		String type = text(add, R.id.tx_equipment_type__content);
		type(add, R.id.et_item_freight_content, "3");
		tap(add, R.id.bt_title_right);
		idleUntil(add::isFinishing);
		result(skills, toAdd, add);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		ProfileApi.Skill added = ProfileApi.skills(store, user.uid).get(0);
		// The skill is stored with 3 years and certificate "0", because the certificate switch was
		// not turned on.
		assertEquals(type + " 3 0", added.equipmentType + " " + added.year + " " + added.certificate);

		// toggle its state
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_status).performClick();
		// Each check builds the row again through getView, since the adapter's rows are remade
		// when the data changes; 忙碌 is stored as status "2".
		idleUntil(() -> "忙碌".contentEquals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_status)).getText()));
		assertEquals("2", added.status);

		// edit it: the certificate
		skill(user, "装载机");
		// The 装载机 skill was added straight to the store, so the list shows it only after the edit
		// returns and it reloads, giving 2 rows; row 0 is still the first skill.
		list.performItemClick(null, 0, 0);
		Intent toEdit = started(MyJinengDetailActivity.class);
		MyJinengDetailActivity edit = Robolectric.buildActivity(MyJinengDetailActivity.class, toEdit).setup().get();
		((SwitchButton) edit.findViewById(R.id.sw_item_isprovide_food)).setChecked(true);
		tap(edit, R.id.bt_title_right);
		idleUntil(edit::isFinishing);
		result(skills, toEdit, edit);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		// Turning the switch on and saving sets certificate to "1".
		assertEquals("1", added.certificate);

		// delete it with a long press
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// After the delete only 装载机 is left, so row 0 was the first skill.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("装载机", ProfileApi.skills(store, user.uid).get(0).equipmentType);

		// delete the last one in its detail screen: the list empties
		list.performItemClick(null, 0, 0);
		Intent toDelete = started(MyJinengDetailActivity.class);
		MyJinengDetailActivity delete = Robolectric.buildActivity(MyJinengDetailActivity.class, toDelete).setup().get();
		// This button deletes the skill on the detail screen, as the 删除成功 toast confirms.
		tap(delete, R.id.btn_item_preview_contract);
		idleUntil(delete::isFinishing);
		assertEquals("删除成功", toast());
		result(skills, toDelete, delete);
		idleUntil(() -> list.getAdapter().getCount() == 0);
		assertTrue(ProfileApi.skills(store, user.uid).isEmpty());
	}

	@Test
	public void theOtherEntriesOfTheMyTab() throws Exception {
		Store.User user = login(PHONE);
		SharedPreference.saveToSP(app, "code", user.uid);
		// A market app is registered for the CATEGORY_APP_MARKET intent, so the rate entry can aim
		// its intent at that package.
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new android.content.pm.ActivityInfo();
		market.activityInfo.packageName = "com.tencent.android.qqdownloader";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET), market);
		MainActivity main = myTab();

		tap(main, R.id.view_kehufuwu);
		// Customer service dials its number directly, checked through the started intent's data.
		assertEquals("tel:13800000000", shadowOf(app).getNextStartedActivity().getDataString());
		tap(main, R.id.view_shiyongbangzhu);
		assertEquals(Constant.URL_USEHELP, started(WebViewActivity.class).getStringExtra("URI"));
		tap(main, R.id.view_qupingfen);
		Intent rate = shadowOf(app).getNextStartedActivity();
		// The rate intent opens the market page for this app's package and is limited to the
		// registered market's package.
		assertEquals("market://details?id=cn.dorridex.machine com.tencent.android.qqdownloader", rate.getDataString() + " " + rate.getPackage());
		tap(main, R.id.view_fenxiangjifen);
		// The share link is Constant.URL_SHARE followed by the code saved in preferences, here the
		// user's uid.
		assertEquals(Constant.URL_SHARE + user.uid, ShareSDK.getLastShare().get("url"));
		tap(main, R.id.view_wodeshebei);
		started(MydevicesActivity.class);
		tap(main, R.id.view_my_device);
		started(SecondDeviceActivity.class);
	}

	/** Taps 提交 and expects the check's toast. */
	private static void submit(android.app.Activity form, String toast) {
		// The toast is read right after the tap, so each of these checks has to answer before any
		// server call.
		tap(form, R.id.tv_submit);
		assertEquals(toast, toast());
	}
}
