/*
 * Drives the 首页 tab of MainActivity with Robolectric against the test server's store. Each test
 * seeds or edits store lists (banners, user news, industry news, messages, users), logs a user in,
 * starts MainActivity with startMain, then acts on views and waits with idleUntil for the
 * asynchronous loads before asserting on adapters, started intents, dialogs, toasts and
 * notifications. Started screens are read from the shadow application's queue through started or
 * startedName, and detail screens are built by hand from those intents. Locations go straight into
 * HomeFragment.onLocationChanged as fixes built by fix, and pushes arrive as broadcasts that push
 * turns into the posted notification.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.example.gyx.jixiezulin.MachineLease.MachineLeaseActivity;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorridex.machine.activity.DeviceListActivity;
import cn.dorridex.machine.fragment.HomeFragment;
import cn.jpush.android.api.JPushInterface;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.dialog.YesOrNoDialog;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.SharedPreference;
import cn.sharesdk.framework.ShareSDK;
import in.srain.cube.views.ptr.PtrFrameLayout;
import server.HomeApi;
import server.Store;

/** The 首页 tab (issue 5): banners, news, the grid, share, locate, messages, push. */
public class HomeTest extends HomeTestBase {

	/**
	 * Tapping the first banner starts WebViewActivity on the help page, and the users' news list
	 * shows a three-row window that later moves on.
	 */
	@Test
	public void bannersOpenTheirPagesAndUsersNewsRotate() throws Exception {
		login("13800000001");
		MainActivity main = startMain();
		ViewPager banners = (ViewPager) main.findViewById(R.id.vp_banners);
		// The wait covers both the adapter and the page with tag "0", because a pager creates its
		// page views only after it has an adapter, and until then findViewWithTag returns null.
		idleUntil(() -> banners.getAdapter() != null && banners.findViewWithTag("0") != null);
		banners.findViewWithTag("0").performClick();
		// started keeps idling until the click's path has queued an activity start, so the intent
		// is never read too early.
		Intent page = started();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(Constant.URL_BASE + "page/help", page.getStringExtra("URI"));

		// four users' news, three rows at a time, the next three after 3 s
		ListView news = (ListView) main.findViewById(R.id.listview_user_news);
		// Four entries are seeded but the adapter holds only the current window of three rows.
		assertEquals(3, news.getAdapter().getCount());
		assertEquals("138****1234 发布了挖掘机租赁需求", news.getAdapter().getItem(0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_news_divider).getVisibility());
		// The wait passes only once row 0 shows a different entry, so it proves the window moved
		// without fixing the exact delay.
		idleUntil(() -> "135****1357 完成了一笔起重机租赁交易".equals(news.getAdapter().getItem(0)));
	}

