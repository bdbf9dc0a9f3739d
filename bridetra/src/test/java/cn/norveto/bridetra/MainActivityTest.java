/*
 * Drives MainActivity end to end under Robolectric against a local BridetraServer that each test
 * starts and sets as the HTTP proxy. Each test starts the activity, makes calls into it through
 * UnityHost, works the on-screen controls with typed commands, and then checks the recorded
 * UnityPlayer.messages, the toasts, the top activity and what the server recorded. Network answers
 * arrive later, so checks that depend on them go through until, which polls for about five
 * seconds. Teardown stops the server and clears LoginManager's user data, so each test begins
 * logged out.
 */
package cn.norveto.bridetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridetra.BridetraServer;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.session.LoginManager;
import com.bridetra.platform.ui.DKAccountManagerActivity;
import com.bridetra.platform.ui.DKLoginActivity;
import com.bridetra.platform.ui.DKPaymentCenterActivity;
import com.bridetra.platform.util.ResourceUtil;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Prefix of every message checked here; each expected message is this prefix, a method name, a
	 * space and its argument.
	 */
	private static final String U = "BaiduEventListener ";
	private BridetraServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 is passed, and the actual port is read back with getPort for the proxy setting
		// below.
		server = new BridetraServer(0);
		server.start();
		// Routes the JDK's plain http URL connections through the test server, whatever host their
		// URLs name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
		// Without this, a session remembered from one test would carry into the next and skip the
		// login screen.
		LoginManager.getInstance().clearUserData();
	}

	private static MainActivity start() throws Exception {
		MainActivity a = UnityHost.start(MainActivity.class);
		// The first two arguments appear as appid and appkey in the server's active report, as
		// initAppReportsTheClientActive checks.
		UnityHost.call(a, "initApp", "123", "key", "secret", "true");
		return a;
	}

	/**
	 * Polls done up to 250 times, 20 ms apart (about 5 s), letting UnityHost idle after each
	 * sleep; the final assert fails the test if done never becomes true.
	 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			UnityHost.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Returns the first recorded message that starts with prefix, or null when none does; earlier
	 * matches win, so tests clear the list before expecting a fresh one.
	 */
	private static String message(String prefix) {
		for (String m : UnityPlayer.messages) {
			if (m.startsWith(prefix)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Logs in on the login screen with the known account and its password, and returns the
	 * recvLogin message once it arrives.
	 */
	private static String login(MainActivity a) throws Exception {
		UnityHost.call(a, "BaiduLogin");
		UnityHost.run(a, "type alice secret");
		UnityHost.run(a, "click 登录");
		until(() -> message(U + "recvLogin ") != null);
		return message(U + "recvLogin ");
	}

	@Test
	public void initAppReportsTheClientActive() throws Exception {
		start();
		// The exact list and order: the creation message and two init steps, all recorded before
		// start returns.
		assertEquals(Arrays.asList(U + "testMessage Create On!@!", U + "testMessage initApp Step1 !",
				U + "testMessage initApp Step2 !"), UnityPlayer.messages);
		// The active report is sent asynchronously, so the test waits for the server to record it
		// before checking its query.
		until(() -> !server.actives.isEmpty());
		assertTrue(server.actives.get(0).startsWith("appid=123&appkey=key&category=ONLINE_Game&package=cn.norveto.bridetra&"));
	}

	@Test
	public void baiduLoginLogsInOnTheLoginScreen() throws Exception {
		MainActivity a = start();
		UnityHost.call(a, "BaiduLogin");
		assertTrue(UnityHost.top() instanceof DKLoginActivity);
		UnityHost.run(a, "type alice secret");
		synchronized (server) { // the server answers under its lock: the answer waits for the check
			UnityHost.run(a, "click 登录");
			// The loading text is found through its string resource name, so this check does not
			// depend on its wording.
			assertNotNull(UnityHost.find(a.getString(ResourceUtil.getStringId(a, "dk_loading"))));
		}
		until(() -> message(U + "recvLogin ") != null);
		// Expected form: N, a 32-character lowercase hex value and 10001, joined by semicolons,
		// e.g. N;0123456789abcdef0123456789abcdef;10001.
		assertTrue(message(U + "recvLogin ").matches(U + "recvLogin N;[0-9a-f]{32};10001"));
		assertSame(a, UnityHost.top());
	}

	@Test
	public void loginFailsWithLoginManagersCodesOrIsLeft() throws Exception {
		MainActivity a = start();
		// Each failed attempt returns to the activity with a cancel message; 1102 comes for the
		// wrong password and 1104 for the other account.
		assertEquals(1102, failedLogin(a, "type alice wrong"));
		assertEquals(1104, failedLogin(a, "type carol secret"));
		// With the server stopped the request cannot connect, and the code becomes 1103.
		server.stop();
		assertEquals(1103, failedLogin(a, "type alice secret"));

		UnityHost.call(a, "BaiduLogin");
		// This input is rejected on the screen with a toast and no request, and the screen stays
		// open so cancel can be tested.
		UnityHost.run(a, "type alice -");
		UnityHost.run(a, "click 登录");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		// Cleared so the contains check below sees only what the cancel click sends.
		UnityPlayer.messages.clear();
		UnityHost.run(a, "click 取消");
		assertTrue(UnityPlayer.messages.contains(U + "recvLoginCancel "));
		assertSame(a, UnityHost.top());
	}

	/**
	 * Wraps the current login-process listener so each code is recorded and still forwarded,
	 * keeping the messages the app expects; returns the first code this attempt produced. The
	 * listener is not restored, so a later call wraps this wrapper.
	 */
	private static int failedLogin(MainActivity a, String typing) throws Exception {
		UnityPlayer.messages.clear();
		final List<Integer> codes = new ArrayList<Integer>();
		UnityHost.call(a, "BaiduLogin");
		final DkProCallbackListener.OnLoginProcessListener unity = DkProCallbackListener.getOnLoginProcessListener();
		DkProCallbackListener.setOnLoginProcessListener(code -> {
			codes.add(code);
			unity.onLoginProcess(code);
		});
		UnityHost.run(a, typing);
		UnityHost.run(a, "click 登录");
		// A failed login ends with a cancel message, which marks the attempt as finished.
		until(() -> UnityPlayer.messages.contains(U + "recvLoginCancel "));
		assertSame(a, UnityHost.top());
		return codes.get(0);
	}

	@Test
	public void rememberedSessionLogsInAgainUnlessTheServerRefusesIt() throws Exception {
		MainActivity a = start();
		String first = login(a);
		UnityPlayer.messages.clear();
		// The remembered session logs in again without opening the login screen and sends the same
		// message.
		UnityHost.call(a, "BaiduLogin");
		assertSame(a, UnityHost.top());
		until(() -> message(U + "recvLogin ") != null);
		assertEquals(first, message(U + "recvLogin "));

		// A new server replaces the one that issued the session, so the remembered session is
		// refused; startServer also points the proxy at the new port.
		server.stop();
		startServer();
		UnityPlayer.messages.clear();
		UnityHost.call(a, "BaiduLogin");
		until(() -> UnityHost.top() instanceof DKLoginActivity);
		// Without the trailing space this prefix also matches recvLoginCancel, so neither a login
		// nor a cancel message may be present.
		assertNull(message(U + "recvLogin"));
	}

	@Test
	public void enterPlatformShowsTheAccountWhenLoggedIn() throws Exception {
		MainActivity a = start();
		UnityHost.call(a, "EnterPlatform");
		// Before login, the call only shows this toast.
		assertEquals("您当前处于未登录状态，不支持账户管理功能!", ShadowToast.getTextOfLatestToast());
		login(a);
		UnityHost.call(a, "EnterPlatform");
		assertTrue(UnityHost.top() instanceof DKAccountManagerActivity);
		assertNotNull(UnityHost.find("账号：alice"));
		assertNotNull(UnityHost.find("绑定手机：13800000000"));
		UnityHost.run(a, "click 返回");
		assertSame(a, UnityHost.top());
	}

	@Test
	public void logoutEndsTheSessionAndItsRemembering() throws Exception {
		MainActivity a = start();
		login(a);
		UnityHost.call(a, "Logout");
		assertTrue(UnityPlayer.messages.contains(U + "BridetraLogoutResult "));
		// Base info is null after logout, and the next login call shows the login screen instead
		// of reusing the session.
		assertNull(DkPlatform.getInstance().dkGetMyBaseInfo(a));
		UnityHost.call(a, "BaiduLogin");
		assertTrue(UnityHost.top() instanceof DKLoginActivity);
	}

	@Test
	public void testRelaunchesTheApp() throws Exception {
		MainActivity a = start();
		UnityPlayer.messages.clear();
		// The Test call destroys this activity and starts a new MainActivity, whose creation
		// message follows the Test message.
		UnityHost.call(a, "Test");
		assertTrue(a.isDestroyed());
		assertTrue(UnityHost.top() instanceof MainActivity);
		assertNotSame(a, UnityHost.top());
		assertEquals(Arrays.asList(U + "testMessage test22!!", U + "testMessage Create On!@!"), UnityPlayer.messages);
	}

	@Test
	public void baiduPaymentPaysWithTheSessionOrIsLeftUnpaid() throws Exception {
		MainActivity a = start();
		// The arguments 10 and 6 appear as 60 on the payment screen; the order id comes back in
		// the cancel or success message.
		UnityHost.call(a, "BaiduPayment", "10", "元宝", "order-1", "6");
		assertTrue(UnityHost.top() instanceof DKPaymentCenterActivity);
		assertNotNull(UnityHost.find("商品：60 元宝"));
		UnityHost.run(a, "click 支付");
		// Without a login the payment fails with a session toast and the screen stays open until
		// it is cancelled, which reports the order as cancelled.
		until(() -> "支付失败：会话已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		UnityHost.run(a, "click 取消");
		assertTrue(UnityPlayer.messages.contains(U + "recvItemBuyCancel order-1"));

		login(a);
		// mPaid is private, so it is set through reflection; with it true, the server answers the
		// next payment as paid.
		Field paid = BridetraServer.class.getDeclaredField("mPaid"); // the stand-in answers unpaid outside tests
		paid.setAccessible(true);
		paid.setBoolean(server, true);
		UnityHost.call(a, "BaiduPayment", "10", "元宝", "order-2", "6");
		UnityHost.run(a, "click 支付");
		until(() -> UnityPlayer.messages.contains(U + "recvItemBuySuccess order-2"));
		// After success the payment screen closes and the activity is back on top.
		assertSame(a, UnityHost.top());
	}
}
