/*
 * Drives the second-hand market screens the way a user would. Users and devices go into the shared
 * store first. Screens are then opened by taps, and each outcome is checked both on screen and in
 * the store's records. Every list ends in a footer row, so each row count below is the devices
 * shown plus one. Filters picked from the tabs add up: each one narrows the rows the earlier ones
 * left.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dorridex.machine.activity.DeviceDetailActivity;
import cn.dorridex.machine.activity.DeviceListActivity;
import cn.dorridex.machine.activity.MyDeviceActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.widget.PickerPopupAddressWindow;
import com.example.gyx.jixiezulin.BrandList.BrandListActivity;
import com.example.gyx.jixiezulin.PostContracts.PostContractsActivity;
import com.example.gyx.jixiezulin.widget.WheelView.PickerView;
import server.DeviceApi;
import server.ProfileApi;
import server.Store;

/** Issue 10: the second-hand market: browsing, a device's detail, buying, guarantees, publishing. */
public class DeviceMarketTest extends DeviceTestBase {

	@Test
	public void browsesTheMarketWithFiltersAndPages() throws Exception {
		// Ten excavators in Zhejiang at 150000 without guarantee and one loader in Shandong at
		// 600000 with guarantee ("1"). Eleven devices make one full page of ten plus one device on
		// the next page.
		Store.User a = user("13800000001", "张三", 0);
		for (int i = 0; i < 10; i++) {
			device(a, "挖掘机", "三一", "浙江省 杭州市 西湖区", "150000", "0");
		}
		device(a, "装载机", "柳工", "山东省 济南市 历下区", "600000", "1");
		user("13800000002", "李四", 0);
		DeviceListActivity list = market().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// The 10 rows of the first page plus the footer give 11.
		assertEquals(11, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		// The device created last is listed first. Its price is shown in 万: 600000 / 10000 = 60万元.
		assertEquals("装载机 柳工 使用1200小时以下 山东省 济南市 历下区 60万元", text(first, R.id.tv_device_type) + " "
				+ text(first, R.id.tv_brand) + " " + text(first, R.id.tv_use_time) + " " + text(first, R.id.tv_city) + " "
				+ text(first, R.id.tv_price));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_guarantee).getVisibility());
		assertEquals("更换一组", footer(lv));
		tapRow(lv, 10); // the footer row opens nothing
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// a next page that fails keeps its page
		offline(lv.getAdapter().getView(10, null, lv).findViewById(R.id.btn_change)::performClick);
		// After the failed request the footer returns to 更换一组, so the same page can be asked for
		// again.
		idleUntil(() -> footer(lv).equals("更换一组"));
		lv.getAdapter().getView(10, null, lv).findViewById(R.id.btn_change).performClick();
		idleUntil(() -> footer(lv).equals("已经是最后一条"));
		// The next page is appended: 11 rows plus the footer give 12, and the footer now says
		// nothing more is left.
		assertEquals(12, lv.getAdapter().getCount());

