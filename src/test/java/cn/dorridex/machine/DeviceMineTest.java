/*
 * Covers the screens a user reaches for their own devices: published and bought second-hand
 * devices, owned equipment, and the new-device guide. It also opens screens directly with built
 * intents. Data is put into the shared store first. Screens are then driven by taps, and results
 * are checked on screen and in the store's records. When a screen finishes, answer(caller,
 * finished) runs before the caller's state is checked. Lists end in a footer row, so row counts
 * are items plus one.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorridex.machine.activity.BuyTelActivity;
import cn.dorridex.machine.activity.DatePickerActivity;
import cn.dorridex.machine.activity.DeviceDetailActivity;
import cn.dorridex.machine.activity.MyDeviceActivity;
import cn.dorridex.machine.activity.ReleaseDeviceActivity;
import cn.dorridex.machine.activity.SecondDeviceActivity;
import cn.dorridex.machine.activity.SecondDeviceDetailActivity;
import cn.dorridex.machine.activity.SelCityActivity;
import com.example.gyx.jixiezulin.BrandList.BrandListActivity;
import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.google.gson.JsonObject;
import server.DeviceApi;
import server.Store;

/** Issue 10: my second-hand devices, owned devices, the new-device guide, the screens nothing starts. */
public class DeviceMineTest extends DeviceTestBase {

