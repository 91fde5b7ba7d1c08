/*
 * These tests drive trades through TradeDetailActivity as two logged-in users, using as() to
 * switch between them. Each checks both what the screen shows and what the store's Order and User
 * objects hold. The shown parts are tags, dialog texts, toasts and detailButtons' four-digit
 * visibility code; the stored parts are status, held deposits, cash balance, bond and messages.
 * Status values seen here are 1 open, 2 taken, 3 finished, 4 cancelled or ended, 7 end requested
 * and 8 finish requested. The static shown controller and main screen carry over between steps, so
 * as() must come before tab() for the new user.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.example.gyx.jixiezulin.PostContracts.PostContractsActivity;
import com.melsalix.bo.trade.activitys.AppraiseActivity;
import com.melsalix.bo.trade.activitys.EndEarlyActivity;
import com.melsalix.bo.trade.activitys.MachineRentTradeActivity;
import com.melsalix.bo.trade.fragment.HomeTradeFragment;
import com.melsalix.bo.trade.views.FlowLayout;
import com.melsalix.bo.trade.views.RatingBar;
import server.Order;
import server.Store;

/** A trade's steps from its detail, by publisher (张三) and taker (李四), and the rules they rest on. */
public class TradeStepTest extends TradeTestBase {

	@Test
	public void publisherAndTakerTakeATradeFromOpenToFinishedAndAppraised() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		Order o = post(a, "2", "equipment", "挖掘机", "workSite", "北京市 北京市 朝阳区", "wage", "500", "unit", "天",
				"workType", "1", "workDays", "15", "contanName", "张三", "contanPhone", a.phone);
		Store.User b = user("13800000002", "李四", 500);

		// 李四 takes it from the detail a push opens, paying the deposit from the balance
		TradeDetailActivity offer = tap(push("附近有新的驾驶员需求", o, 0));
		// The digits follow BUTTONS: discover_btn, view_wait, view_ing, view_agree, so 1000 means
		// only the grab button shows.
		assertEquals("可抢单 15天 1000", text(offer, R.id.tv_tag) + " " + text(offer, R.id.workDays) + " " + detailButtons(offer));
		((CheckBox) ((FlowLayout) offer.findViewById(R.id.flowlayout)).getChildAt(2)).setChecked(true);
		offer.findViewById(R.id.discover_btn).performClick();
		assertEquals("承接此需求需要支付200.0元保证金，\n保证金会在交易完后退还。", text(dialogWith(R.id.btn_ok), R.id.tv_content));
		tapDialog(R.id.btn_ok);
		// Waiting for the detail to finish covers the server round trip, so the toast and store
		// checks see the outcome.
		idleUntil(offer::isFinishing);
		assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
		// 李四 started with 500, and after the grab the bond holds the 200 named in the dialog.
		assertEquals("2 距离太远 200", o.status + " " + o.tradeTags.get(0).title + " " + b.bond.intValue());

		// 张三 confirms completion and appraises 李四
		as(a);
		TradeDetailActivity running = openRow(tab(1), 0);
		running.findViewById(R.id.btn_confirm).performClick();
		dialogWith(R.id.btn_ok);
		tapDialog(R.id.btn_ok);
		idleUntil(running::isFinishing);
		assertEquals("确认完成成功", ShadowToast.getTextOfLatestToast());
		// Status 8 is a request to finish that waits for the other side, which is why 李四 sees
		// 申请完成中 below.
		assertEquals(8, o.status);
		AppraiseActivity appraise = open(AppraiseActivity.class);
		// The touch lands at x 10000, past the bar's right end, which gives the full rating the
		// score text then shows.
		star(appraise, R.id.honnor_ratingbar);
		assertEquals("8.0", text(appraise, R.id.comment_score));
		appraise.findViewById(R.id.confirm_appraise).performClick();
		idleUntil(appraise::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		// 李四 agrees: done, the deposit back
		as(b);
		// Tab 5 lists all trades, including those waiting on this user.
		TradeDetailActivity asked = openRow(tab(5), 0);
		assertEquals("申请完成中", text(asked, R.id.tv_tag));
		asked.findViewById(R.id.btn_agree).performClick();
		idleUntil(asked::isFinishing);
		assertEquals("执行成功", ShadowToast.getTextOfLatestToast());
		// Status 3 is finished: the 200 bond returns to cash, bringing 李四 back to 500 with bond 0.
		assertEquals("3 500 0", o.status + " " + b.cashBalance.intValue() + " " + b.bond.intValue());
		// messages() joins the titles kept for a user with ", ", in store order.
		assertEquals("您的订单已被抢, 对方同意完成交易", messages(a));
		assertEquals("对方已确认完成交易", messages(b));

		// 张三 sees 李四's credit: one trade done, appraised 8 of 10
		as(a);
		openRow(tab(2), 0).findViewById(R.id.publisher_see).performClick();
		CreditOtherScoreActivity credit = open(CreditOtherScoreActivity.class);
		idleUntil(() -> text(credit, R.id.tv_transaction_score).equals("16分"));
	}

