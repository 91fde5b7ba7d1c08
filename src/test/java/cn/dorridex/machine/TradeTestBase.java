package cn.dorridex.machine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.dorridex.machine.fragment.TradeParentFragment;
import cn.jpush.android.api.JPushInterface;
import cn.norvemex.purchase.adapter.PageVPAdapter;
import cn.norvemex.purchase.base.MyApplication;
import com.melsalix.bo.trade.fragment.HomeTradeFragment;
import server.Order;
import server.Store;

/** The trade area's shared steps: trades in the store, the 交易 tab's lists, a trade's detail. */
public abstract class TradeTestBase extends FindTestBase {

	/** The ids of the detail's bottom views, in the order detailButtons names them. */
	private static final int[] BUTTONS = {R.id.discover_btn, R.id.view_wait, R.id.view_ing, R.id.view_agree};

	/** The controller of the trade detail opened last. */
	protected static ActivityController<TradeDetailActivity> shown;

	@After
	public void resetTrades() {
		HomeTradeFragment.isDataChange = false;
		TradeDetailActivity.isFinish = false;
	}

	/** A driver order of a (contact 张三, 长期) taken by b, both deposits of 200 held. */
	protected static Order taken(Store.User a, Store.User b) {
		return take(post(a, "2", "equipment", "挖掘机", "workSite", "北京市 北京市 朝阳区", "wage", "500", "unit", "天",
				"workType", "2", "workDays", "", "contanName", "张三", "contanPhone", a.phone), b);
	}

	/** The open order o taken by b, both deposits of 200 held. */
	protected static Order take(Order o, Store.User b) {
		Store.User a = store.userByUid(o.releaseId);
		o.receiveId = b.uid;
		o.takerPhone = b.phone;
		o.status = 2;
		for (Store.User u : new Store.User[] {a, b}) {
			o.held.put(u.uid, new BigDecimal(200));
			u.cashBalance = u.cashBalance.subtract(new BigDecimal(200));
			u.bond = u.bond.add(new BigDecimal(200));
		}
		return o;
	}

	/** The app is logged in as u from now on; a MainActivity built before is gone. */
	protected void as(Store.User u) {
		if (main != null) {
			main.pause().stop().destroy();
			main = null;
		}
		MyApplication.getInstance().setUid(u.uid);
		MyApplication.getInstance().setPhone(u.phone);
		MyApplication.getInstance().setName(u.name);
	}

	/** Tab i of the 交易 tab (0 待接单 … 5 全部), once its list has answered: its ListView. */
	protected ListView tab(int i) throws InterruptedException {
		((ViewGroup) main().findViewById(R.id.ll_tabs)).getChildAt(3).performClick();
		Fragment parent = null;
		for (Fragment f : main().getSupportFragmentManager().getFragments()) {
			parent = f instanceof TradeParentFragment ? f : parent;
		}
		ViewPager pager = (ViewPager) parent.getView().findViewById(R.id.vp_view);
		idleUntil(() -> pager.getAdapter() != null);
		pager.setCurrentItem(i, false);
		Fragment page = ((PageVPAdapter) pager.getAdapter()).getItem(i);
		idleUntil(() -> page.getView() != null);
		ListView list = (ListView) page.getView().findViewById(R.id.lv_trade_display);
		idleUntil(() -> list.getAdapter().getCount() > 0 || !empty(list).isEmpty());
		return list;
	}

	/** Row i of a trade list: goods, price, time, address, publisher line and the status label shown. */
	protected static String row(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		String label = "";
		for (int id : new int[] {R.id.allow_take_order, R.id.wait_take_order, R.id.order_done, R.id.order_cancel,
				R.id.order_judge, R.id.order_trading, R.id.order_ing_cacel, R.id.order_ing_end, R.id.order_ing_finish,
				R.id.order_ing_judge}) {
			label += row.findViewById(id).getVisibility() == View.VISIBLE ? text(row, id) : "";
		}
		return text(row, R.id.doods_name) + " | " + text(row, R.id.price) + " | " + text(row, R.id.time) + " | "
				+ text(row, R.id.address) + " | " + text(row, R.id.discription) + " | " + label;
	}

	/** The empty text of a trade list, when it shows. */
	protected static String empty(ListView list) {
		TextView empty = (TextView) ((View) list.getParent()).findViewById(R.id.txt_trade_ing);
		return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : "";
	}

	/** Taps row i: the TradeDetailActivity it opens, once the trade has loaded. */
	protected static TradeDetailActivity openRow(ListView list, int i) throws InterruptedException {
		list.performItemClick(null, i, i);
		return openDetail(next(TradeDetailActivity.class));
	}

	/** The trade detail as the app opens it from Intent (its controller: shown). */
	protected static TradeDetailActivity openDetail(Intent intent) throws InterruptedException {
		shown = Robolectric.buildActivity(TradeDetailActivity.class, intent).setup();
		return loaded(shown.get());
	}

	protected static Intent detailIntent(Order o, int status) {
		return new Intent(RuntimeEnvironment.getApplication(), TradeDetailActivity.class).putExtra("status", status)
				.putExtra("id", o.id).putExtra("type", o.type);
	}

	private static TradeDetailActivity loaded(TradeDetailActivity detail) throws InterruptedException {
		idleUntil(() -> text(detail, R.id.publicTime).startsWith("发布时间"));
		return detail;
	}

	/** Which of 抢单, 取消/编辑, 结束/联系/完成, 同意/拒绝 the detail shows, as "0110". */
	protected static String detailButtons(TradeDetailActivity detail) {
		String shown = "";
		for (int id : BUTTONS) {
			shown += detail.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
		}
		return shown;
	}

	/** A push about a trade as it arrives: the notification it posts. */
	protected static Notification push(String title, Order o, int status) throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"title\":\"" + title + "\",\"type\":\"2\",\"status\":\"" + status + "\",\"order_id\":\"" + o.id
						+ "\",\"order_type\":\"" + o.type + "\"}"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification[] posted = new Notification[1];
		idleUntil(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				posted[0] = title.equals(shadowOf(n).getContentText().toString()) ? n : posted[0];
			}
			return posted[0] != null;
		});
		return posted[0];
	}

	/** The trade detail the tapped notification opens. */
	protected static TradeDetailActivity tap(Notification n) throws InterruptedException {
		return openDetail(shadowOf(n.contentIntent).getSavedIntent());
	}

	/** The titles of the messages kept for u. */
	protected static String messages(Store.User u) throws ReflectiveOperationException {
		StringBuilder sb = new StringBuilder();
		for (Object m : store.list("messages", Object.class)) {
			if (u.uid.equals(field(m, "uid"))) {
				sb.append(sb.length() > 0 ? ", " : "").append(field(m, "messageTitle"));
			}
		}
		return sb.toString();
	}

	private static Object field(Object o, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
