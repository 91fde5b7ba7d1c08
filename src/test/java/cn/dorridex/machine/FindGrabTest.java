/*
 * Drives the 发现 order detail screen: a first user posts an order, a second user opens it from one
 * of the FindFragment lists and then inspects it or grabs it. Grabbing goes through the deposit
 * dialog. The test then reads the Order and Store.User objects directly, because the assertions
 * show they carry the server's changes. The third test steps through the refusals in the order the
 * app checks them: an unbound phone, missing certification, then a balance too small for the
 * deposit, first with a failing payment and then with a successful one.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.dorridex.machine.fragment.FindFragment;
import cn.norvemex.purchase.base.MyApplication;
import com.melsalix.bo.trade.views.FlowLayout;
import server.Order;
import server.Store;

/** An open order's detail, and taking it (抢单): one user posts, another takes it. */
public class FindGrabTest extends FindTestBase {

	@Test
	public void showsAnOrdersDetailsContractPublisherAndSites() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		Order o = post(a, "3", "deviceName", "挖掘机", "carLength", "9.6米", "carWeigth", "20", "isOverLength", "1",
				"startSite", "北京市朝阳区建国路", "endSite", "天津市滨海新区", "startlat", "39.9", "startlon", "116.4",
				"endlat", "39.0", "endlon", "117.7", "overTime", "2030-5-1 08:00:00", "carNumber", "2",
				"freeWeight", "800", "payType", "货到付款", "contanName", "张三", "contanPhone", a.phone);
		// The user created after the poster is the one acting in the app from here on; the grab
		// tests show this, since their balance changes land on the last user created.
		user("13800000002", "李四", 0);
		DiscoverDetailActivity detail = openDetail(openFind().listview3);

		assertEquals("挖掘机", text(detail, R.id.name));
		// The detail turns raw fields into labels: carWeigth 20 becomes 托运设备20吨, carNumber 2
		// becomes 2辆 and isOverLength "1" becomes 超长.
		assertEquals("托运设备20吨", text(detail, R.id.carWeight));
		assertEquals("2辆", text(detail, R.id.number));
		assertEquals("超长", text(detail, R.id.workYear));
		assertEquals("北京市朝阳区建国路", text(detail, R.id.resPlace));
		assertEquals("800元", text(detail, R.id.projectPrice));
		assertEquals("发布人：张三", text(detail, R.id.publisher));
		// The contract is a web page loaded into the detail's WebView, and its URL carries the
		// order id; swapping that id is how the second order's contract is fetched below.
		String contract = shadowOf((WebView) detail.findViewById(R.id.common_webview)).getLastLoadedUrl();
		assertTrue(contract.endsWith("page/agreement?order=" + o.id));
		// each order's contract names its own goods and price
		String page = new String(fetch(contract), "UTF-8");
		assertTrue(page, page.contains("托运设备：挖掘机") && page.contains("运费：800元") && page.contains("终点：天津市滨海新区"));
		// A second order with a different device and freight proves the page is built from each
		// order's own fields rather than being fixed text.
		Order other = post(a, "3", "deviceName", "压路机", "freeWeight", "1500");
		String otherPage = new String(fetch(contract.replace("order=" + o.id, "order=" + other.id)), "UTF-8");
		assertTrue(otherPage, otherPage.contains("托运设备：压路机") && otherPage.contains("运费：1500元"));

