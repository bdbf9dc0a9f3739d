/*
 * Robolectric tests that drive DemoActivity end to end against a local DorrevikServer, acting as
 * both the game and the player. Each test starts a fresh server, points the SDK at it through the
 * dorrevik.api property and calls initSDK. Helpers click and type by visible text through
 * UnityHost, poll until the UI or messages catch up, and read outcomes from UnityPlayer.messages,
 * the latest toast and the latest alert. Accounts are created over HTTP before the UI is used.
 */
package cn.dorteren.peng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.server.DorrevikServer;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
	private DorrevikServer mServer;
	private String mApi;
	private Activity mActivity;

	@Before
	public void setUp() throws Exception {
		mServer = new DorrevikServer(0);
		mServer.start();
		// The port is read back only after start, so the URL is built once the server runs.
		mApi = "http://127.0.0.1:" + mServer.getPort() + "/";
		// Set before the activity starts and before initSDK runs.
		System.setProperty("dorrevik.api", mApi);
		mActivity = UnityHost.start(DemoActivity.class);
		// The m, a and 1 arguments reappear as the m_a_1_ prefix of order numbers in the payment
		// tests.
		UnityHost.call(mActivity, "initSDK", "m", "a", "1", "k");
	}

	@After
	public void tearDown() {
		// Stopping in tearDown frees the server even when a test fails.
		mServer.stop();
	}

	/** The Dorrevik stand-in answers unpaid; test code alone sets it to paid. */
	static void paid(DorrevikServer server) throws Exception {
		Field paid = DorrevikServer.class.getDeclaredField("mPaid");
		paid.setAccessible(true);
		paid.setBoolean(server, true);
	}

	// ---- the player's hands, through the host

	private static <V extends View> List<V> shown(Class<V> type) {
		List<V> views = new ArrayList<V>();
		// Walks the tree from UnityHost.root() and gathers views of the type in visiting order;
		// tests index fields by this order.
		UnityHost.collect(UnityHost.root(), type, views);
		return views;
	}

	private void click(String text) throws Exception {
		UnityHost.run(mActivity, "click " + text);
	}

	private void type(String... texts) throws Exception {
		UnityHost.run(mActivity, "type " + String.join(" ", texts));
	}

	private static boolean shows(String part) {
		for (TextView view : shown(TextView.class)) {
			if (view.getText().toString().contains(part)) {
				return true;
			}
		}
		return false;
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 5 seconds and runs UnityHost.idle before each check so
		// queued work can finish; on timeout, the error lists every message sent.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			UnityHost.idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("waited for " + what + "; messages " + UnityPlayer.messages);
	}

	private static String sent(String method) {
		String last = null;
		for (String m : UnityPlayer.messages) {
			if (m.startsWith("DorreVikEventListener " + method + " ")) {
				// "DorreVikEventListener " is 22 characters, followed by the method and a space;
				// for RecvLoginData, 13 long, the payload starts at index 36. The last match wins,
				// and null means none was sent.
				last = m.substring(23 + method.length());
			}
		}
		return last;
	}

	private void waitSent(final String method, final int count) throws InterruptedException {
		// Counts all matching messages since the test began, so the count is cumulative: a second
		// login waits for 2.
		waitFor(method, () -> UnityPlayer.messages.stream().filter(m -> m.contains(" " + method + " ")).count() >= count);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null until some alert has been created.
		return dialog == null ? null : Shadows.shadowOf(dialog).getMessage().toString();
	}

	// ---- accounts made at the server as its own pages would

	private String api(String query) throws Exception {
		return new String(new URL(mApi + query).openStream().readAllBytes(), "UTF-8");
	}

	/** Registers NAME (password secret1) and answers "&mid=..&token=..". */
	private String account(String name) throws Exception {
		// The greedy .* allows other fields between mid and token; assertTrue fails the test if
		// the reply lacks either.
		Matcher m = Pattern.compile("\"mid\":(\\d+).*\"token\":\"(\\w+)\"")
				.matcher(api("open/member/?act=register&userId=" + name + "&password=secret1&repass=secret1"));
		assertTrue(m.find());
		return "&mid=" + m.group(1) + "&token=" + m.group(2);
	}

	private void bindPhone(String auth, String phone) throws Exception {
		api("open/member/?act=sendVerifyCode&number=" + phone + auth);
		// lastCode gives the code the server issued for this phone, so the bind step uses it
		// straight away.
		api("open/member/?act=bindNumber&code=" + mServer.lastCode(phone) + auth);
	}

	private void login(String name, String password, int count) throws Exception {
		UnityHost.call(mActivity, "Login");
		type(name, password);
		click("登录");
		// count is the total number of RecvLoginData messages expected, including earlier logins
		// in the same test.
		waitSent("RecvLoginData", count);
	}

	// ---- what the game calls on DemoActivity

	@Test
	public void initAndLogin() throws Exception {
		assertTrue(UnityPlayer.messages.contains("DorreVikEventListener testMessage initSuccess"));
		account("alice");
		UnityHost.call(mActivity, "Login");
		type("alice", "wrongpw");
		click("登录");
		waitSent("RecvLoginError", 1);
		assertEquals("onLoginError:4|密码错误", alert());
		click("确定");
		type("alice", "secret1");
		click("登录");
		waitSent("RecvLoginData", 1);
		// Expects 10001 (the first account on a fresh server), the name twice and a 32-character
		// token.
		assertTrue(sent("RecvLoginData").matches("10001;alice;alice;\\w{32}"));

		// a second login offers the remembered account
		UnityHost.call(mActivity, "Login");
		List<EditText> fields = shown(EditText.class);
		// The name field comes first in tree order and the password field second.
		assertEquals("alice", fields.get(0).getText().toString());
		assertEquals("secret1", fields.get(1).getText().toString());
		click("登录");
		waitSent("RecvLoginData", 2);
	}

	@Test
	public void register() throws Exception {
		UnityHost.call(mActivity, "Login");
		click("注册账号");
		type("1bad", "secret1", "-");
		click("注册");
		assertEquals("用户名为2-10位，字母开头，由数字、字母或“_”组成...", toast());
		// The password contains &, + and #, which must survive the round trip, as the later login
		// proves.
		type("bob", "p&ss+w#2", "13900000002");
		click("注册");
		waitSent("RecvLoginData", 1);
		assertTrue(sent("RecvLoginData").startsWith("10001;bob;bob;"));
		UnityHost.call(mActivity, "Logout");
		waitFor("logout", () -> "logout ok".equals(alert()));
		login("bob", "p&ss+w#2", 2);
	}

	@Test
	public void findBackByQuestionAndByPhone() throws Exception {
		String auth = account("quinn");
		api("open/member/?act=changepwdprotect&question=pet&answer=kitty" + auth);
		bindPhone(auth, "13800000001");
		// quinn is registered first and pat second, so pat gets mid 10002, which is checked at the
		// end.
		bindPhone(account("pat"), "13800000002");

		UnityHost.call(mActivity, "Login");
		click("找回密码");
		type("quinn");
		click("下一步");
		waitFor("choose", () -> shows("请选择验证方式"));
		click("密保问题验证");
		click("下一步");
		assertTrue(shows("pet"));
		type("dog");
		click("下一步");
		waitFor("wrong answer", () -> "密保答案错误".equals(toast()));
		type("kitty");
		click("下一步");
		waitFor("new password", () -> shows("请设置新密码"));
		type("new&pass1", "new&pass1");
		click("确定");
		waitFor("login page", () -> shows("找回密码"));
		assertEquals("quinn", shown(EditText.class).get(0).getText().toString());
		type("quinn", "new&pass1");
		click("登录");
		waitSent("RecvLoginData", 1);

		UnityHost.call(mActivity, "Login");
		click("找回密码");
		type("pat");
		click("下一步");
		waitFor("phone page", () -> shows("138****0002"));
		// the keyboard's done asks for no code while the code button is off
		shown(EditText.class).get(0).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse("请输入正确的手机号码...".equals(toast()));
		type("13800000002");
		click("获得验证码");
		waitFor("code", () -> "验证码已经发送，请注意查收。".equals(toast()));
		// Typing fills the fields in order: phone first, then the code the server last issued.
		type("13800000002", mServer.lastCode("13800000002"));
		click("下一步");
		waitFor("new password", () -> shows("请设置新密码"));
		type("newpass2", "newpass2");
		click("确定");
		waitFor("login page", () -> shows("找回密码"));
		type("pat", "newpass2");
		click("登录");
		waitSent("RecvLoginData", 2);
		assertTrue(sent("RecvLoginData").startsWith("10002;pat;"));
	}

	@Test
	public void findBackNeedsQuestionOrPhone() throws Exception {
		account("nora");
		UnityHost.call(mActivity, "Login");
		click("找回密码");
		type("nora");
		click("下一步");
		// Without a question or a bound phone, the flow stops on an error page that has no input
		// field.
		waitFor("error", () -> shows("抱歉！您的账号未采取安全措施"));
		assertTrue(shown(EditText.class).isEmpty());
		click("返回登录");
		click("找回密码");
		type("nobody");
		click("下一步");
		waitFor("error", () -> shows("用户名不存在"));
	}

	@Test
	public void infoAndLogout() throws Exception {
		UnityHost.call(mActivity, "GetInfo");
		assertEquals("onInfoError:101|尚未登录", alert());
		account("ivy");
		login("ivy", "secret1", 1);
		UnityHost.call(mActivity, "GetInfo");
		waitFor("info", () -> alert().startsWith("mid: 10001\n username: ivy\n nickname: ivy\n gender: 保密\n level: 1\n"));
		UnityHost.call(mActivity, "Logout");
		waitFor("logout", () -> "logout ok".equals(alert()));
		// After logout, a payment is refused with a toast rather than an alert.
		UnityHost.call(mActivity, "Payment", "1", "宝石", "e");
		assertEquals("您还没有登录...", toast());
		UnityHost.call(mActivity, "Logout");
		assertEquals("onLogoutError:101|尚未登录", alert());

		// the game's onDestroy closes what the SDK shows
		UnityHost.call(mActivity, "Login");
		Dialog login = ShadowDialog.getLatestDialog();
		// Finishing the activity must close the login dialog the SDK is showing.
		mActivity.finish();
		UnityHost.idle();
		assertFalse(login.isShowing());
	}

	@Test
	public void payFromWallet() throws Exception {
		String auth = account("paul");
		paid(mServer);
		// Paying 5 takes 500 of the 1000, which is 100 per unit of amount, so the later payment of
		// 1 leaves 400.
		mServer.credit("paul", 1000);
		login("paul", "secret1", 1);
		UnityHost.call(mActivity, "Payment", "5", "宝石", "ext1");
		waitFor("wallet", () -> shows("1000个乐豆"));
		click("立即支付");
		waitSent("recvItemBuySuccess", 1);
		assertTrue(sent("recvItemBuySuccess").matches("ext1;m_a_1_10001_\\d{14}"));
		assertEquals(500, mServer.balance("paul"));

		api("open/pay-async/?act=set_psw&password=paypw1&rePass=paypw1" + auth);
		// At 300 ms past a second, this sleeps 700 ms, so this order's number cannot match the
		// previous one.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000); // order numbers are made of the second
		UnityHost.call(mActivity, "Payment", "1", "宝石", "ext2");
		waitFor("wallet", () -> shows("500个乐豆"));
		type("wrongpw");
		click("立即支付");
		waitSent("recvItemBuyCancel", 1);
		// A wrong payment password cancels with a null order number and code 9.
		assertEquals("ext2;null;9", sent("recvItemBuyCancel"));
		assertEquals("支付密码错误", toast());
		UnityHost.call(mActivity, "Payment", "1", "宝石", "ext3");
		waitFor("wallet", () -> shows("500个乐豆"));
		type("paypw1");
		click("立即支付");
		waitSent("recvItemBuySuccess", 2);
		assertEquals(400, mServer.balance("paul"));
	}

	@Test
	public void chargeWhenWalletIsShort() throws Exception {
		account("cara");
		login("cara", "secret1", 1);
		UnityHost.call(mActivity, "Payment", "2.1", "宝石", "ext1");
		// Balance is 0 and the amount is 2.1, so 210 are needed.
		waitFor("wallet", () -> shows("（还需210乐豆）"));
		click("立即充值&支付");
		WebView web = shown(WebView.class).get(0);
		String page = Shadows.shadowOf(web).getLastLoadedUrl();
		assertTrue(page.startsWith(mApi + "open/payment/go_charge.html?"));
		// Set only after the charge page has loaded, so the charge request below is answered as
		// paid.
		paid(mServer);
		HttpURLConnection conn = (HttpURLConnection) new URL(page + "&charge=2.10").openConnection();
		// Redirects are not followed, so the Location header can be read and passed to the web
		// view client by hand.
		conn.setInstanceFollowRedirects(false);
		String redirect = conn.getHeaderField("Location");
		assertTrue(redirect.startsWith("djconnect://payment_finish?"));
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		waitSent("recvItemBuySuccess", 1);
		assertTrue(sent("recvItemBuySuccess").startsWith("ext1;m_a_1_10001_"));
		// 210 charged and 210 spent leave 0.
		assertEquals(0, mServer.balance("cara"));

		UnityHost.call(mActivity, "Payment", "3", "宝石", "ext2");
		waitFor("wallet", () -> shows("（还需300乐豆）"));
		click("立即充值&支付");
		click("关闭");
		// Closing the charge page cancels with the order number and code 103.
		assertTrue(sent("recvItemBuyCancel").matches("ext2;m_a_1_10001_\\d{14};103"));
		assertFalse(shows("支付订单"));

		// back on the order cancels it
		UnityHost.call(mActivity, "Payment", "3", "宝石", "ext3");
		waitFor("wallet", () -> shows("（还需300乐豆）"));
		// A down event followed by an up event makes one full back press through the root view,
		// and idle then lets the cancel be sent.
		UnityHost.root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		UnityHost.root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		UnityHost.idle();
		assertTrue(sent("recvItemBuyCancel").matches("ext3;m_a_1_10001_\\d{14};103"));
	}
}