	@Test
	public void editsAndTakesOffAPublishedDeviceAndListsTheBoughtOnes() throws Exception {
		Store.User c = user("13800000003", "王五", 0);
		DeviceApi.Used bought = device(c, "装载机", "柳工", "山东省 济南市 历下区", "300000", "0");
		Store.User a = user("13800000001", "张三", 0);
		DeviceApi.Used mine = device(a, "挖掘机", "三一", "浙江省 杭州市 西湖区", "150000", "0");
		bought.buyers.add(a.uid);
		SecondDeviceActivity second = (SecondDeviceActivity) fromMyTab(R.id.view_my_device, SecondDeviceActivity.class);
		ViewPager pager = (ViewPager) second.findViewById(R.id.vp_view);
		ListView published = (ListView) pager.getChildAt(0).findViewById(R.id.listview);
		ListView boughtList = (ListView) pager.getChildAt(1).findViewById(R.id.listview);
		// Each tab holds one device plus its footer: a's own device on the published page, c's
		// loader on the bought page.
		idleUntil(() -> published.getAdapter().getCount() == 2 && boughtList.getAdapter().getCount() == 2);
		tapRow(boughtList, 0);
		DeviceDetailActivity detail = open(DeviceDetailActivity.class);
		// A bought device opens with its phone already unlocked (联系发布人).
		assertEquals("装载机 联系发布人", text(detail, R.id.tv_device_type) + " " + text(detail, R.id.btn_get_tel));

		tapRow(published, 0);
		SecondDeviceDetailActivity edit = open(SecondDeviceDetailActivity.class);
		// Hours and the price in 万 come from the record: 150000 / 10000 = 15.
		assertEquals("1200 15 提供二手买卖发票", text(edit, R.id.et_item_work_hour) + " "
				+ text(edit, R.id.et_item_price_content) + " " + text(edit, R.id.tx_item_fapiao_content));
		// 13 万 is saved as 13 × 10000 = 130000.
		type(edit, R.id.et_item_price_content, "13");
		choose(edit, R.id.rl_item_wayofpayment, "提供原购机发票");
		choose(edit, R.id.rl_item_yeyabeng_time, "三个月");
		edit.findViewById(R.id.rl_item_latest_time).performClick();
		picker(R.id.date_pick_view).setSelected("2017年");
		picker(R.id.time_pick_view).setSelected("3月");
		tapDialog(R.id.btn_wheel_view_ok);
		for (String name : new String[] {"front", "side"}) { // the first is deleted again
			edit.findViewById(R.id.btn_upload).performClick();
			pick(edit, picture(name));
		}
		((ViewGroup) edit.findViewById(R.id.layout_contain)).getChildAt(0).findViewById(R.id.iv_delete).performClick();
		// The title button saves; the screen closes after the server answers with 执行成功.
		edit.findViewById(R.id.bt_title_right).performClick();
		idleUntil(edit::isFinishing);
		assertEquals("执行成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, mine.imgs.size());
		// factoryType stays 国产 because no edit touched it.
		assertEquals("1200 130000 提供原购机发票 三个月 国产", fields(mine, "useTime", "price", "invoice", "hydraulicLife", "factoryType"));
		assertTrue(mine.factoryTime, mine.factoryTime.matches("2017-3-1 \\d\\d:\\d\\d:\\d\\d"));
		answer(second, edit);
		// The published list reloads after the result and shows 130000 as 13万元.
		idleUntil(() -> text(published.getAdapter().getView(0, null, published), R.id.tv_price).equals("13万元"));
		assertEquals(2, published.getAdapter().getCount());

		tapRow(published, 0);
		SecondDeviceDetailActivity off = open(SecondDeviceDetailActivity.class);
		// On a published device this button takes it off sale.
		off.findViewById(R.id.btn_item_preview_contract).performClick();
		idleUntil(off::isFinishing);
		assertEquals("商品下架成功", ShadowToast.getTextOfLatestToast());
		answer(second, off);
		// Only the footer is left, and the list view itself is hidden.
		idleUntil(() -> published.getAdapter().getCount() == 1);
		assertEquals(View.GONE, published.getVisibility());
		assertFalse(mine.onSale);
		// The market no longer lists a's excavator: c's loader plus the footer give 2.
		ListView market = (ListView) market().get().findViewById(R.id.lv);
		assertEquals("装载机", text(market.getAdapter().getView(0, null, market), R.id.tv_device_type));
		assertEquals(2, market.getAdapter().getCount());
	}

	@Test
	public void pagesThroughTheBoughtDevices() throws Exception {
		Store.User c = user("13800000003", "王五", 0);
		Store.User a = user("13800000001", "张三", 0);
		// i from 0 to 10 gives 11 devices, all bought by a: one full page of ten and one device
		// left over.
		for (int i = 0; i <= 10; i++) {
			device(c, "装载机", "柳工" + i, "山东省 济南市 历下区", "300000", "0").buyers.add(a.uid);
		}
		SecondDeviceActivity second = (SecondDeviceActivity) fromMyTab(R.id.view_my_device, SecondDeviceActivity.class);
		ListView bought = (ListView) ((ViewPager) second.findViewById(R.id.vp_view)).getChildAt(1).findViewById(R.id.listview);
		// Ten rows plus the footer.
		idleUntil(() -> bought.getAdapter().getCount() == 11);
		View more = bought.getAdapter().getView(10, null, bought).findViewById(R.id.btn_change);
		// a next group that fails keeps its page
		offline(more::performClick);
		answered();
		more.performClick();
		idleUntil(() -> footer(bought).equals("已经是最后一条"));
		// Unlike the market, the next group replaces the page: one row plus the footer. 柳工0,
		// created first, is the one left over, so the newest devices come first.
		assertEquals(2, bought.getAdapter().getCount());
		assertEquals("柳工0", text(bought.getAdapter().getView(0, null, bought), R.id.tv_brand));
	}

	/** Opens the picker of the form's row, selects value and takes it. */
	private static void choose(Activity form, int row, String value) throws InterruptedException {
		form.findViewById(row).performClick();
		picker(R.id.pick_view).setSelected(value);
		tapDialog(R.id.btn_wheel_view_ok);
	}

	/** Taps the item of 我的 (once the profile has come), which opens a screen of cls. */
	private Activity fromMyTab(int item, Class<? extends Activity> cls) throws InterruptedException {
		((ViewGroup) main().findViewById(R.id.ll_tabs)).getChildAt(4).performClick();
		// Waits until the credit level has text, which marks the profile as loaded.
		idleUntil(() -> text(main(), R.id.tv_xinyongdengji).length() > 0);
		main().findViewById(item).performClick();
		return open(cls);
	}

	@Test
	public void managesOwnedDevicesWithATypeOfOnesOwn() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		MydevicesActivity devices = (MydevicesActivity) fromMyTab(R.id.view_wodeshebei, MydevicesActivity.class);
		// a owns no devices yet, so the count on 我的 is 0.
		assertEquals("0", text(main(), R.id.tv_wodeshebei));
		ListView lv = (ListView) devices.findViewById(R.id.lv);
		idleUntil(() -> devices.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		devices.findViewById(R.id.bt_right).performClick();
		MyDeviceDetailActivity form = open(MyDeviceDetailActivity.class);
		// Saving the empty form is refused and marks the name label red.
		form.findViewById(R.id.bt_title_right).performClick();
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
		assertTrue(red(form, R.id.tv_name));

		// a type of one's own
		field(form, 0).performClick();
		EquipmentListActivity types = open(EquipmentListActivity.class);
		// The type list offers 自定义 in its title for entering a type that is not listed.
		assertEquals("自定义", text(types, R.id.bt_title_right));
		types.findViewById(R.id.bt_title_right).performClick();
		EditEquipActivity own = open(EditEquipActivity.class);
		own.findViewById(R.id.tv_submit).performClick();
		// An empty type name is refused.
		assertEquals("设备类型不能为空", ShadowToast.getTextOfLatestToast());
		type(own, R.id.et_name, "旋挖钻机");
		own.findViewById(R.id.tv_submit).performClick();
		answer(types, own);
		// The typed type is passed back through the type list to the form.
		answer(form, types);
		// Rows of the form by index: 0 type, 1 brand, 2 model, 3 production date, 4 spec, 5
		// factory type, 6 hours, 7 city.
		field(form, 1).setText("三一");
		field(form, 2).setText("SR285");
		field(form, 3).performClick();
		DatePickerActivity date = open(DatePickerActivity.class);
		// Confirming without changes keeps today's date, which is checked below as productionDate.
		date.findViewById(R.id.tv_confirm).performClick();
		answer(form, date);
		field(form, 4).setText("大型");
		field(form, 5).performClick();
		dialogWith(R.id.btn_wheel_view_ok);
		// The factory-type wheel is taken as offered, which stores 合资.
		tapDialog(R.id.btn_wheel_view_ok);
		field(form, 6).setText("800");
		field(form, 7).performClick();
		// The city popup's offered value is taken; the record's city must equal what row 7 shows.
		confirmPopup();
		form.findViewById(R.id.bt_title_right).performClick();
		idleUntil(form::isFinishing);
		answer(devices, form);
		idleUntil(() -> lv.getAdapter().getCount() == 1);
		DeviceApi.Owned o = DeviceApi.owned(store, a.uid).get(0);
		assertEquals("旋挖钻机 三一 SR285 大型 合资 800 " + field(form, 7).getText(),
				fields(o, "equipmentType", "brand", "model", "spec", "factoryType", "useTime", "city"));
		Calendar today = Calendar.getInstance();
		// Calendar months count from 0, hence the + 1. The stored date pads the month and the day
		// to two digits each.
		assertEquals(String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH)), o.productionDate);