	@Test
	public void thePublisherCancelsAnUntakenTradeAndGetsTheDepositBack() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		Order o = post(a, "1", "equipment", "挖掘机", "price", "800", "contanName", "张三", "contanPhone", a.phone);
		// The test puts the deposit in held and bond itself, so the cancel has something to
		// return.
		o.held.put(a.uid, new BigDecimal(500));
		a.bond = new BigDecimal(500);
		TradeDetailActivity detail = openRow(tab(0), 0);
		// 0100 means only the cancel/edit view shows, as the publisher's own untaken trade.
		assertEquals("待他人接单 发布人：我 0100",
				text(detail, R.id.tv_tag) + " " + text(detail, R.id.publisher) + " " + detailButtons(detail));

		detail.findViewById(R.id.cancel_trade_btn).performClick();
		assertEquals("交易取消后,将无法恢复,保证金会在一天内退回", text(dialogWith(R.id.btn_ok), R.id.tv_content));
		tapDialog(R.id.btn_ok);
		idleUntil(detail::isFinishing);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// The 500 moves from bond to cash balance, and status 4 is cancelled.
		assertEquals("4 0 500", o.status + " " + a.bond.intValue() + " " + a.cashBalance.intValue());

		// Pausing and resuming the main screen reloads the lists. The waiting tab then shows its
		// empty text because the cancelled trade has left it.
		main.pause().resume();
		ListView waiting = tab(0);
		idleUntil(() -> !empty(waiting).isEmpty());
		assertTrue(row(tab(2), 0).endsWith("已取消"));
	}

	@Test
	public void thePublisherEditsAnUntakenTrade() throws Exception {
		Store.User a = user("13800000001", "张三", 0);
		Order o = post(a, "3", "deviceName", "压路机", "carLength", "9.6米", "carWeigth", "20", "startSite", "北京",
				"endSite", "天津", "overTime", "2030-5-1 08:00:00", "carNumber", "2", "freeWeight", "800", "payType",
				"货到付款", "contanName", "张三", "contanPhone", a.phone);
		Order.Tag tag = new Order.Tag();
		tag.title = "价格太低";
		o.tradeTags.add(tag);
		TradeDetailActivity detail = openRow(tab(0), 0);
		assertEquals("800元", text(detail, R.id.projectPrice));

		detail.findViewById(R.id.edit_trade_info_btn).performClick();
		FindCarActivity form = open(FindCarActivity.class);
		assertEquals("天津", text(form, R.id.tv_input_end_site));
		type(form, R.id.tv_input_freight, "900");
		form.findViewById(R.id.iv_confirm).performClick();
		idleUntil(form::isFinishing);
		// Confirming the form goes on to PostContractsActivity; that started intent is taken here
		// so later next() calls see the detail's own.
		next(PostContractsActivity.class);
		// Resuming the detail makes it reload the edited trade, turning 800元 into 900元.
		shown.pause().resume();
		idleUntil(() -> text(detail, R.id.projectPrice).equals("900元"));
		assertEquals(1, ((FlowLayout) detail.findViewById(R.id.flowlayout)).getChildCount());
		assertEquals("900", o.fields.get("freeWeight"));
		// The edit raises the home list's change flag; resetTrades clears it after each test.
		assertTrue(HomeTradeFragment.isDataChange);
	}

	@Test
	public void contactsTheOtherSideAndSeesTheirCreditAndTheSite() throws Exception {
		Store.User a = user("13800000001", "张三", 200);
		Store.User b = user("13800000002", "李四", 200);
		take(post(a, "1", "equipment", "挖掘机", "projectAddress", "北京市朝阳区", "projectAddressLat", "39.9",
				"projectAddressLon", "116.4", "contanName", "张三", "contanPhone", "13900000009"), b);
		as(a);
		TradeDetailActivity mine = openRow(tab(1), 0);
		assertEquals("发布人：我 查看接单者", text(mine, R.id.publisher) + " " + text(mine, R.id.publisher_see));
		mine.findViewById(R.id.publisher_see).performClick();
		Intent credit = next(CreditOtherScoreActivity.class);
		// The publisher's view opens the taker's credit, with the taker's uid and the title 接单者信息.
		assertEquals(b.uid + " 接单者信息", credit.getStringExtra("id") + " " + credit.getStringExtra("title"));
		mine.findViewById(R.id.btn_contact).performClick();
		// The dial intent carries no component, only tel: data with the taker's phone.
		assertEquals("tel:" + b.phone, started().getData().toString());
		mine.findViewById(R.id.resPlace_to_map).performClick();
		LocationActivity map = open(LocationActivity.class);
		assertEquals("查看地图 39.9 116.4", text(map, R.id.tv_title_bar) + " " + map.getIntent().getStringExtra("lat")
				+ " " + map.getIntent().getStringExtra("lon"));

		as(b);
		TradeDetailActivity theirs = openRow(tab(1), 0);
		assertEquals("发布人：张三", text(theirs, R.id.publisher));
		theirs.findViewById(R.id.publisher_see).performClick();
		credit = next(CreditOtherScoreActivity.class);
		assertEquals(a.uid + " 发布人信息", credit.getStringExtra("id") + " " + credit.getStringExtra("title"));
		theirs.findViewById(R.id.btn_contact).performClick();
		assertEquals("tel:13900000009", started().getData().toString());
	}

	@Test
	public void theTakerEndsATradeEarlyAndThePublisherAgrees() throws Exception {
		Store.User a = user("13800000001", "张三", 200);
		Store.User b = user("13800000002", "李四", 200);
		Order o = taken(a, b);
		ListView running = tab(1);
		TradeDetailActivity detail = openRow(running, 0);
		detail.findViewById(R.id.btn_end).performClick();
		EndEarlyActivity end = open(EndEarlyActivity.class);
		end.findViewById(R.id.end_peace).performClick();
		idleUntil(end::isFinishing);
		assertEquals("结束成功", ShadowToast.getTextOfLatestToast());
		// Resuming the detail after the end request leaves it finishing.
		shown.pause().resume();
		assertTrue(detail.isFinishing());
		assertEquals("7 " + b.uid, o.status + " " + o.applyUid);

		// back on 交易, the tab shown follows; who asked is not asked
		main.pause().resume();
		idleUntil(() -> !empty(running).isEmpty());
		assertEquals("0000", detailButtons(openRow(tab(4), 0)));

		as(a);
		TradeDetailActivity asked = openRow(tab(4), 0);
		assertEquals("申请结束中 0001", text(asked, R.id.tv_tag) + " " + detailButtons(asked));
		asked.findViewById(R.id.btn_agree).performClick();
		idleUntil(asked::isFinishing);
		// Status 4, and each side's 200 deposit goes back: take() cut both cash balances from 200
		// to 0, and both return to 200 with bonds at 0.
		assertEquals("4 200 200 0 0", o.status + " " + a.cashBalance.intValue() + " " + b.cashBalance.intValue() + " "
				+ a.bond.intValue() + " " + b.bond.intValue());
		assertEquals("对方申请提前结束交易", messages(a));
		assertEquals("对方同意提前结束交易", messages(b));
	}

	@Test
	public void answersTheOtherSidesRequestsAndShowsTheSeededOnes() throws Exception {
		Store.User c = user("13700000002", "赵六", 0);
		// Rows from the store's seeded trades by 王五 show here for 赵六 without any setup.
		assertTrue(row(tab(3), 0).endsWith("王五 发布于 2016-07-01 09:00 | 仲裁中"));
		ListView all = tab(5);
		assertTrue(row(all, 0).endsWith("申请仲裁中"));
		assertEquals("装载机 | 工资 : 450元/天 | 工期 ： 20天 | 施工地点 : 北京市 北京市 朝阳区 | 王五 发布于 2016-07-02 10:00 | 申请取消中",
				row(all, 1));
		assertEquals("0000", detailButtons(openRow(all, 0)));

		// the publisher asked to cancel: 赵六 agrees
		TradeDetailActivity asked = openRow(all, 1);
		assertEquals("0001", detailButtons(asked));
		asked.findViewById(R.id.btn_agree).performClick();
		idleUntil(asked::isFinishing);
		assertEquals("执行成功", ShadowToast.getTextOfLatestToast());
		// The seeded trade s2 moves from cancel requested to status 4 once agreed.
		assertEquals(4, Order.byId(store, "s2").status);

		// refused, a request to finish takes the trade back to 交易中
		Store.User a = user("13800000001", "张三", 200);
		Order o = taken(a, c);
		// Status 8 with applyUid 张三 puts a finish request from the publisher before the taker.
		o.status = 8;
		o.applyUid = a.uid;
		as(c);
		openRow(tab(5), 0).findViewById(R.id.btn_disagree).performClick();
		// Refusing returns the trade to 2, 交易中, and tells the publisher.
		idleUntil(() -> o.status == 2);
		assertEquals("对方拒绝完成交易", messages(a));
	}

	@Test
	public void theButtonsFollowTheStatusAndTheSide() throws Exception {
		Store.User a = user("13800000001", "张三", 200);
		Store.User b = user("13800000002", "李四", 200);
		Order o = taken(a, b);
		// applyUid is 李四, so in the request statuses 6 and 8 张三 is the side asked and sees
		// agree/refuse.
		o.applyUid = b.uid;
		Object[][] cases = {{0, b, "1000"}, {1, a, "0100"}, {2, a, "0010"}, {2, b, "0010"}, {3, a, "0000"},
				{4, b, "0000"}, {5, a, "0000"}, {6, a, "0001"}, {7, b, "0000"}, {8, a, "0001"}, {9, b, "0000"}};
		for (Object[] c : cases) {
			// The intent's status 0 means an offer opened as new, so the stored order is kept at
			// least at 1, open. For example, case {0, b, "1000"} stores 1 and expects only the
			// grab button.
			o.status = Math.max(1, (Integer) c[0]);
			as((Store.User) c[1]);
			assertEquals("status " + c[0], c[2], detailButtons(openDetail(detailIntent(o, (Integer) c[0]))));
		}

		// a stale push: agreeing to end a trade that is back in 交易中 is refused, nothing moves
		o.status = 2;
		as(a);
		// The intent says 7, end requested, but the store holds 2. The agree is refused with a
		// refresh toast and the status stays 2.
		openDetail(detailIntent(o, 7)).findViewById(R.id.btn_agree).performClick();
		idleUntil(() -> "交易状态已变化，请刷新".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, o.status);
	}

	@Test
	public void grabbingFromTheDetailNeedsACertificationAndTopsUpTheDeposit() throws Exception {
		Order o = post(user("13800000001", "张三", 0), "3", "deviceName", "压路机", "freeWeight", "800");
		Store.User b = user("13800000002", "李四", 100);
		// An empty real name makes the grab stop at the certification toast, leaving the order
		// open at 1.
		b.realname = "";
		// opened with the balance not had: the grab asks it again
		shown = Robolectric.buildActivity(TradeDetailActivity.class, detailIntent(o, 0)).create();
		// The detail is started while offline, so the grab has to ask for the balance again when
		// tapped.
		TradeDetailActivity offer = offline(() -> shown.start().postCreate(null).resume().visible().get());
		idleUntil(() -> text(offer, R.id.publicTime).startsWith("发布时间"));
		offer.findViewById(R.id.discover_btn).performClick();
		idleUntil(() -> "抢单需要实名认证".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, o.status);

		b.realname = "李四";
		paying();
		offer.findViewById(R.id.discover_btn).performClick();
		// With only 100 in balance the grab offers the top-up dialog, and its pay button completes
		// the grab.
		dialogWith(R.id.btn_post_contracts_dialog_unenough_alipay);
		tapDialog(R.id.btn_post_contracts_dialog_unenough_alipay);
		idleUntil(offer::isFinishing);
		assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
		// The deposit for this order is 300: the 100 balance is used up, and 300 is held and shown
		// as bond.
		assertEquals("300 0 300", o.held.get(b.uid).intValue() + " " + b.cashBalance.intValue() + " " + b.bond.intValue());
	}

	@Test
	public void theSampleTradeScreenOpensAndShowsItsContract() {
		// Status 0 to 3 each open the screen, and the contract view shows for every one of them.
		for (int status = 0; status < 4; status++) {
			MachineRentTradeActivity screen = Robolectric.buildActivity(MachineRentTradeActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), MachineRentTradeActivity.class).putExtra("status", status))
					.setup().get();
			assertEquals("机械租赁交易", text(screen, R.id.navi_top_title));
			screen.findViewById(R.id.tv_contract).performClick();
			// The click's work is posted, so the main looper is idled before the web view is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.findViewById(R.id.common_webview).isShown());
		}
	}

	/** Touches the stars' right end: five stars. */
	private static void star(AppraiseActivity screen, int bar) {
		((RatingBar) screen.findViewById(bar)).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 1, 0));
	}

	/** The activity started last (a dial has no component). */
	private static Intent started() {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
		// next start only once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