	/**
	 * Starts with three banners and four news entries, parks the pager on its last page, then
	 * shrinks both lists and pulls to refresh. The test passes only if the reload and the turning
	 * that follows run without an exception while the pager index was past the new banner count.
	 */
	@Test
	public void aRefreshWithFewerBannersAndNews() throws Exception {
		// The banners are read back from the store on each load, so adding to or removing from
		// this list changes what the next load returns.
		List<JsonObject> seed = store.list("banners", JsonObject.class);
		// deepCopy makes the third banner a separate JsonObject, and three banners make index 2 a
		// valid page before the refresh.
		seed.add(seed.get(0).deepCopy());
		login("13800000001");
		MainActivity main = startMain();
		ViewPager banners = (ViewPager) main.findViewById(R.id.vp_banners);
		ListView news = (ListView) main.findViewById(R.id.listview_user_news);
		idleUntil(() -> banners.getAdapter() != null && news.getAdapter() != null);
		banners.setCurrentItem(2); // the third banner's dot

		// pulled down: two banners and three users' news now; the pages and the news still turn
		seed.remove(2);
		// Removing the fourth entry leaves three users' news, so one window of three rows now
		// holds all of them.
		store.list("user_news", String.class).remove(3);
		// The refresh installs a new adapter object, so a change in identity from this reference
		// shows the reload has finished.
		Object before = banners.getAdapter();
		((PtrFrameLayout) main.findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame)).autoRefresh(true, 0);
		idleUntil(() -> banners.getAdapter() != before);
		banners.setCurrentItem(1);
		// The target is 3.5 s of wall time, past the 3 s turn, so at least one turn of pages and
		// news runs on the shrunk data.
		long turned = System.currentTimeMillis() + 3500;
		idleUntil(() -> System.currentTimeMillis() > turned);
		// With exactly three entries a turn wraps onto the same three rows, so row 0 is still the
		// first entry.
		assertEquals(3, news.getAdapter().getCount());
		assertEquals("138****1234 发布了挖掘机租赁需求", news.getAdapter().getItem(0));
	}

	/**
	 * Pads the industry news to 15 entries, then checks paging: a first page of 10, a failed
	 * load-more that keeps it, a second page of 5, and a refresh back to page 1.
	 */
	@Test
	public void industryNewsPageOnAndOpen() throws Exception {
		List<JsonObject> seed = store.list("industryinfos", JsonObject.class);
		// The loop starts at size + 1, so each copy's title carries its 1-based position; with one
		// seeded entry the copies are titled 行业新闻2 to 行业新闻15.
		for (int i = seed.size() + 1; i <= 15; i++) {
			JsonObject more = seed.get(0).deepCopy();
			more.addProperty("industryTitle", "行业新闻" + i);
			seed.add(more);
		}
		login("13800000001");
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.lv_home);
		// more is the footer button itself; View.findViewById returns the view when its own id
		// matches, so text(more, R.id.btn_change) reads its label.
		View more = main.findViewById(R.id.btn_change);
		idleUntil(() -> list.getAdapter().getCount() == 12); // header, 10 news, footer
		assertEquals("更换一组", text(main.getWindow().getDecorView(), R.id.btn_change));

		// a load-more that fails keeps its page
		offline(more::performClick);
		idleUntil(() -> "更换一组".equals(text(more, R.id.btn_change)));
		more.performClick();
		// 17 rows are the header, all 15 news entries and the footer.
		idleUntil(() -> list.getAdapter().getCount() == 17);
		assertEquals("已经是最后一条", text(more, R.id.btn_change));

		// pulled down: page 1 again, and more can be loaded again
		((PtrFrameLayout) main.findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame)).autoRefresh(true, 0);
		// Both the row count and the label are checked, since the refresh has to restore page 1
		// and make more loadable again before the next tap.
		idleUntil(() -> list.getAdapter().getCount() == 12 && "更换一组".equals(text(more, R.id.btn_change)));
		more.performClick();
		idleUntil(() -> list.getAdapter().getCount() == 17);

		// Position 12 skips the header at 0 and lands on news index 11, titled 行业新闻12 by the
		// padding loop.
		list.performItemClick(null, 12, 0);
		MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, started()).setup().get();
		View screen = detail.getWindow().getDecorView();
		assertEquals("行业新闻12", text(screen, R.id.tv_title));
		assertEquals("2016-07-12", text(screen, R.id.tv_time));
		// All padded entries are deep copies of entry 0, so they share its htmlContent, which the
		// detail screen hands to the WebView through loadDataWithBaseURL.
		assertEquals(seed.get(0).get("htmlContent").getAsString(),
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
	}

	/**
	 * With a real name set the user counts as certified, so each of the seven grid entries opens
	 * its screen directly.
	 */
	@Test
	public void gridOpensItsSevenEntries() throws Exception {
		login("13800000001").realname = "张建国";
		MainActivity main = startMain();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		Class<?>[] targets = {MachineLeaseActivity.class, FindDriverActivity.class, FindCarActivity.class,
				WebViewActivity.class, PartsActivity.class, DeviceListActivity.class, DiscoverNewCarGuideActivity.class};
		for (int i = targets.length - 1; i >= 0; i--) { // 配件维修 before any other entry made a location
			// Grid position i matches targets[i].
			grid.performItemClick(null, i, i);
			Intent next = started();
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
			// The certified path adds no isRenzheng extra at all; the uncertified path in
			// publishingUncertifiedAsks adds it as false.
			assertFalse(next.hasExtra("isRenzheng"));
			if (i == 3) { // 在线商城: the outside store page, keyed with the user
				// The pattern accepts any non-empty key, since the key depends on the logged-in
				// user.
				assertTrue(next.getStringExtra("URI").matches("http://store-portal\\.example\\?key=.+"));
			}
		}
	}

	/**
	 * An uncertified user who taps a publishing entry is asked to certify first; declining opens
	 * the form anyway, and accepting opens the certification screen.
	 */
	@Test
	public void publishingUncertifiedAsks() throws Exception {
		login("13800000001");
		MainActivity main = startMain();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(null, 1, 1);
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof YesOrNoDialog);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("发布找驾驶员需求需要实名认证，现在去认证吗", text(ask.getWindow().getDecorView(), R.id.tv_content));
		ask.findViewById(R.id.btn_cancel).performClick(); // 暂不认证
		Intent form = started();
		assertEquals(FindDriverActivity.class.getName(), form.getComponent().getClassName());
		// The default here is true, so this passes only when the extra is present and set to
		// false.
		assertFalse(form.getBooleanExtra("isRenzheng", true));

		grid.performItemClick(null, 2, 2);
		// The second condition waits for a new dialog, because the dismissed first one can still
		// be the latest dialog the shadow recorded.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof YesOrNoDialog && ShadowDialog.getLatestDialog() != ask);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 前去认证
		// 前去认证 starts RealNameCertificationActivity instead of the 平板车 form.
		assertEquals(RealNameCertificationActivity.class.getName(), startedName());
	}

	@Test
	public void shareSendsTheUsersLink() throws Exception {
		// The share link is built from the code saved in preferences, so the user's uid has to be
		// stored under "code" before MainActivity starts.
		Store.User user = login("13800000001");
		SharedPreference.saveToSP(RuntimeEnvironment.getApplication(), "code", user.uid); // as the login keeps it
		MainActivity main = startMain();
		main.findViewById(R.id.iv_share).performClick();
		// getLastShare returns the parameters of the last share as a map, read here under "url"
		// and "title".
		Map<String, Object> share = ShareSDK.getLastShare();
		assertEquals(Constant.URL_BASE + "page/share?code=" + user.uid, share.get("url"));
		assertEquals("号外！号外！工程机械互联APP上线啦", share.get("title"));
	}

	/**
	 * A good fix (error code 0) is kept in MyApplication and then sent to the server.
	 */
	@Test
	public void aFixSetsTheCityAndTellsTheServer() throws Exception {
		Store.User user = login("13800000001");
		MainActivity main = startMain();
		tab(main, HomeFragment.class).onLocationChanged(fix(0, "杭州市", 30.2741, 120.1551));
		MyApplication app = MyApplication.getInstance();
		assertEquals("杭州市", app.getCity());
		// The province text joins the fix's province, city and district with single spaces.
		assertEquals("浙江省 杭州市 西湖区", app.getProvince());
		assertEquals("浙江省杭州市西湖区文三路 90 号", app.getAddress());
		// A delta of 0 means the coordinates are stored exactly as the fix gave them.
		assertEquals(30.2741, app.getLat(), 0);
		assertEquals(120.1551, app.getLon(), 0);
		// The report to the server is asynchronous, so the stored user's city is awaited rather
		// than read at once.
		idleUntil(() -> "杭州市".equals(user.city));
	}

	/**
	 * Messages are filtered by uid and listed newest first, each type with its own icon.
	 */
	@Test
	public void messagesListTheUsersMessages() throws Exception {
		Store.User user = login("13800000001");
		HomeApi.addMessage(store, user.uid, "0", "订单已被抢", "您发布的挖掘机租赁需求已被抢单");
		// This message belongs to uid "99", so it must not show up in the logged-in user's list.
		HomeApi.addMessage(store, "99", "0", "别人的消息", "不应显示");
		HomeApi.addMessage(store, user.uid, "1", "系统通知", "欢迎使用工程机械互联");
		MainActivity main = startMain();
		main.findViewById(R.id.iv_message).performClick();
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, started()).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.lv);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		// Row 0 is the message added last, which shows the list runs newest first.
		View newest = list.getAdapter().getView(0, null, list);
		View trade = list.getAdapter().getView(1, null, list);
		assertEquals("系统通知", text(newest, R.id.tv_item_title));
		assertEquals("欢迎使用工程机械互联", text(newest, R.id.tv_item_content));
		assertEquals("您发布的挖掘机租赁需求已被抢单", text(trade, R.id.tv_item_content));
		// Type "1" rows get the point icon and type "0" rows the trade icon.
		assertEquals(R.drawable.icon_message_point, iconOf(newest));
		assertEquals(R.drawable.icon_message_trade, iconOf(trade));
	}

	/**
	 * Each push becomes a notification whose tap intent depends on the type field, and opening one
	 * starts its screen.
	 */
	@Test
	public void pushesPostNotificationsThatOpenTheirScreens() throws Exception {
		login("13800000001");
		startMain();
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The fields are spliced into the JSON after the title; type "2" carries the order's
		// status, id and order type.
		Notification n = push(nm, "您的订单已被抢", "\"type\":\"2\",\"status\":\"1\",\"order_id\":\"5\",\"order_type\":\"1\"");
		assertEquals("工程机械互联消息", shadowOf(n).getContentTitle().toString());
		assertEquals("您的订单已被抢", shadowOf(n).getContentText().toString());
		assertEquals("您的订单已被抢", ShadowToast.getTextOfLatestToast()); // shown on the screen in front
		// getSavedIntent gives the Intent wrapped in the notification's PendingIntent.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(TradeDetailActivity.class.getName(), tap.getComponent().getClassName());
		// The status arrives as the string "1" but is put in the tap intent as an int.
		assertEquals(1, tap.getIntExtra("status", 0));
		assertEquals("5", tap.getStringExtra("id"));
		assertEquals("1", tap.getStringExtra("type"));
		// Type "3" leads to RedActivity and type "1" to MessageActivity.
		n = push(nm, "您收到一个红包", "\"type\":\"3\"");
		assertEquals(RedActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		n = push(nm, "系统维护通知", "\"type\":\"1\"");
		assertEquals(MessageActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// The opened-notification broadcast carries only the alert text; text matching the system
		// push leads to MessageActivity.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "系统维护通知"));
		assertEquals(MessageActivity.class.getName(), startedName());
	}

	/**
	 * Edge cases: an empty news list, a failed fix, and a certification check that fails because
	 * the account is gone.
	 */
	@Test
	public void homeChecks() throws Exception {
		Store.User user = login("13800000001");
		store.list("industryinfos", JsonObject.class).clear();
		MainActivity main = startMain();
		// an empty news page: no rows, the end reached
		idleUntil(() -> "已经是最后一条".equals(text(main.getWindow().getDecorView(), R.id.btn_change)));
		// The two rows are the header and the footer, with no news between them.
		assertEquals(2, ((ListView) main.findViewById(R.id.lv_home)).getAdapter().getCount());

		// a failed fix: 定位失败, nothing kept or sent
		tab(main, HomeFragment.class).onLocationChanged(fix(12, null, 0, 0));
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		// The city keeps the value it had before the fix.
		assertEquals("北京", MyApplication.getInstance().getCity());

		// the certification check fails (the account is gone): it still asks to certify
		store.users.remove(user);
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof YesOrNoDialog);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("发布机械租赁需求需要实名认证，现在去认证吗", text(ask.getWindow().getDecorView(), R.id.tv_content));
		ask.findViewById(R.id.btn_ok).performClick();
		assertEquals(RealNameCertificationActivity.class.getName(), startedName());
		// city is still null, so neither the failed fix nor anything else reached the server for
		// this user.
		assertNull(user.city);
	}

	/** Sends the broadcast the push stand-in names, as a push arrives; the notification posted. */
	private static Notification push(NotificationManager nm, String title, String fields) throws InterruptedException {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"title\":\"" + title + "\"," + fields + "}"));
		// A one-element array lets the lambda set the result, since a lambda may only capture
		// effectively final locals.
		Notification[] posted = new Notification[1];
		idleUntil(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				// Every posted notification is scanned and the last one whose text equals title is
				// kept, so notifications left by earlier pushes with other texts never match.
				posted[0] = title.equals(shadowOf(n).getContentText().toString()) ? n : posted[0];
			}
			return posted[0] != null;
		});
		return posted[0];
	}

	private static int iconOf(View row) {
		// getCreatedFromResId gives the drawable resource the row's background was inflated from,
		// which tells the two icons apart.
		return shadowOf(row.findViewById(R.id.iv_item_bg).getBackground()).getCreatedFromResId();
	}
}