		// state, edit, the count on 我的, delete
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("旋挖钻机 空闲", text(row, R.id.tv_device_type) + " " + text(row, R.id.tv_status));
		// The status icon switches 空闲 to 忙碌, which the store records as status "2".
		row.findViewById(R.id.iv_status).performClick();
		idleUntil(() -> text(lv.getAdapter().getView(0, null, lv), R.id.tv_status).equals("忙碌"));
		assertEquals("2", o.status);
		tapRow(lv, 0);
		MyDeviceDetailActivity change = open(MyDeviceDetailActivity.class);
		// Changing the hours to 900 on the edit form updates the same record.
		field(change, 6).setText("900");
		change.findViewById(R.id.bt_title_right).performClick();
		idleUntil(change::isFinishing);
		assertEquals("900", o.useTime);
		// Resuming the main screen reloads the count on 我的, which is now 1.
		main.pause().resume();
		idleUntil(() -> text(main(), R.id.tv_wodeshebei).equals("1"));
		// Calls the long-press listener directly with a null view; the delete dialog follows.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		dialogWith(R.id.delete);
		tapDialog(R.id.delete);
		idleUntil(() -> devices.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(DeviceApi.owned(store, a.uid).isEmpty());
	}

	/** The value field of the i-th row of MyDeviceDetailActivity. */
	private static EditText field(Activity form, int i) {
		// Rows are the children of layout_rows, each with its own et_value.
		return (EditText) ((ViewGroup) form.findViewById(R.id.layout_rows)).getChildAt(i).findViewById(R.id.et_value);
	}

