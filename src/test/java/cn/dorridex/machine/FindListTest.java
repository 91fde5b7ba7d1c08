/*
 * Exercises the three FindFragment lists, one per order kind, first in the default city 北京 and
 * then in 杭州. Orders are put in the store with post before the fragment opens. Each adapter ends
 * with a footer row whose btn_change loads the next page, so every count here is the number of
 * orders plus one. Paging, pull-to-refresh and a city change are checked through adapter counts,
 * footer text and the empty-list tip.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.dorridex.machine.fragment.FindFragment;
import cn.norvemex.purchase.domain.FindDriverData;
import cn.norvemex.purchase.domain.FindZulinData;
import in.srain.cube.views.ptr.PtrFrameLayout;
import server.Store;

/** 发现: the open orders of a city in three lists, by pages; refreshing; another city. */
public class FindListTest extends FindTestBase {

	@Test
	public void listsTheOpenOrdersOfTheCityByPages() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		// Eleven kind-2 orders in 北京 with wages 301 to 311 are posted oldest first, so the newest
		// has wage 311.
		for (int i = 1; i <= 11; i++) {
			post(a, "2", "equipment", "挖掘机", "workSite", "北京市 北京市 朝阳区", "wage", "" + (300 + i));
		}
		// Neither of these appears in 北京's driver list: one is in 南京, and the other is marked
		// taken by setting status 2 after it is posted.
		post(a, "2", "equipment", "装载机", "workSite", "江苏省 南京市 玄武区", "wage", "400");
		post(a, "2", "equipment", "起重机", "workSite", "北京市 北京市 海淀区", "wage", "999").status = 2;
		user("13800000002", "李四", 0);
		FindFragment find = openFind();

		// the newest first, a full page; the kinds without orders in 北京 show their tip
		assertEquals(11, find.listview2.getAdapter().getCount());
		// A page holds ten orders plus the footer row, 11 rows in all; row 0 is the newest order,
		// wage 311.
		assertEquals("311", wage(find, 0));
		assertEquals("更换一组", footer(find.listview2));
		assertEquals(View.VISIBLE, tip(find.listview1).getVisibility());
		assertEquals("北京暂无机械租赁需求\n您可切换其他城市看看", text(tip(find.listview1), R.id.discover_default_tip));
		assertEquals(View.VISIBLE, tip(find.listview3).getVisibility());

		// 更换一组 appends page 2 (not page 1 again), which ends the list
		loadMore(find.listview2);
		// Page 2 holds only wage 301, at index 10 just before the footer; this short page switches
		// the footer to 已经是最后一条.
		idleUntil(() -> footer(find.listview2).equals("已经是最后一条"));
		assertEquals(12, find.listview2.getAdapter().getCount());
		assertEquals("301", wage(find, 10));

		// a pull reloads page 1; its full page lets 更换一组 load again
		post(a, "2", "equipment", "挖掘机", "workSite", "北京市 北京市 东城区", "wage", "312");
		((PtrFrameLayout) find.listview2.getParent()).autoRefresh(true, 0);
		// autoRefresh on the list's PtrFrameLayout parent reloads from page 1, so the count drops
		// back to 11 with 312 on top. Page 2 then brings 302 and 301, giving 12 orders plus the
		// footer.
		idleUntil(() -> footer(find.listview2).equals("更换一组"));
		assertEquals(11, find.listview2.getAdapter().getCount());
		assertEquals("312", wage(find, 0));
		loadMore(find.listview2);
		idleUntil(() -> footer(find.listview2).equals("已经是最后一条"));
		assertEquals(13, find.listview2.getAdapter().getCount());
	}

	@Test
	public void changesTheCity() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		post(a, "1", "equipment", "挖掘机", "city", "杭州市", "counts", "2");
		post(a, "2", "equipment", "挖掘机", "workSite", "北京市 北京市 朝阳区");
		user("13800000002", "李四", 0);
		FindFragment find = openFind();
		assertEquals(2, find.listview2.getAdapter().getCount());
		// a tap on the footer's row beside its button opens nothing
		View footer = find.listview2.getChildAt(1);
		// Both events share one timestamp and hit mid-width, two pixels below the footer's top.
		// Idling for a second lets any posted click run before the test checks that no screen
		// started.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			find.listview2.dispatchTouchEvent(MotionEvent.obtain(t, t, action, footer.getWidth() / 2, footer.getTop() + 2, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Choosing 杭州 shows the order posted with city 杭州市; the kind-1 list holds that one order
		// plus its footer.
		chooseCity(find, "杭州");
		assertEquals("杭州", text(find.getView(), R.id.tv_city));
		assertEquals(2, find.listview1.getAdapter().getCount());
		assertEquals("挖掘机", ((FindZulinData) find.listview1.getAdapter().getItem(0)).getEquipment());
		assertEquals(View.VISIBLE, tip(find.listview2).getVisibility());
		assertEquals("杭州暂无找驾驶员需求\n您可切换其他城市看看", text(tip(find.listview2), R.id.discover_default_tip));
	}

	/**
	 * Reads the wage on row i of the kind-2 list; i must point at an order row, not the footer.
	 */
	private static String wage(FindFragment find, int i) {
		return ((FindDriverData) find.listview2.getAdapter().getItem(i)).getWage();
	}

	/**
	 * The tip sits two levels above the list: the list's parent is its PtrFrameLayout, and that
	 * layout's parent holds discover_default_tip.
	 */
	private static View tip(ListView list) {
		return ((View) list.getParent().getParent()).findViewById(R.id.discover_default_tip);
	}

	/**
	 * Builds the footer row afresh from the adapter's last position and clicks its btn_change, the
	 * same path as a tap on 更换一组.
	 */
	private static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.btn_change).performClick();
	}
}