		// Each button passes one value to the screen it starts: the publisher's uid, the start
		// site's longitude 116.4 and the end site's latitude 39.0.
		detail.findViewById(R.id.publisher_see).performClick();
		assertEquals(a.uid, next(CreditOtherScoreActivity.class).getStringExtra("id"));
		detail.findViewById(R.id.resPlace_to_map).performClick();
		assertEquals("116.4", next(LocationActivity.class).getStringExtra("lon"));
		detail.findViewById(R.id.destPlace_to_map).performClick();
		assertEquals("39.0", next(LocationActivity.class).getStringExtra("lat"));
	}

	@Test
	public void grabsAnOrderPayingTheDepositFromTheBalance() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		Order o = post(a, "2", "equipment", "挖掘机", "workSite", "北京市 北京市 朝阳区", "wage", "500", "unit", "天");
		Store.User b = user("13800000002", "李四", 500);
		FindFragment find = openFind();
		DiscoverDetailActivity detail = openDetail(find.listview2);
		((CheckBox) ((FlowLayout) detail.findViewById(R.id.flowlayout)).getChildAt(2)).setChecked(true);

		// The third tag in the flow layout was checked first; its title, 距离太远, becomes the first
		// tradeTags entry stored with the grab.
		detail.findViewById(R.id.discover_btn).performClick();
		// A kind-2 order asks for a 200.0 deposit. With 500 on balance, OK pays it straight from
		// the balance, leaving cash 300 and bond 200.
		assertEquals("承接此需求需要支付200.0元保证金，\n保证金会在交易完后退还。", text(dialogWith(R.id.btn_ok), R.id.tv_content));
		tapDialog(R.id.btn_ok);
		idleUntil(detail::isFinishing);
		assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, o.status);
		assertEquals(b.uid, o.receiveId);
		assertEquals(b.phone, o.takerPhone);
		assertEquals("距离太远", o.tradeTags.get(0).title);
		assertEquals(200, o.held.get(b.uid).intValue());
		assertEquals(300, b.cashBalance.intValue());
		assertEquals(200, b.bond.intValue());

		// back on 发现, the lists reload without it
		main.pause().resume();
		// Once taken (status 2), the order leaves the kind-2 list, and with no other open order
		// there the list view itself is hidden.
		idleUntil(() -> find.listview2.getVisibility() == View.GONE);
	}

	@Test
	public void grabNeedsABoundPhoneACertificationAndTheDeposit() throws Exception {
		Order o = post(user("13800000001", "张三", 0), "1", "equipment", "挖掘机", "city", "北京", "counts", "1");
		Store.User b = user("13800000002", "李四", 100);
		// An empty realname marks the user as uncertified; the grab is refused with 抢单需要实名认证 until
		// the name is set.
		b.realname = "";
		// opened with the balance not had: the grab asks it again
		ListView list = openFind().listview1;
		DiscoverDetailActivity detail = offline(() -> openDetail(list));

		// The phone is checked before certification, so the unbound phone is reported even though
		// realname is also empty; OK leads to ModifyTelActivity.
		MyApplication.getInstance().setPhone("");
		detail.findViewById(R.id.discover_btn).performClick();
		assertEquals("承接交易需要绑定手机号", text(dialogWith(R.id.btn_ok), R.id.tv_content));
		tapDialog(R.id.btn_ok);
		next(ModifyTelActivity.class);

		MyApplication.getInstance().setPhone(b.phone);
		detail.findViewById(R.id.discover_btn).performClick();
		idleUntil(() -> "抢单需要实名认证".equals(ShadowToast.getTextOfLatestToast()));
		// A refused grab leaves the order open at status 1.
		assertEquals(1, o.status);

		// 100 of the 500: the shortfall goes to the payment, which the stand-in leaves unpaid
		b.realname = "李四";
		detail.findViewById(R.id.discover_btn).performClick();
		// The shortfall dialog offers a wechat button and an alipay button; this attempt uses
		// wechat.
		dialogWith(R.id.btn_post_contracts_dialog_unenough_wechat);
		tapDialog(R.id.btn_post_contracts_dialog_unenough_wechat);
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// unpaid, the order stays open and nobody's trade
		assertEquals("1 ", o.status + " " + o.receiveId);
		assertTrue(o.held.isEmpty());

		// paid, the 400 reach the balance, and the deposit is paid from it
		paying();
		// After paying(), the alipay step succeeds: the 400 shortfall arrives, the 500 deposit is
		// held, and the balance ends at exactly zero.
		detail.findViewById(R.id.discover_btn).performClick();
		dialogWith(R.id.btn_post_contracts_dialog_unenough_alipay);
		tapDialog(R.id.btn_post_contracts_dialog_unenough_alipay);
		idleUntil(detail::isFinishing);
		assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(500, o.held.get(b.uid).intValue());
		assertEquals(0, b.cashBalance.signum());
	}
}
