package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.melsalix.bo.trade.views.FlowLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import server.Order;
import server.Store;

/** The 交易 tab: my trades by status, a trade's detail from the list and from a push, deleting one. */
public class TradeListTest extends TradeTestBase {

	@Test
	public void listsMyTradesByStatusInTheSixTabs() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		Store.User b = user("13800000002", "李四", 1000);
		Order open = post(a, "1", "equipment", "挖掘机", "price", "800", "priceUnit", "天", "latestComeTime", "2030-5-1",
				"projectAddress", "北京市朝阳区", "contanName", "张三", "contanPhone", a.phone);
		open.releaseTime = "2016-07-10 08:00";
		taken(a, b).releaseTime = "2016-07-11 08:00";
		Order car = post(a, "3", "deviceName", "压路机", "freeWeight", "1500", "overTime", "2030-6-1 18:00:00",
				"startSite", "北京", "endSite", "天津", "contanName", "张三", "contanPhone", a.phone);
		car.releaseTime = "2016-07-12 08:00";
		car.status = 3;
		car.receiveId = b.uid;
		as(a);

		assertEquals("挖掘机 | 价格 : 800元/天 | 进场时间 : 2030-5-1 | 施工地点 : 北京市朝阳区 | 张三 发布于 2016-07-10 08:00 | 待接单",
				row(tab(0), 0));
		assertEquals("挖掘机 | 工资 : 500元/天 | 工期 : 长期 | 施工地点 : 北京市 北京市 朝阳区 | 张三 发布于 2016-07-11 08:00 | 交易中",
				row(tab(1), 0));
		assertEquals("压路机 | 运费 : 1500元 | 最迟到达目的地时间 : 2030-6-1 18:00:00 | 起运地 : 北京\n\n目的地 : 天津 | 张三 发布于 2016-07-12 08:00 | 已完成",
				row(tab(2), 0));
		assertEquals("暂时没有仲裁中的交易", empty(tab(3)));
		assertEquals("暂时没有申请结束中的交易", empty(tab(4)));
		assertEquals(3, tab(5).getAdapter().getCount());

		// a reload shows no rows till it answers, and a failed one leaves none behind
		ListView waiting = tab(0);
		store.users.remove(a);
		pull(waiting);
		assertEquals(0, waiting.getCount());
		idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, waiting.getCount());

		// taken meanwhile: pulling 待接单 down again shows it gone
		store.users.add(a);
		open.status = 2;
		pull(waiting);
		idleUntil(() -> !empty(waiting).isEmpty());
		assertEquals("暂时没有待接单的交易", empty(waiting));
	}

	@Test
	public void opensATradeFromTheListAndFromAPush() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		Store.User b = user("13800000002", "李四", 1000);
		Order o = taken(a, b);
		Order.Tag tag = new Order.Tag();
		tag.title = "距离太远";
		tag.num = 2;
		o.tradeTags.add(tag);
		TradeDetailActivity detail = openRow(tab(1), 0);

		assertEquals("驾驶员交易", text(detail, R.id.tv_title_bar));
		assertEquals("交易中", text(detail, R.id.tv_tag));
		assertEquals("发布人：张三", text(detail, R.id.publisher));
		assertEquals("500元/天", text(detail, R.id.projectPrice));
		assertEquals("长期", text(detail, R.id.workDays));
		assertEquals("收到的标签", text(detail, R.id.tv_tag_flag));
		View label = ((FlowLayout) detail.findViewById(R.id.flowlayout)).getChildAt(0);
		assertEquals("距离太远(2)", text(label, R.id.label_txt) + text(label, R.id.label_num));
		String contract = shadowOf((WebView) detail.findViewById(R.id.common_webview)).getLastLoadedUrl();
		assertTrue(contract.endsWith("page/agreement?order=" + o.id));
		assertEquals("0010", detailButtons(detail));

		// the publisher asked to end it: the push opens it as 申请结束中, to be answered, after a later push too
		o.status = 7;
		o.applyUid = a.uid;
		Notification asked = push("对方申请提前结束交易", o, 7);
		push("您的订单已被抢", taken(a, b), 2);
		TradeDetailActivity pushed = tap(asked);
		assertEquals("申请结束中", text(pushed, R.id.tv_tag));
		assertEquals("0001", detailButtons(pushed));
	}

	@Test
	public void deletesAnEndedTradeFromMyListButNotAnOpenOrOneUnderWay() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		Store.User b = user("13800000002", "李四", 1000);
		post(a, "3", "deviceName", "压路机", "freeWeight", "800");
		taken(a, b);
		taken(a, b).status = 4;
		as(a);
		ListView all = tab(5);

		all.getOnItemLongClickListener().onItemLongClick(all, null, 1, 1);
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// the app offers it for an open order, which the server refuses to delete
		all.getOnItemLongClickListener().onItemLongClick(all, null, 2, 2);
		dialogWith(R.id.delete);
		tapDialog(R.id.delete);
		idleUntil(() -> "交易未结束，不能删除".equals(ShadowToast.getTextOfLatestToast()));
		all.getOnItemLongClickListener().onItemLongClick(all, null, 0, 0);
		dialogWith(R.id.delete);
		tapDialog(R.id.delete);
		// pulled down before the answer is in: no other trade goes, no error shows
		int toasts = ShadowToast.shownToastCount();
		while (store.list("deleted_trades", String.class).isEmpty()) {
			Thread.sleep(20);
		}
		((PtrFrameLayout) all.getParent().getParent().getParent()).autoRefresh(true, 0);
		idleUntil(() -> all.getAdapter().getCount() == 2);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(row(all, 0).endsWith("交易中"));

		// still in the other side's lists, gone from mine for good
		as(b);
		assertEquals(2, tab(5).getAdapter().getCount());
		as(a);
		assertEquals(2, tab(5).getAdapter().getCount());
	}

	/** Pulls the list down, once an earlier pull's header has closed. */
	private static void pull(ListView list) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		((PtrFrameLayout) list.getParent().getParent().getParent()).autoRefresh(true, 0);
	}
}
