/*
 * Fills in the three order forms reached from 首页's grid (rental from cell 0, driver from 1,
 * flatbed from 2), submits them, and checks the fields stored on the new Order. A complete form
 * posts the order and starts PostContractsActivity with the order's AgreementData, a title and an
 * isRenzheng flag; posted reads that Intent back and checks it. The contract screen then takes the
 * deposit from the balance or, when the balance is short, through a payment that fails until
 * paying() has been called. Other tests open each form in edit mode with a list bean and submit
 * incomplete forms to see them refused.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorridex.machine.fragment.FindFragment;
import cn.norvemex.purchase.domain.AgreementData;
import cn.norvemex.purchase.domain.FindCarData;
import cn.norvemex.purchase.domain.FindDriverData;
import cn.norvemex.purchase.domain.FindZulinData;
import cn.norvemex.purchase.widget.PickerPopupAddressWindow;
import com.example.gyx.jixiezulin.BrandList.BrandListActivity;
import com.example.gyx.jixiezulin.MachineLease.MachineLeaseActivity;
import com.example.gyx.jixiezulin.PostContracts.PostContractsActivity;
import server.Order;
import server.Store;

/** Posting the three kinds of order from 首页, editing them, and the contract and deposit. */
public class FindPostTest extends FindTestBase {

	@Test
	public void postsADriverOrderAndPaysItsDeposit() throws Exception {
		// 1000 on balance covers the 200 deposit of a driver order, so the contract pays without
		// showing the shortfall dialog.
		Store.User a = user("13800000001", "张三", 1000);
		tapGrid(1);
		// Opened offline, the form loads without a suggested price, so the first tv_look_price tap
		// has nothing to show.
		FindDriverActivity form = offline(() -> open(FindDriverActivity.class));
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		form.findViewById(R.id.tv_look_price).performClick(); // no suggested price came: nothing opens
		form.findViewById(R.id.tv_input_device_type).performClick();
		// Picking an equipment type fetches its suggested price; the progress dialog waited out on
		// the next line marks that request.
		pickEquipment(form, "挖掘机");
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // its suggested price has come
		// Popups are confirmed at their default choice: the address picker gives 浙江省 宁波市 江北区 and
		// the pay type gives 压一个月, while exprice is read back from the form.
		form.findViewById(R.id.tv_input_exprice).performClick();
		confirmPopup();
		form.findViewById(R.id.tv_input_work_site).performClick();
		// The address popup appears only after the looper has run, so the test waits until it is
		// the latest popup before confirming it.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof
				PickerPopupAddressWindow);
		confirmPopup();
		// Leading zeros are dropped: 00500 is stored as wage 500, and 0015 below as workDays 15.
		type(form, R.id.tv_input_wages, "00500");
		form.findViewById(R.id.tv_unit_type).performClick();
		// The popup's day row sets unit 天.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.day)
				.performClick();
		type(form, R.id.tv_input_type, "0015");
		form.findViewById(R.id.tv_input_pay_type).performClick();
		confirmPopup();
		form.findViewById(R.id.tv_look_price).performClick();
		assertTrue(next(LookImgActivity.class).getStringExtra("url").endsWith("img/suggest_price.png"));

		// Submitting posts the order and starts the contract screen, which is then built from that
		// Intent; isRenzheng is true because 张三 is certified.
		form.findViewById(R.id.iv_confirm).performClick();
		PostContractsActivity contract = Robolectric.buildActivity(PostContractsActivity.class,
				posted("发布找驾驶员需求需要实名认证，现在去认证吗", true)).setup().get();
		// The store holds only this order, so get(0) is the one just posted.
		Order o = Order.list(store).get(0);
		assertEquals("挖掘机", o.fields.get("deviceType"));
		assertEquals("浙江省 宁波市 江北区", o.fields.get("workSite"));
		assertEquals(text(form, R.id.tv_input_exprice), o.fields.get("exprice"));
		assertEquals("500 天 1 15 压一个月 张三 " + a.phone,
				fields(o, "wage", "unit", "workType", "workDays", "payType", "releaseContact", "releasePhone"));