	@Test
	public void guidesThroughNewDevices() throws Exception {
		user("13800000001", "张三", 0);
		tapGrid(6);
		DiscoverNewCarGuideActivity guide = open(DiscoverNewCarGuideActivity.class);
		AdapterView<?> grid = (AdapterView<?>) guide.findViewById(R.id.gridview);
		// The grid holds three devices; position 3 has no item.
		idleUntil(() -> grid.getAdapter().getItem(2) != null);
		assertNull(grid.getAdapter().getItem(3));
		assertEquals("挖掘机 三一 SY215C", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
		tapRow(grid, 0);
		DiscoverNewCarGuideDetailActivity detail = open(DiscoverNewCarGuideDetailActivity.class);
		// The detail joins type, brand and model without spaces.
		assertEquals("挖掘机三一SY215C ¥980000元", text(detail, R.id.name) + " " + text(detail, R.id.tv_price));
		assertEquals(3, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());

		// 机械库: type → brand and model → its page
		ListView types = (ListView) guide.findViewById(R.id.listview);
		idleUntil(() -> types.getAdapter() != null);
		tapRow(types, row(types, R.id.tv_name, "装载机"));
		BrandListActivity brands = open(BrandListActivity.class);
		ListView models = (ListView) brands.findViewById(R.id.lv_model);
		idleUntil(() -> models.getAdapter() != null);
		tapRow(models, 0);
		DiscoverNewCarGuideDetailActivity found = open(DiscoverNewCarGuideDetailActivity.class);
		// Model row 0 has a guide page. Row 1 has none, so it shows the empty view and hides the
		// detail.
		idleUntil(() -> text(found, R.id.name).equals("装载机柳工CLG856H"));
		tapRow(models, 1);
		DiscoverNewCarGuideDetailActivity none = open(DiscoverNewCarGuideDetailActivity.class);
		idleUntil(() -> none.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.view_detail).getVisibility());
	}

	@Test
	public void newDevicesAskAgainForAPageThatFailed() throws Exception {
		List<JsonObject> seed = store.list("new_devices", JsonObject.class);
		// Copies the first seeded device until there are 13, so a second group exists beyond the
		// first ten.
		while (seed.size() < 13) {
			seed.add(seed.get(0).deepCopy());
		}
		user("13800000001", "张三", 0);
		tapGrid(6);
		AdapterView<?> grid = (AdapterView<?>) open(DiscoverNewCarGuideActivity.class).findViewById(R.id.gridview);
		// Item 9 means the first ten have loaded; position 10 holds the footer's 更换一组 button.
		idleUntil(() -> grid.getAdapter().getItem(9) != null);
		View more = grid.getAdapter().getView(10, null, grid).findViewById(R.id.btn_change);
		offline(more::performClick);
		// After the offline attempt the footer returns to 更换一组, so the same group can be asked for
		// again.
		idleUntil(() -> "更换一组".equals(text(more, R.id.btn_change)));
		more.performClick();
		// The retry appends the last three (items 10 to 12), and the footer then says nothing more
		// is left.
		idleUntil(() -> grid.getAdapter().getItem(12) != null);
		assertEquals("已经是最后一条", text(more, R.id.btn_change));
	}

