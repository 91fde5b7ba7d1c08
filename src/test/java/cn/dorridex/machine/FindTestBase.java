package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.dorridex.machine.fragment.FindFragment;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.dialog.YesOrNoDialog;
import cn.norvemex.purchase.utils.Constant;
import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.widget.contactList.ContactItemInterface;
import pay.PayClient;
import server.Order;
import server.Store;

/** The find area's shared steps: users and orders in the store, the 发现 tab, choosers, pickers, payment. */
public abstract class FindTestBase extends ServerTestBase {

	protected ActivityController<MainActivity> main;

	@After
	public void reset() {
		if (main != null) {
			main.pause().stop().destroy();
		}
		PayClient.setProcessor(null);
		FindFragment.isDataChange = false;
		TradeDetailActivity.isRefresh = false;
	}

	/** Logs the app in as a new user with this name (real-name certified unless null) and cash. */
	protected static Store.User user(String phone, String name, int cash) {
		Store.User user = login(phone);
		user.name = name == null ? "" : name;
		user.realname = user.name;
		user.cashBalance = user.totalBalance = new BigDecimal(cash);
		MyApplication.getInstance().setName(user.name);
		return user;
	}

	/** An open order of type by user, from the form's params as name, value pairs. */
	protected static Order post(Store.User user, String type, String... params) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return Order.post(store, user, type, map);
	}

	/** The app from its start: MainActivity, logged in. */
	protected MainActivity main() {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup();
		}
		return main.get();
	}

	/** MainActivity's 发现 tab, once its three lists have loaded. */
	protected FindFragment openFind() throws InterruptedException {
		((ViewGroup) main().findViewById(R.id.ll_tabs)).getChildAt(2).performClick();
		FindFragment find = null;
		for (Fragment f : main().getSupportFragmentManager().getFragments()) {
			find = f instanceof FindFragment ? (FindFragment) f : find;
		}
		FindFragment found = find;
		idleUntil(() -> found.listview3 != null && loaded(found));
		return found;
	}

	protected static boolean loaded(FindFragment find) {
		return !footer(find.listview1).equals("正在加载") && !footer(find.listview2).equals("正在加载")
				&& !footer(find.listview3).equals("正在加载");
	}

	/** Taps item of 首页's grid (0 机械租赁, 1 驾驶员, 2 平板车): the app asks the certification first. */
	protected void tapGrid(int item) throws InterruptedException {
		idleUntil(() -> main().findViewById(R.id.gridview) != null);
		((GridView) main().findViewById(R.id.gridview)).performItemClick(null, item, item);
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| ShadowDialog.getLatestDialog() instanceof YesOrNoDialog);
	}

	/** Taps the first item of a 发现 list: its DiscoverDetailActivity. */
	protected static DiscoverDetailActivity openDetail(ListView list) {
		list.performItemClick(null, 0, 0);
		return open(DiscoverDetailActivity.class);
	}

	/** The dialog shown last, once it is showing and has the view id. */
	protected static Dialog dialogWith(int id) throws InterruptedException {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The text of a list's footer button (更换一组 / 已经是最后一条 / 正在加载). */
	protected static String footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return text(adapter.getView(adapter.getCount() - 1, null, list), R.id.btn_change);
	}

	protected static String text(Object root, int id) {
		View view = root instanceof Activity ? ((Activity) root).findViewById(id)
				: root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The screen the app started last, which must be of cls, built from its Intent. */
	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, next(cls)).setup().get();
	}

	protected static Intent next(Class<?> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Hands what the finished chooser returned to the screen that started it for a result. */
	protected static void answer(Activity from, Activity chooser) {
		shadowOf(from).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
	}

	/** Chooses the city name in 发现's city chooser, once its lists have reloaded. */
	protected void chooseCity(FindFragment find, String name) throws InterruptedException {
		find.getView().findViewById(R.id.tv_city).performClick();
		ChooseCityActivity chooser = open(ChooseCityActivity.class);
		ListView cities = (ListView) chooser.findViewById(R.id.lv);
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if (cities.getAdapter().getItem(i).equals(name)) {
				cities.performItemClick(null, i, i);
			}
		}
		answer(main.get(), chooser);
		idleUntil(() -> loaded(find));
	}

	/** Chooses the equipment type name in EquipmentListActivity, started by form. */
	protected static void pickEquipment(Activity form, String name) throws InterruptedException {
		EquipmentListActivity chooser = open(EquipmentListActivity.class);
		ListView list = (ListView) chooser.findViewById(R.id.listview);
		idleUntil(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ContactItemInterface) list.getAdapter().getItem(i)).getDisplayInfo().equals(name)) {
				list.performItemClick(null, i, i);
			}
		}
		answer(form, chooser);
	}

	/** Types site into SelectSiteActivity, started by form, and takes it with 确定. */
	protected static void pickSite(Activity form, String site) {
		SelectSiteActivity chooser = open(SelectSiteActivity.class);
		type(chooser, R.id.et_keyword, site);
		chooser.findViewById(R.id.bt_title_right).performClick();
		answer(form, chooser);
	}

	/** Confirms the picker popup shown last (on its centred items). */
	protected static void confirmPopup() {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_confirm).performClick();
	}

	/** Taps the view id of the dialog shown last. */
	protected static void tapDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** From now on the payment stand-in pays, reporting each payment to the server as a provider does. */
	protected static void paying() {
		PayClient.setProcessor((orderNo, payWay) -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(Constant.URL_BASE + "Pay/notify").openConnection();
				c.setDoOutput(true);
				c.getOutputStream().write(("order_no=" + orderNo).getBytes("UTF-8"));
				try (InputStream in = c.getInputStream()) {
					while (in.read() >= 0) {
					}
				}
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			return PayClient.Outcome.PAID;
		});
	}
}