		// the balance covers the deposit: paid from it
		contract.findViewById(R.id.btn_pay).performClick();
		idleUntil(contract::isFinishing);
		assertEquals("保证金支付成功", ShadowToast.getTextOfLatestToast());
		// The poster's 200 deposit is held on the order under their uid and taken out of the 1000
		// balance, leaving 800.
		assertEquals(200, o.held.get(a.uid).intValue());
		assertEquals(800, a.cashBalance.intValue());
		// the site picked is a city 发现 offers
		FindFragment find = openFind();
		// The order count, found by leaving out the footer row, is one: the order posted at the
		// picked 宁波 site.
		chooseCity(find, "宁波");
		assertEquals(1, find.listview2.getAdapter().getCount() - 1);
	}

	@Test
	public void postsAFlatbedOrder() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		tapGrid(2);
		FindCarActivity form = open(FindCarActivity.class);
		form.findViewById(R.id.tv_input_device_type).performClick();
		pickEquipment(form, "挖掘机");
		form.findViewById(R.id.tv_input_length).performClick();
		// The length wheel is accepted at its default, 9.6米. The over-time wheel below is
		// confirmed the same way, and its time is stored with :00 seconds.
		dialogWith(R.id.btn_wheel_view_ok);
		tapDialog(R.id.btn_wheel_view_ok);
		type(form, R.id.tv_input_weight, "20");
		// Tapping the over-length switch stores isOverLength 1; the over-width switch, left
		// untouched, stores 2.
		form.findViewById(R.id.swith_over_lenth).performClick();
		form.findViewById(R.id.tv_input_star_site).performClick();
		pickSite(form, "北京市朝阳区建国路");
		form.findViewById(R.id.tv_input_end_site).performClick();
		pickSite(form, "天津市滨海新区");
		form.findViewById(R.id.tv_input_over_time).performClick();
		tapDialog(R.id.btn_wheel_view_ok);
		type(form, R.id.tv_input_number, "2");
		// The freight typed here is stored under freeWeight, and the car count of 2 becomes the
		// AgreementData num.
		type(form, R.id.tv_input_freight, "800");
		form.findViewById(R.id.tv_input_pay_type).performClick();
		confirmPopup();

		form.findViewById(R.id.iv_confirm).performClick();
		Intent contract = posted("发布找平板车需求需要实名认证，现在去认证吗", true);
		// getNum returns a float, so it is compared with a zero tolerance.
		assertEquals(2f, ((AgreementData) contract.getSerializableExtra("data")).getNum(), 0f);
		Order o = Order.list(store).get(0);
		// The contact fields were never typed, yet contancName and releaseContact hold the user's
		// name and contactPhone holds the phone.
		assertEquals("挖掘机 9.6米 20 1 2 北京市朝阳区建国路 天津市滨海新区 2 800 张三 张三 " + a.phone,
				fields(o, "deviceName", "carLength", "carWeigth", "isOverLength", "isOverWidth", "startSite", "endSite",
						"carNumber", "freeWeight", "contancName", "releaseContact", "contactPhone"));
		assertTrue(o.fields.get("overTime").matches("\\d{4}-\\d+-\\d+ \\d\\d:\\d\\d:00"));
	}

	@Test
	public void postsAMachineRentalOrderWithoutCertification() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		// With an empty realname, the grid tap asks for certification first; cancelling still
		// opens the form, and the order posts with isRenzheng false.
		a.realname = "";
		tapGrid(0);
		assertEquals("发布机械租赁需求需要实名认证，现在去认证吗", text(dialogWith(R.id.btn_cancel), R.id.tv_content));
		tapDialog(R.id.btn_cancel);
		MachineLeaseActivity form = open(MachineLeaseActivity.class);
		form.findViewById(R.id.tv_input_device_type).performClick();
		pickEquipment(form, "挖掘机");
		form.findViewById(R.id.tv_input_brand).performClick();
		BrandListActivity brands = open(BrandListActivity.class);
		ListView models = (ListView) brands.findViewById(R.id.lv_model);
		// The model list's adapter is set only after its data loads, hence the wait; row 1 ends up
		// as brand 三一 and model SY215C on the order.
		idleUntil(() -> models.getAdapter() != null);
		models.performItemClick(null, 1, 1);
		answer(form, brands);
		form.findViewById(R.id.tv_input_spec).performClick();
		dialogWith(R.id.btn_wheel_view_ok);
		tapDialog(R.id.btn_wheel_view_ok);
		type(form, R.id.tv_input_number, "2");
		form.findViewById(R.id.tv_input_over_time).performClick();
		tapDialog(R.id.btn_wheel_view_ok);
		// The duration is free text and is stored as typed, 30天.
		type(form, R.id.tv_input_duration, "30天");
		form.findViewById(R.id.tv_input_site).performClick();
		pickSite(form, "北京市朝阳区望京");
		form.findViewById(R.id.tv_input_desc).performClick();
		// The typed text and the tapped hv_desc word are joined with a comma into
		// projectDescription, while the hv_special word becomes specialRequest. Reopening the
		// screen shows the typed text is kept.
		SelDescriptionsActivity desc = open(SelDescriptionsActivity.class);
		type(desc, R.id.edit_text, "夜间施工");
		tapWord(desc, R.id.hv_desc, "桥梁");
		tapWord(desc, R.id.hv_special, "高级技术");
		desc.findViewById(R.id.bt_title_right).performClick();
		answer(form, desc);
		form.findViewById(R.id.tv_input_desc).performClick();
		assertEquals("夜间施工", text(open(SelDescriptionsActivity.class), R.id.edit_text));
		type(form, R.id.tv_input_wages, "800");
		// Tapping the food switch stores isProvidFood 1; the oil switch, left untouched, stores
		// isProvidOil 2.
		form.findViewById(R.id.swith_have_eate).performClick();
		type(form, R.id.tv_input_freight, "1000");
		form.findViewById(R.id.tv_input_pay_type).performClick();
		ChoosePayWayActivity payWay = open(ChoosePayWayActivity.class);
		// Each of the three payment stages is confirmed at its wheel default, giving pay_start
		// 100, pay_executing 100 and pay_end 当时结清.
		for (int id : new int[] {R.id.rela_device_in, R.id.rela_pay_progress, R.id.rela_device_out}) {
			payWay.findViewById(id).performClick();
			tapDialog(R.id.btn_wheel_view_ok);
		}
		payWay.findViewById(R.id.bt_title_right).performClick();
		answer(form, payWay);

		form.findViewById(R.id.iv_confirm).performClick();
		posted("发布机械租赁需求需要实名认证，现在去认证吗", false);
		Order o = Order.list(store).get(0);
		// city comes out as 北京 from the picked site, not from anything typed.
		assertEquals("挖掘机 三一 SY215C 2 30天 北京市朝阳区望京 北京 夜间施工,桥梁 高级技术 800 天 1 2 1000 张三",
				fields(o, "equipment", "brand", "counts", "projectDuration", "projectAddress", "city",
						"projectDescription", "specialRequest", "price", "priceUnit", "isProvidFood", "isProvidOil",
						"freight", "releaseContact"));
		// spec and payWay are whatever text the form shows, so the test reads that text back
		// instead of naming a value.
		assertEquals(text(form, R.id.tv_input_spec), o.fields.get("spec"));
		assertEquals(text(form, R.id.tv_input_pay_type), o.fields.get("payWay"));
		// latestComeTime keeps the picked day and a fixed time of 08:00:00.
		assertTrue(o.fields.get("latestComeTime").matches("\\d{4}-\\d+-\\d+ 08:00:00"));
		assertEquals("100 100 当时结清", fields(o, "pay_start", "pay_executing", "pay_end"));
	}

	@Test
	public void editsEachKindOfOrderFromTheTradeDetail() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		// One order of each kind, 1 to 3, goes straight into the store with the fields its form
		// would send; each is then opened in edit mode from its list.
		Order zulin = post(a, "1", "equipment", "挖掘机", "counts", "2", "city", "北京", "latestComeTime",
				"2030-5-1 08:00:00", "projectDuration", "30天", "projectAddress", "北京市朝阳区", "price", "800",
				"priceUnit", "天", "freight", "1000", "payWay", "月结", "contanName", "张三", "contanPhone", a.phone);
		Order driver = post(a, "2", "equipment", "挖掘机", "workSite", "北京市 北京市 朝阳区", "exprice", "3年",
				"wage", "500", "unit", "天", "payType", "月结", "workType", "1", "workDays", "15", "contanName", "张三",
				"contanPhone", a.phone);
		Order car = post(a, "3", "carLength", "9.6米", "carWeigth", "20", "startSite", "北京", "endSite", "天津",
				"overTime", "2030-5-1 08:00:00", "carNumber", "2", "freeWeight", "800", "payType", "货到付款",
				"contanName", "张三", "contanPhone", a.phone);
		FindFragment find = openFind();

		// Each list holds only its one order, so getItem(0) is the bean for that order.
		MachineLeaseActivity lease = edit(MachineLeaseActivity.class, find.listview1.getAdapter().getItem(0));
		assertEquals("北京市朝阳区", text(lease, R.id.tv_input_site));
		type(lease, R.id.tv_input_wages, "900");
		save(lease);
		assertEquals("900", zulin.fields.get("price"));

		FindDriverActivity driverForm = edit(FindDriverActivity.class, find.listview2.getAdapter().getItem(0));
		// The form comes prefilled from the bean, with unit shown as /代班 and workDays as 15.
		assertEquals("/代班", text(driverForm, R.id.tv_unit_type));
		assertEquals("15", text(driverForm, R.id.tv_input_type));
		type(driverForm, R.id.tv_input_wages, "600");
		save(driverForm);
		// Only the wage was changed; workType and workDays keep their stored values through the
		// save.
		assertEquals("600 1 15", fields(driver, "wage", "workType", "workDays"));

		FindCarActivity carForm = edit(FindCarActivity.class, find.listview3.getAdapter().getItem(0));
		assertEquals("天津", text(carForm, R.id.tv_input_end_site));
		type(carForm, R.id.tv_input_freight, "900");
		save(carForm);
		// The edited freight is stored under freeWeight.
		assertEquals("900", car.fields.get("freeWeight"));
		// There are still three orders and the car order is still open at status 1, so a save
		// updates the order in place instead of posting a new one.
		assertEquals(3, Order.list(store).size());
		assertEquals(1, car.status);
	}

	@Test
	public void theContractAsksForCertificationAndTopsUpTheDeposit() throws Exception {
		// 300 on balance against this two-machine rental order's 1000 deposit forces the shortfall
		// path.
		Store.User a = user("13800000001", "张三", 300);
		Order o = post(a, "1", "equipment", "挖掘机", "counts", "2");
		AgreementData data = new AgreementData();
		data.setId(o.id);
		data.setDeposit(o.deposit);
		data.setType("1");
		data.setNum(2);
		// The contract is opened directly with isRenzheng false, so its certification prompt shows
		// as soon as it starts.
		PostContractsActivity contract = Robolectric.buildActivity(PostContractsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostContractsActivity.class).putExtra("data", data)
						.putExtra("isRenzheng", false).putExtra("title", "发布机械租赁需求需要实名认证，现在去认证吗"))
				.setup().get();
		assertEquals("发布机械租赁需求需要实名认证，现在去认证吗", text(dialogWith(R.id.btn_ok), R.id.tv_content));
		tapDialog(R.id.btn_ok);
		next(RealNameCertificationActivity.class);
		// The contract stays open under the certification screen and shows the order's deposit as
		// 1000.0.
		assertEquals("请支付1000.0元保证金\n保证金会在交易完成后退还。", text(contract, R.id.tv_deposit));

		contract.findViewById(R.id.btn_pay).performClick();
		dialogWith(R.id.btn_post_contracts_dialog_unenough_wechat);
		tapDialog(R.id.btn_post_contracts_dialog_unenough_wechat);
		// A failed payment holds nothing on the order.
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(o.held.isEmpty());

		paying();
		contract.findViewById(R.id.btn_pay).performClick();
		dialogWith(R.id.btn_post_contracts_dialog_unenough_alipay);
		tapDialog(R.id.btn_post_contracts_dialog_unenough_alipay);
		// After paying(), the 700 shortfall is paid in and the full 1000 is held, leaving the
		// balance at zero. The contract finishes with RESULT_OK and sets FindFragment's reload
		// flag.
		idleUntil(contract::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(contract).getResultCode());
		assertEquals(1000, o.held.get(a.uid).intValue());
		assertEquals(0, a.cashBalance.signum());
		assertTrue(FindFragment.isDataChange);
	}

	@Test
	public void theFormsRefuseAnIncompleteForm() throws Exception {
		user("13800000001", "张三", 0);
		// Each form is built directly rather than from the grid, so no certification prompt comes
		// first.
		MachineLeaseActivity lease = Robolectric.buildActivity(MachineLeaseActivity.class).setup().get();
		lease.findViewById(R.id.iv_confirm).performClick();
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
		// A missing field turns its title label red; the lease form also shows the toast 信息填写不完整.
		assertRed(lease, R.id.tv_title_device_type);
		FindDriverActivity driver = Robolectric.buildActivity(FindDriverActivity.class).setup().get();
		driver.findViewById(R.id.iv_confirm).performClick();
		assertRed(driver, R.id.tv_title_is_work_site);
		FindCarActivity car = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		// A seven-digit phone is refused the same way as an empty field, and the start site, still
		// empty, is marked too.
		type(car, R.id.tv_input_contact_phone, "1380000");
		car.findViewById(R.id.iv_confirm).performClick();
		assertRed(car, R.id.tv_title_contact_phone);
		assertRed(car, R.id.tv_title_start_site);
		// The short sleep gives work on other threads time to finish before the test checks that
		// no screen started and no order reached the store.
		Thread.sleep(300);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(Order.list(store).isEmpty());
	}

	/** The Intent of the contract screen the form started once the order was posted. */
	private static Intent posted(String title, boolean certified) throws InterruptedException {
		// Waits for the post to start a screen and takes it as PostContractsActivity. isRenzheng
		// is read with a default of true, so a missing extra passes only when true is expected.
		// The data id must match Order.list(store).get(0), which is the store's only order in each
		// calling test.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = next(PostContractsActivity.class);
		assertEquals(title, intent.getStringExtra("title"));
		assertEquals(certified, intent.getBooleanExtra("isRenzheng", true));
		assertEquals(Order.list(store).get(0).id, ((AgreementData) intent.getSerializableExtra("data")).getId());
		return intent;
	}

	/** The form as TradeDetailActivity opens it to edit the order of bean. */
	private static <T extends Activity> T edit(Class<T> form, Object bean) {
		// The id getter is chosen by bean type; any bean that is neither rental nor driver data is
		// cast to FindCarData.
		String id = bean instanceof FindZulinData ? ((FindZulinData) bean).getId()
				: bean instanceof FindDriverData ? ((FindDriverData) bean).getId() : ((FindCarData) bean).getId();
		// The bean, hasData true and order_id put the form in edit mode, where a submit updates
		// that order.
		return Robolectric.buildActivity(form, new Intent(RuntimeEnvironment.getApplication(), form)
				.putExtra("data", (Serializable) bean).putExtra("hasData", true).putExtra("order_id", id)).setup().get();
	}

	/** Saves an edited form: it closes, flags the trade detail for reloading and shows the contract. */
	private static void save(Activity form) throws InterruptedException {
		// The flag is cleared first, so the assertion below proves that this save set it.
		TradeDetailActivity.isRefresh = false;
		form.findViewById(R.id.iv_confirm).performClick();
		idleUntil(form::isFinishing);
		assertTrue(TradeDetailActivity.isRefresh);
		next(PostContractsActivity.class);
	}

	/** The order's values of names, as the replies name them, joined by spaces. */
	private static String fields(Order o, String... names) {
		// A name the order lacks appends null, so a wrong field name shows up in the failed
		// comparison.
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			sb.append(sb.length() > 0 ? " " : "").append(o.fields.get(name));
		}
		return sb.toString();
	}

	private static void tapWord(Activity screen, int view, String word) {
		// Clicks every child whose text equals word; each child must be a TextView.
		ViewGroup words = (ViewGroup) screen.findViewById(view);
		for (int i = 0; i < words.getChildCount(); i++) {
			if (word.equals(((TextView) words.getChildAt(i)).getText().toString())) {
				words.getChildAt(i).performClick();
			}
		}
	}

	private static void assertRed(Activity form, int title) {
		// #ff0000 parses to the same int as Color.RED, the colour a refused field's title takes.
		assertEquals(Color.parseColor("#ff0000"), ((TextView) form.findViewById(title)).getCurrentTextColor());
	}
}
