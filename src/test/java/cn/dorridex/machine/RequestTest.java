/*
 * Each request type is exercised as a screen would send it, against the server that ServerTestBase
 * starts and resets before every test. A test builds a request, sets its parameters and hands it
 * to the Probe activity. Probe stamps a token and queues the request, and its success or failure
 * override records what came back and sets answered. The test then runs the main looper with
 * idleUntil until the probe or the app's login state changes, and checks the recorded data, the
 * server or client error, toasts or the next started activity.
 */
package cn.dorridex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.Balance;
import cn.norvemex.purchase.domain.IndustryInfo;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.AbstractRequest.MamaHaoError;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import server.Store;

/** Requests sent from a screen as the screens send them, answered by the replacement server. */
public class RequestTest extends ServerTestBase {

	/** A screen that sends a request and keeps what comes back. */
	public static class Probe extends BaseActivity {
		/**
		 * Holds whatever the success callback got; each test casts it to what its request parses
		 * into: Balance, a List, or a JsonElement.
		 */
		Object data;
		MamaHaoServerError error;
		MamaHaoError clientError;
		/**
		 * Set by either callback, so a test can wait for any answer with idleUntil and then check
		 * which fields were filled.
		 */
		boolean answered;

		@Override
		protected void initView() {
		}

		@Override
		protected void initData() {
		}

		@Override
		protected void processClick(View v) {
		}

		/**
		 * getPostToken is given the parameters set so far, so every test sets apiCode and the rest
		 * before calling send.
		 */
		void send(AbstractRequest<?> req) {
			req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
			addRequestQueue(req, 1, new ReqTag.Builder().handleSimpleRes(true));
		}

		@Override
		protected void onResponseSuccess(ReqTag tag, Object data) {
			// The base handling runs before the value is recorded.
			super.onResponseSuccess(tag, data);
			this.data = data;
			answered = true;
		}

		@Override
		protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, MamaHaoError clientError) {
			// The base failure handling runs first; the toast checked in
			// serverErrorReachesTheScreenAndIsToasted is not shown by Probe itself.
			super.onResponseFailure(tag, error, clientError);
			this.error = error;
			this.clientError = clientError;
			answered = true;
		}
	}

	private Probe probe;

	@Before
	public void openScreen() {
		// A new Probe per test, taken through setup so it is resumed, starts with answered false
		// and no leftover data.
		probe = Robolectric.buildActivity(Probe.class).setup().get();
	}

	@Test
	public void beanRequestDeliversTheParsedObject() throws Exception {
		// login registers the user in the store; the balance is then set on that store object, so
		// the server's reply carries 12.5.
		Store.User user = login("13800000001");
		user.cashBalance = new BigDecimal("12.5");
		// The path is empty, so the apiCode parameter names the call;
		// replyThatIsNotJsonIsAParseError passes a page path instead.
		BeanRequest<Balance, DefaultMamahaoServerError> req = new BeanRequest<>(probe, "", probe, Balance.class);
		req.setParam("apiCode", "_user_balance");
		req.setParam("uid", MyApplication.getInstance().getUid());
		probe.send(req);
		idleUntil(() -> probe.answered);
		assertEquals(12.5f, ((Balance) probe.data).getCashBalance(), 0f);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pureListRequestDeliversTheList() throws Exception {
		PureListRequest<IndustryInfo, MamaHaoServerError> req = new PureListRequest<>(probe, "", probe, IndustryInfo.class);
		req.setParam("apiCode", "_home_industryinfos");
		req.setParam("page", "2");
		// Page 2 of size 4 yields two rows, so the store's list ends part way into that page.
		req.setParam("paseSize", "4");
		probe.send(req);
		idleUntil(() -> probe.answered);
		List<IndustryInfo> list = (List<IndustryInfo>) probe.data;
		assertEquals(2, list.size());
		assertEquals("驾驶员持证上岗要求再强调", list.get(0).getIndustryTitle());
	}

	@Test
	public void jsonElementRequestDeliversTheRawInfo() throws Exception {
		// The bond set on the store user reaches the screen unparsed, read back from the raw
		// object as the string "300".
		login("13800000001").bond = new BigDecimal("300");
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(probe, "", probe);
		req.setParam("apiCode", "_user_balance");
		req.setParam("uid", MyApplication.getInstance().getUid());
		probe.send(req);
		idleUntil(() -> probe.answered);
		assertEquals("300", ((JsonElement) probe.data).getAsJsonObject().get("bond").getAsString());
	}

	@Test
	public void serverErrorReachesTheScreenAndIsToasted() throws Exception {
		// The phone is registered first, so asking to register it again gets the server's refusal.
		store.addUser("13800000002", "abc12345");
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(probe, "", probe);
		req.setParam("apiCode", "_user_reg_info");
		req.setParam("phone", "13800000002");
		probe.send(req);
		idleUntil(() -> probe.answered);
		assertEquals("该手机号已注册", probe.error.msg);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginOnAnotherDeviceLogsOutAndOpensLogin() throws Exception {
		// login sets the user's device to this device's id; replacing it makes the server treat
		// this request as coming from another device.
		login("13800000003").device = "another-device";
		BeanRequest<Balance, DefaultMamahaoServerError> req = new BeanRequest<>(probe, "", probe, Balance.class);
		req.setParam("apiCode", "_user_balance");
		req.setParam("uid", MyApplication.getInstance().getUid());
		probe.send(req);
		// Waits on the app's login state instead of answered, since the test checks the logout and
		// not Probe's callbacks.
		idleUntil(() -> !MyApplication.getInstance().isUserLogin());
		assertEquals("", MyApplication.getInstance().getPhone());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("cn.dorridex.machine.LoginActivity", next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isLaunch", false));
	}

	@Test
	public void replyThatIsNotJsonIsAParseError() throws Exception {
		// No apiCode and a path that serves a page: the reply is not JSON, so there is no server
		// error, only a client ParseError.
		BeanRequest<Balance, DefaultMamahaoServerError> req = new BeanRequest<>(probe, "page/agreement", probe, Balance.class);
		probe.send(req);
		idleUntil(() -> probe.answered);
		assertNull(probe.error);
		assertEquals(MamaHaoError.ParseError, probe.clientError);
	}
}
