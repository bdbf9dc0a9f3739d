/*
 * Drives the member centre dialog end to end in Robolectric against a local DorrevikServer. Each
 * test starts from a fresh server with user alice registered over HTTP and logged in through the
 * UI, so every test holds a valid mid/token pair in mAuth. Interaction goes through UnityHost text
 * commands ("type …", "click …") and view lookups by text. Asynchronous results are polled with
 * await, which idles the main looper between checks. Some setup, such as binding a phone or a
 * security question, is done directly over HTTP; the dialog is then reopened so its info page
 * reloads from the server.
 */
package cn.dorteren.peng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.server.DorrevikServer;
import com.dorrevik.to.MsgTO;
import com.dorrevik.widget.info.BindQuestionEditText;
import com.dorrevik.widget.info.InfoTableItem;
import com.dorrevik.widget.layout.InfoLayout;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Every page of the member centre, opened through DemoActivity's OpenMemberCenter against DorrevikServer. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {
	/**
	 * Started fresh in setUp and stopped in tearDown, so accounts, balances and codes never carry
	 * over between tests.
	 */
	private DorrevikServer mServer;
	private Activity mActivity;
	private Dialog mCenter;
	/**
	 * Base URL for the SDK and for direct HTTP calls; built from the real port because the server
	 * is started on port 0.
	 */
	private String mApi;
	/**
	 * Query fragment "mid=…&token=…" taken from the last login. It is appended to direct server
	 * calls so they act as alice.
	 */
	private String mAuth;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port; getPort then reads the one actually bound.
		mServer = new DorrevikServer(0);
		mServer.start();
		DemoActivityTest.paid(mServer);
		mApi = "http://127.0.0.1:" + mServer.getPort() + "/";
		mActivity = UnityHost.start(DemoActivity.class);
		// initSDK must see the API address before the login that follows.
		init(mApi);
		get("open/member/register?userId=alice&password=secret1&repass=secret1");
		login("secret1");
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void infoPageLoadsAndRetriesAfterAFailure() throws Exception {
		// 500 credited and 0.29 consumed appear below as 5.0元 and 29乐豆, so both display values are
		// the raw amounts divided or multiplied by 100.
		mServer.credit("alice", 500);
		get("open/pay-async/consume?" + mAuth + "&order_no=o1&money=0.29&product_name=x");
		open();
		assertTrue(shows("绑定手机号码：未绑定") && shows("绑定密保问题：未绑定") && shows("支付安全性：差"));
		assertTrue(shows("最近充值：5.0元") && shows("最近消费：29乐豆") && shows("> 充值记录"));

		mCenter.dismiss();
		// Port 1 has no listener, so the next info load fails and shows the error alert and the
		// retry row.
		init("http://127.0.0.1:1/");
		UnityHost.call(mActivity, "OpenMemberCenter");
		await(() -> alertText() != null);
		mCenter = center();
		assertTrue(alert().startsWith("onError:") && shows("加载失败，点击重试..."));
		// The real address is restored before retrying, so the click on the retry row reloads the
		// page successfully.
		init(mApi);
		click("加载失败，点击重试...");
		await(() -> shows("支付安全性：差"));
	}

	@Test
	public void listsPageOnAndMessagesOpen() throws Exception {
		// Eleven credit-and-consume rounds give 11 recharge and 11 consume entries, more than one
		// page of 10. The message list is expected to hold 12 entries.
		for (int i = 0; i < 11; i++) {
			mServer.credit("alice", 200);
			get("open/pay-async/consume?" + mAuth + "&order_no=o" + i + "&money=1&product_name=x" + i);
		}
		open();
		click("消息");
		ListView list = pageThrough(12);
		// Item 0 is the newest message, after pageThrough has scrolled back to the top.
		MsgTO latest = (MsgTO) list.getAdapter().getItem(0);
		list.performItemClick(null, 0, 0);
		// Opening a message hides the tab bar label "消息"; returning must show the same list again.
		assertTrue(shows("  查看消息") && shows(latest.content) && !shows("消息"));
		click("返回");
		assertTrue(list.isShown() && shows("消息"));

		click("我的账户");
		item("最近充值");
		pageThrough(11);
		assertTrue(shows("2.0元"));
		click("返回");
		item("最近消费");
		pageThrough(11);
		assertTrue(shows("x10") && shows("100乐豆"));
		click("返回");
		assertTrue(shows("> 消费记录"));
	}

	@Test
	public void gamesOpenTheirLinksAndFeedbackIsSent() throws Exception {
		open();
		click("游戏");
		// The games list is filled asynchronously; six rows are expected from the server.
		await(() -> list().getAdapter().getCount() == 6);
		assertTrue(shows("星海远征") && shows("1.2.0") && shows("32.5M") && shows("驾驶战舰探索未知星域，与好友组队征战银河。"));
		UnityHost.find("下载").performClick();
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The first download button opens a VIEW intent to the server's game page for id 0.
		assertEquals(mApi + "open/common/game.html?id=0", intent.getDataString());

		click("更多");
		click("用户反馈");
		click("确认发送");
		assertEquals("请输入反馈信息...", toast());
		click("返回");
		click("用户反馈");
		type("很好玩");
		click("确认发送");
		await(() -> mServer.feedback().contains("alice: 很好玩"));
		awaitToast("反馈信息发送成功！");
		assertTrue(shows("用户反馈") && !shows("确认发送"));
	}

	@Test
	public void passwordChecksThenChanges() throws Exception {
		open();
		item("登录密码");
		// Each row holds the old password, the new password and the toast expected when confirming
		// with them. These checks run locally, without a server call.
		String[][] checks = { { "-", "-", "请输入旧密码..." }, { "12345", "-", "请输入6位以上的旧密码..." },
				{ "secret1", "-", "请输入新密码..." }, { "secret1", "12345", "请输入6位以上的新密码..." },
				{ "secret1", "secret1", "请不要输入相同的密码..." } };
		for (String[] check : checks) {
			type(check[0], check[1]);
			click("确认修改");
			assertEquals(check[2], toast());
		}
		type("wrong12", "secret2");
		click("确认修改");
		awaitToast(" 旧密码错误");
		// A rejected old password produces both a toast and an error alert with code 4. alert()
		// closes that alert so later checks start clean.
		assertEquals("onMemberCenterError:4 : 旧密码错误", alert());
		// The '&' in the new password checks that it survives request encoding; the later login
		// succeeds only with it.
		type("secret1", "sec&ret2");
		click("确认修改");
		awaitToast("密码已修改成功！");
		assertTrue(shows("> 修改密码"));

		mCenter.dismiss();
		UnityHost.call(mActivity, "Logout");
		await(() -> "logout ok".equals(alertText()));
		login("sec&ret2");
	}

	@Test
	public void phoneAndQuestionBindThenPhoneChangesByCodeOrQuestion() throws Exception {
		open();
		bindPhone("13800000001");
		item("绑定密保问题");
		click("确认绑定");
		assertEquals("请输入密保问题...", toast());
		question("您母亲的姓名是？", "ab");
		assertEquals("请输入3-16位密保答案...", toast());
		question("您母亲的姓名是？", "王小芳");
		awaitToast("绑定成功!");
		assertTrue(shows("绑定密保问题：已绑定"));

		item("绑定手机号码");
		click("下一步");
		click("返回");
		// Going back from the next step shows both proving options, with the masked phone and the
		// bound question.
		assertTrue(shows("手机验证") && shows("（138****0001）") && shows("（您母亲的姓名是？）"));
		click("下一步");
		code("13800000001", "下一步");
		awaitToast("验证成功，继续绑定新手机号码！");
		code("13900000002", "确认换绑");
		awaitToast("换绑手机号码成功！");

		item("绑定手机号码");
		click("密保问题验证");
		click("下一步");
		assertTrue(shows("  密保验证") && shows("您母亲的姓名是？"));
		type("错误");
		click("下一步");
		awaitToast(" 密保答案错误");
		// A wrong answer gives error code 7 as an alert, alongside the toast.
		assertEquals("onMemberCenterError:7 : 密保答案错误", alert());
		type("王小芳");
		click("下一步");
		awaitToast("验证成功，继续绑定新手机号码！");
		code("13700000003", "确认换绑");
		awaitToast("换绑手机号码成功！");
		assertTrue(shows("绑定手机号码：已绑定"));
		// The server confirms the final number, masked as 137****0003.
		assertTrue(get("open/member/accountinfo?" + mAuth).contains("137****0003"));
	}

	@Test
	public void questionChangesByCodeOrQuestion() throws Exception {
		open();
		bindPhone("13800000001");
		item("绑定密保问题");
		question("您母亲的姓名是？", "王小芳");
		await(() -> shows("绑定密保问题：已绑定"));

		item("绑定密保问题");
		click("下一步");
		code("13800000001", "下一步");
		awaitToast("验证成功，继续换绑新密保问题！");
		question("您的出生地是？", "北京市");
		awaitToast("修改成功!");

		item("绑定密保问题");
		click("密保问题验证");
		click("下一步");
		assertTrue(shows("您的出生地是？"));
		type("北京市");
		click("下一步");
		awaitToast("验证成功，继续换绑新密保问题！");
		question("您小学的校名是？", "实验小学");
		awaitToast("修改成功!");
		assertTrue(get("open/member/accountinfo?" + mAuth).contains("您小学的校名是？"));
	}

	@Test
	public void payPasswordSetChangedThroughProvingAndCancelled() throws Exception {
		open();
		item("支付安全性");
		// Same pattern as above: each row is the two typed values and the toast expected when
		// setting the pay password.
		String[][] checks = { { "-", "-", "请输入支付密码..." }, { "12345", "-", "请输入6位以上的支付密码..." },
				{ "123456", "-", "请输入重复密码..." }, { "123456", "654321", "两次输入不同..." } };
		for (String[] check : checks) {
			type(check[0], check[1]);
			click("确认设置");
			assertEquals(check[2], toast());
		}
		type("12&456", "12&456");
		click("确认设置");
		await(() -> shows("支付安全性：高"));
		item("支付安全性");
		// Once a pay password exists, changing it needs a bound protection or phone; neither is
		// bound yet.
		assertEquals("请先绑定密保或手机号码...", toast());

		get("open/member/changepwdprotect?" + mAuth + "&question=q&answer=abc");
		reopen();
		item("支付安全性");
		assertTrue(shows("  修改支付密码"));
		type("abc");
		click("下一步");
		awaitToast("验证成功，继续修改支付密码！");
		type("12345", "12345");
		click("确认修改");
		assertEquals("请输入6位以上的支付密码...", toast());
		type("654321", "-");
		click("确认修改");
		assertEquals("两次输入不同...", toast());
		type("654321", "654321");
		click("确认修改");
		awaitToast("支付密码已修改成功！");

		get("open/member/sendVerifyCode?" + mAuth + "&number=13800000001");
		get("open/member/bindNumber?" + mAuth + "&code=" + mServer.lastCode("13800000001"));
		reopen();
		item("支付安全性");
		click("下一步");
		code("13800000001", "下一步");
		awaitToast("验证成功，继续修改支付密码！");
		// Confirming with nothing typed ends with security back to 差, the 注销 toast, and the server
		// reporting no pay password.
		click("确认修改");
		await(() -> shows("支付安全性：差"));
		assertEquals("支付密码已注销成功！", toast());
		assertTrue(get("open/pay-async/payaccountinfo?" + mAuth).contains("\"havaPayPassword\":false"));
	}

	private void init(String api) throws Exception {
		System.setProperty("dorrevik.api", api);
		UnityHost.call(mActivity, "initSDK", "m", "a", "1", "k");
	}

	/**
	 * UnityPlayer.messages is cleared first so that a login message from an earlier login cannot
	 * satisfy the wait. The login payload is split on ';': field 0 becomes mid and field 3 becomes
	 * token.
	 */
	private void login(String password) throws Exception {
		UnityPlayer.messages.clear();
		UnityHost.call(mActivity, "Login");
		type("alice", password);
		click("登录");
		String prefix = "DorreVikEventListener RecvLoginData ";
		await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(prefix)));
		String[] data = UnityPlayer.messages.stream().filter(m -> m.startsWith(prefix)).findFirst().get()
				.substring(prefix.length()).split(";");
		mAuth = "mid=" + data[0] + "&token=" + data[3];
	}

	private void open() throws Exception {
		UnityHost.call(mActivity, "OpenMemberCenter");
		mCenter = center();
		await(() -> shows("> 修改密码"));
	}

	/**
	 * Returns the showing dialog whose content view's first child is an InfoLayout. It fails the
	 * test if there is none.
	 */
	private static Dialog center() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(android.R.id.content) != null
					&& ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof InfoLayout) {
				return dialog;
			}
		}
		throw new AssertionError("no member centre");
	}

	private void reopen() throws Exception {
		mCenter.dismiss();
		open();
	}

	/** The SMS code step of BindPhoneView: phone, its code, then the button. */
	private void code(String phone, String button) throws Exception {
		type(phone);
		click("获得验证码");
		awaitToast("验证码已经发送，请注意查收。");
		type(phone, mServer.lastCode(phone));
		click(button);
	}

	private void bindPhone(String phone) throws Exception {
		item("绑定手机号码");
		code(phone, "确认绑定");
		await(() -> shows("绑定手机号码：已绑定"));
		assertEquals("绑定手机号码成功！", toast());
	}

	/** Picks a question from BindQuestionView's list, answers it and confirms. */
	private void question(String question, String answer) throws Exception {
		List<BindQuestionEditText> edits = new ArrayList<>();
		UnityHost.collect(UnityHost.root(), BindQuestionEditText.class, edits);
		edits.get(0).performClick();
		click(question);
		type(answer);
		click(shows("确认绑定") ? "确认绑定" : "确认修改");
	}

	/** Clicks the info table's item whose title starts so. */
	private void item(String title) {
		List<InfoTableItem> items = new ArrayList<>();
		UnityHost.collect(UnityHost.root(), InfoTableItem.class, items);
		for (InfoTableItem item : items) {
			List<TextView> texts = new ArrayList<>();
			UnityHost.collect(item, TextView.class, texts);
			if (texts.get(0).getText().toString().startsWith(title)) {
				item.performClick();
				UnityHost.idle();
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	/** Waits for the shown list's first page of 10, loads the next with 加载更多 and waits for all the items. */
	private ListView pageThrough(int items) throws Exception {
		ListView list = list();
		await(() -> list.getAdapter().getCount() == 11);
		list.setSelection(10);
		await(() -> shows("加载更多信息..."));
		click("加载更多信息...");
		await(() -> list.getAdapter().getCount() == items + 1);
		list.setSelection(0);
		UnityHost.idle();
		return list;
	}

	private static ListView list() {
		List<ListView> lists = new ArrayList<>();
		UnityHost.collect(UnityHost.root(), ListView.class, lists);
		return lists.get(0);
	}

	/** The latest alert's text; closes it. */
	private String alert() {
		String text = alertText();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return text;
	}

	/**
	 * Returns null when no alert was shown or the latest one is closed; await in the failure test
	 * relies on this.
	 */
	private static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : Shadows.shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Calls the server directly, bypassing the SDK and UI, and decodes the body as UTF-8.
	 */
	private String get(String path) throws Exception {
		try (InputStream in = new URL(mApi + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private void type(String... texts) throws Exception {
		UnityHost.run(mActivity, "type " + String.join(" ", texts));
	}

	private void click(String text) throws Exception {
		UnityHost.run(mActivity, "click " + text);
	}

	private static boolean shows(String text) {
		return UnityHost.find(text) != null;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(toast()));
	}

	/**
	 * Polls up to 250 times, 20 ms apart, for roughly 5 seconds, running queued looper work each
	 * round. The final check fails the test if the condition never became true.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			UnityHost.idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