	@Test
	public void screensNothingStartsWorkWithTheirExtras() throws Exception {
		owned(user("13800000001", "张三", 0));
		// Built directly from an intent; it takes the owned device from MyDeviceActivity the way
		// the publish form does.
		ReleaseDeviceActivity release = Robolectric.buildActivity(ReleaseDeviceActivity.class).setup().get();
		release.findViewById(R.id.layout_my_device).performClick();
		MyDeviceActivity mine = open(MyDeviceActivity.class);
		ListView lv = (ListView) mine.findViewById(R.id.lv);
		idleUntil(() -> lv.getAdapter().getCount() == 1);
		tapRow(lv, 0);
		answer(release, mine);
		// Brand and model are joined with two spaces.
		assertEquals("挖掘机 三一  SY215C", text(release, R.id.tv_device_type) + " " + text(release, R.id.tv_brand_model));
		release.findViewById(R.id.layout_factory_time).performClick();
		DatePickerActivity date = open(DatePickerActivity.class);
		assertEquals("选择出厂日期", text(date, R.id.tv_title));
		date.findViewById(R.id.tv_confirm).performClick();
		answer(release, date);
		Calendar today = Calendar.getInstance();
		// Confirmed without changes, the picker gives today as year年month月day日, with + 1 because
		// Calendar months start at 0.
		assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH)
				+ "日", text(release, R.id.tv_factory_time));
		release.findViewById(R.id.layout_city).performClick();
		SelCityActivity city = open(SelCityActivity.class);
		city.findViewById(R.id.tv_confirm).performClick();
		answer(release, city);
		// The city screen confirmed without changes returns its preselected 江苏省  南京市0.
		assertEquals("江苏省  南京市0", text(release, R.id.tv_city));
		release.findViewById(R.id.btn_agreement).performClick();
		assertEquals("调用预览合约接口", ShadowToast.getTextOfLatestToast());

		// SecondDeviceDetailActivity with couldEdit (nothing sends it) takes a type of one's own
		SecondDeviceDetailActivity edit = Robolectric.buildActivity(SecondDeviceDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SecondDeviceDetailActivity.class).putExtra("couldEdit", true))
				.setup().get();
		edit.findViewById(R.id.rl_item_equipment_type).performClick();
		EquipmentListActivity types = open(EquipmentListActivity.class);
		types.findViewById(R.id.bt_title_right).performClick();
		EditEquipActivity own = open(EditEquipActivity.class);
		type(own, R.id.et_name, "旋挖钻机");
		own.findViewById(R.id.tv_submit).performClick();
		answer(types, own);
		answer(edit, types);
		assertEquals("旋挖钻机", text(edit, R.id.tx_equipment_type__content));

		// Confirming payment closes BuyTelActivity with RESULT_OK.
		BuyTelActivity buy = Robolectric.buildActivity(BuyTelActivity.class).setup().get();
		buy.findViewById(R.id.tv_confirm_payment).performClick();
		assertTrue(buy.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());

		// The key extra is copied into the search box. With no matching results the no-data view
		// shows, and the title button closes the screen.
		SearchResActivity search = Robolectric.buildActivity(SearchResActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchResActivity.class).putExtra("key", "挖掘机")).setup().get();
		assertEquals("挖掘机", text(search, R.id.et_search));
		answered();
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_nodata).getVisibility());
		search.findViewById(R.id.bt_title_right).performClick();
		assertTrue(search.isFinishing());
	}
}