		// With the model filter on 柳工, only the loader remains.
		assertEquals(1, filter(list, R.id.layout_model, "装载机", "柳工"));
		assertEquals("柳工", text(list, R.id.tv_model));
		// Zhejiang holds only excavators, which the 柳工 filter already excludes, so no row remains
		// and the empty view shows.
		assertEquals(0, filter(list, R.id.layout_area, "浙江省", "全部"));
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_data).getVisibility());
		assertEquals(1, filter(list, R.id.layout_area, "山东省", "济南市"));
		// The loader's 60万 falls outside 10-30万 but inside 50万以上.
		assertEquals(0, filter(list, R.id.layout_price, "10-30万"));
		assertEquals(1, filter(list, R.id.layout_price, "50万以上"));
		// The loader was published with guarantee "1", so it matches only 担保交易.
		assertEquals(0, filter(list, R.id.layout_guarantee, "非担保交易"));
		assertEquals(1, filter(list, R.id.layout_guarantee, "担保交易"));
	}

	/** Picks names in the popup of the filter tab (left then right, or the one list); the rows then listed. */
	private static int filter(DeviceListActivity list, int tab, String... names) throws InterruptedException {
		list.findViewById(tab).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Two names mean a two-level popup (left list, then right list); one name means the single
		// popup list.
		int[] lists = names.length == 2 ? new int[] {R.id.lv_left, R.id.lv_right} : new int[] {R.id.lv_popup};
		for (int i = 0; i < names.length; i++) {
			AdapterView<?> lv = (AdapterView<?>) popup.findViewById(lists[i]);
			tapRow(lv, row(lv, R.id.tv_name, names[i]));
		}
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// Waits for the reload the pick starts; the footer reads 正在加载 while it runs.
		idleUntil(() -> !footer(lv).equals("正在加载"));
		// Leaves the footer row out of the count.
		return lv.getAdapter().getCount() - 1;
	}

	@Test
	public void buysThePublishersPhoneWithARedPacket() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		DeviceApi.Used d = device(a, "挖掘机", "三一", "浙江省 杭州市 西湖区", "150000", "0");
		Store.User b = user("13800000002", "李四", 0);
		// Opens the only device from the first market row.
		tapRow((AdapterView<?>) market().get().findViewById(R.id.lv), 0);
		DeviceDetailActivity detail = open(DeviceDetailActivity.class);
		// 15万元 is 150000 / 10000. Getting the phone of a device without guarantee costs 20.0元, and
		// such a device has no guarantee button.
		assertEquals("挖掘机 三一 15万元 发布人:张三 1200小时 车况良好 有 20.0元获取发布人电话", text(detail, R.id.tv_device_type)
				+ " " + text(detail, R.id.tv_brand) + " " + text(detail, R.id.tv_price) + " "
				+ text(detail, R.id.tv_release_contact) + " " + text(detail, R.id.tv_use_time) + " "
				+ text(detail, R.id.tv_desc) + " " + text(detail, R.id.tv_certificate) + " " + text(detail, R.id.btn_get_tel));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_guarantee).getVisibility());
		detail.findViewById(R.id.tv_see_release_contact).performClick();
		// The publisher link opens the credit page for the publisher's uid.
		assertEquals(a.uid, next(CreditOtherScoreActivity.class).getStringExtra("id"));
		detail.findViewById(R.id.btn_platform).performClick();
		// The platform button dials the platform number held by the application object.
		assertEquals("tel:" + MyApplication.getInstance().getPlatDatas().getTelnum(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// the stand-in does not pay: nothing bought
		detail.findViewById(R.id.btn_get_tel).performClick();
		Dialog offer = dialogWith(R.id.btn_post_contracts_dialog_unenough_wechat);
		// The offer shows the 20.0元 price and a red packet worth 10.0元 that is deducted from it.
		assertEquals("20.0元获取联系人发布方式?\n联系卖家直接购买，平台不承担风险\n使用红包抵扣10.0元",
				text(offer, R.id.tv_post_contracts_dialog_enough));
		tapDialog(R.id.btn_post_contracts_dialog_unenough_wechat);
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(d.buyers.isEmpty());

		paying();
		detail.findViewById(R.id.btn_get_tel).performClick();
		dialogWith(R.id.btn_post_contracts_dialog_unenough_alipay);
		tapDialog(R.id.btn_post_contracts_dialog_unenough_alipay);
		// The red packet at index 1 of the store is the one the paid purchase marks as used by b.
		ProfileApi.Red red = store.list("reds", ProfileApi.Red.class).get(1);
		// A successful payment records b both among the device's buyers and on the red packet.
		idleUntil(() -> d.buyers.contains(b.uid) && red.usedBy.contains(b.uid));
		assertEquals("联系发布人", text(detail, R.id.btn_get_tel));
		assertTrue(DeviceListActivity.isChangeData);
		// Once the phone is bought, the same button dials the publisher's own phone.
		detail.findViewById(R.id.btn_get_tel).performClick();
		assertEquals("tel:" + a.phone, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void appliesForAGuaranteedTrade() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		DeviceApi.Used d = device(a, "装载机", "柳工", "山东省 济南市 历下区", "200000", "1");
		Store.User b = user("13800000002", "李四", 20000);
		tapRow((AdapterView<?>) market().get().findViewById(R.id.lv), 0);
		DeviceDetailActivity detail = open(DeviceDetailActivity.class);
		// 10000.0元 is 5% of the 200000 price: 200000 × 0.05 = 10000.
		assertEquals("500.0元 10000.0元", text(detail, R.id.tv_guarantee_price) + " " + text(detail, R.id.tv_guarantee_price2));
		detail.findViewById(R.id.btn_guarantee).performClick();
		PostContractsActivity contract = await(PostContractsActivity.class);
		assertEquals("请支付10000.0元平台担保保证金\n支付保证金数额为该设备总价值的5%--20%之间", text(contract, R.id.tv_deposit));
		contract.findViewById(R.id.btn_pay).performClick();
		idleUntil(contract::isFinishing);
		// Paying the deposit closes the contract screen. Its result is then handed to the detail
		// screen, which must switch to 联系发布人 and hide the guarantee button.
		answer(detail, contract);
		assertEquals("联系发布人", text(detail, R.id.btn_get_tel));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_guarantee).getVisibility());
		// The server records b as a guarantor and sets b's bond to the 10000 that was paid.
		assertTrue(d.guarantors.contains(b.uid));
		assertEquals(10000, b.bond.intValue());
	}

	@Test
	public void publishesADeviceWithPhotos() throws Exception {
		Store.User a = user("13800000001", "张三", 1000);
		String photo = picture("machine");
		ActivityController<DeviceListActivity> list = market();
		list.get().findViewById(R.id.tv_release_device).performClick();
		PublishDeviceActivity form = open(PublishDeviceActivity.class);
		form.findViewById(R.id.rl_item_equipment_type).performClick();
		pickEquipment(form, "挖掘机");
		form.findViewById(R.id.rl_item_brand_model).performClick();
		BrandListActivity brands = open(BrandListActivity.class);
		ListView models = (ListView) brands.findViewById(R.id.lv_model);
		idleUntil(() -> models.getAdapter() != null);
		// Row 1 of the brand list is the model stored below as 三一 SY215C.
		tapRow(models, 1);
		answer(form, brands);
		// Null keeps the picker's offered value; for the spec row that is 中挖(6-30吨), as the record
		// shows below.
		choose(form, R.id.rl_item_spec, null);
		choose(form, R.id.rl_item_factory_type, "进口");
		choose(form, R.id.rl_item_wayofpayment, "提供原购机发票");
		// The offered engine life ends up as 一个月 in the record.
		choose(form, R.id.rl_item_fadongji_time, null);
		form.findViewById(R.id.rl_item_latest_time).performClick();
		// The pickers give only a year and a month; the record stores the first of that month,
		// 2018-6-1.
		picker(R.id.date_pick_view).setSelected("2018年");
		picker(R.id.time_pick_view).setSelected("6月");
		tapDialog(R.id.btn_wheel_view_ok);
		form.findViewById(R.id.rl_item_city).performClick();
		// The address popup appears only after its data loads, so the test waits for it before
		// confirming the offered city.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PickerPopupAddressWindow);
		confirmPopup();
		type(form, R.id.et_item_freight_content, "1200");
		// The price is entered in 万: 12.5 × 10000 = 125000 in the record.
		type(form, R.id.et_item_price_content, "12.5");
		type(form, R.id.tx_item_project_description_content, "车况良好，无大修");
		form.findViewById(R.id.sw_item_isprovide_oil).performClick();
		form.findViewById(R.id.btn_upload).performClick();
		pick(form, photo);

		form.findViewById(R.id.btn_item_preview_contract).performClick();
		// Preview stores the device before the deposit is paid, so the record already exists once
		// the contract screen opens.
		PostContractsActivity contract = await(PostContractsActivity.class);
		assertEquals("请支付500.0元保证金\n保证金会在交易完成后退还。", text(contract, R.id.tv_deposit));
		DeviceApi.Used d = DeviceApi.useds(store).get(0);
		assertEquals("挖掘机 三一 SY215C 中挖(6-30吨) 进口 1200 125000 车况良好，无大修 1 提供原购机发票 一个月 1 张三 " + a.phone,
				fields(d, "deviceType", "brand", "model", "specifications", "factoryType", "useTime", "price", "desc",
						"certificate", "invoice", "engineLife", "isGuarantee", "releaseContact", "phoneNum"));
		assertEquals(text(form, R.id.tx_item_city_content), d.city);
		// Hours, minutes and seconds follow the clock, so only the date part is fixed.
		assertTrue(d.factoryTime, d.factoryTime.matches("2018-6-1 \\d\\d:\\d\\d:\\d\\d"));
		// The uploaded photo's URL must be readable from the server.
		assertTrue(new URL(d.imgs.get(0)).openStream().read() >= 0);

		// the market shows it when it shows again
		list.pause().resume();
		ListView lv = (ListView) list.get().findViewById(R.id.lv);
		// One row plus the footer.
		idleUntil(() -> lv.getAdapter().getCount() == 2);
		// 125000 is shown back as 12.5万元.
		assertEquals("12.5万元", text(lv.getAdapter().getView(0, null, lv), R.id.tv_price));
	}

	/** Opens the picker of the form's row, selects value (null: as offered) and takes it. */
	private static void choose(PublishDeviceActivity form, int row, String value) throws InterruptedException {
		form.findViewById(row).performClick();
		PickerView picker = picker(R.id.pick_view);
		if (value != null) {
			picker.setSelected(value);
		}
		tapDialog(R.id.btn_wheel_view_ok);
	}

	@Test
	public void publishFormChecksItsFieldsAndTakesAnOwnedDevice() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		// Gives a one owned device for the 从我的设备中选择 step.
		owned(a);
		market().get().findViewById(R.id.tv_release_device).performClick();
		PublishDeviceActivity form = open(PublishDeviceActivity.class);
		// The owned-device link appears once a's owned devices have loaded.
		idleUntil(() -> text(form, R.id.tv_sel_device).equals("从我的设备中选择"));
		// "." does not count as a price, and the cleared contact and description fields count as
		// empty.
		type(form, R.id.et_item_price_content, ".");
		type(form, R.id.et_item_contacts_content, "");
		type(form, R.id.tx_item_project_description_content, "");
		form.findViewById(R.id.btn_item_preview_contract).performClick();
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
		// Each missing field turns its label red; the invoice and phone labels are not marked.
		assertTrue(red(form, R.id.tx_equipment_type_name) && red(form, R.id.tx_item_price_name) && red(form, R.id.tv_imgs));
		assertTrue(red(form, R.id.tx_item_contacts_name) && red(form, R.id.tx_item_project_description_name));
		assertFalse(red(form, R.id.tx_item_fapiao_name) || red(form, R.id.tx_item_phone_name));

		form.findViewById(R.id.layout_my_device).performClick();
		MyDeviceActivity mine = open(MyDeviceActivity.class);
		ListView lv = (ListView) mine.findViewById(R.id.lv);
		idleUntil(() -> lv.getAdapter().getCount() == 1);
		tapRow(lv, 0);
		// Picking the owned device fills type, brand, model, spec, origin, hours, factory date and
		// city from it.
		answer(form, mine);
		assertEquals("挖掘机 三一 SY215C 中挖(6-30吨) 国产 1200 2018年 06月01日 浙江省 杭州市 西湖区",
				text(form, R.id.tx_equipment_type__content) + " " + text(form, R.id.tx_item_brand_model_content) + " "
						+ text(form, R.id.tx_item_spec_content) + " " + text(form, R.id.tx_item_factory_type_content) + " "
						+ text(form, R.id.et_item_freight_content) + " " + text(form, R.id.tx_item_latest_time_content) + " "
						+ text(form, R.id.tx_item_city_content));
		form.findViewById(R.id.btn_item_preview_contract).performClick();
		// The owned device clears the earlier red labels. No photo was added, though, so the form
		// still refuses and nothing is stored.
		assertFalse(red(form, R.id.tx_equipment_type_name) || red(form, R.id.tx_item_latest_time_name));
		assertTrue(red(form, R.id.tv_imgs));
		assertTrue(DeviceApi.useds(store).isEmpty());
	}
}
