package cn.norveto.nd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.commplatform.NdCommplatform;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String U = "API91COMEventListener ";
	private final NdCommplatform nd = NdCommplatform.getInstance();
	private Activity a;

	@Before
	public void setUp() throws Exception {
		a = UnityHost.start(MainActivity.class);
		run("NDLogout");
		sent();
		paid(false);
	}

	/** The nd stand-in answers unpaid; test code alone sets it to paid. */
	private void paid(boolean paid) throws Exception {
		Field field = NdCommplatform.class.getDeclaredField("mPaid");
		field.setAccessible(true);
		field.setBoolean(nd, paid);
	}

	private void run(String... lines) throws Exception {
		for (String line : lines) {
			UnityHost.run(a, line);
		}
	}

	/** The Unity messages since the last look, without the object's name. */
	private static List<String> sent() {
		List<String> list = new ArrayList<String>();
		for (String m : UnityPlayer.messages) {
			list.add(m.substring(U.length()));
		}
		UnityPlayer.messages.clear();
		return list;
	}

	private List<String> loggedIn(String method, String kind, String test) {
		return Arrays.asList(method + " " + kind + nd.getSessionId() + ";" + nd.getLoginUin(),
				"testMessage " + test + " : SessionID = " + nd.getSessionId() + " Uin = " + nd.getLoginUin()
						+ " NickName = " + nd.getLoginNickName());
	}

	@Test
	public void initSdk() throws Exception {
		run("initSDK 1 key true", "initSDK 2 key false");
		assertEquals(Arrays.asList("testMessage SetDebugMode : true", "testMessage initSuccess : false"), sent());
	}

	@Test
	public void login() throws Exception {
		run("NdLogin", "type alice", "click 登录");
		assertEquals("alice", nd.getLoginNickName());
		assertEquals(loggedIn("recvLogin", "N;", "Normal"), sent());
		run("NdLogin", "click 取消");
		assertEquals(Arrays.asList("recvLoginCancel ", "testMessage Login cancel"), sent());
		run("NdLogin", "type -", "click 登录");
		assertEquals(Arrays.asList("recvLoginCancel ", "testMessage Login fail"), sent());
	}

	@Test
	public void guestLogin() throws Exception {
		run("NdGuestLogin", "click 游客登录");
		assertEquals(loggedIn("recvLogin", "G;", "Guest"), sent());
		run("NdGuestLogin", "type bob", "click 登录");
		assertEquals(loggedIn("recvLogin", "N;", "Normal"), sent());
		run("NdGuestLogin", "click 取消");
		assertEquals(Arrays.asList("testMessage Login cancel", "recvLoginCancel "), sent());
		run("NdGuestLogin", "type -", "click 登录");
		assertEquals(Arrays.asList("testMessage Login fail : -102", "recvLoginCancel "), sent());
		assertEquals("Login fail : -102", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeAccount() throws Exception {
		run("NdGuestLogin", "click 游客登录");
		String guest = nd.getLoginUin();
		sent();
		run("NDChangeAccountLogin");
		assertNotNull(UnityHost.find("您现在处于游客模式，为了更好地保护您的数据，请注册91通行证"));
		run("type bob", "click 注册");
		assertEquals(guest, nd.getLoginUin());
		List<String> expected = new ArrayList<String>(loggedIn("recvGuestChangeAccount", "N;N;", "Normal"));
		expected.add(0, "testMessage NDChangeAccountLogin");
		assertEquals(expected, sent());
		run("NDChangeAccountLogin", "type carol", "click 已有账号登录");
		assertNotEquals(guest, nd.getLoginUin());
		assertEquals(loggedIn("recvGuestChangeAccount", "C;N;", "Normal"), sent().subList(1, 3));
		run("NDChangeAccountLogin", "click 取消");
		assertEquals(Arrays.asList("testMessage NDChangeAccountLogin", "testMessage Login cancel",
				"ChangeAccountCancel "), sent());
		run("NDChangeAccountLogin", "type -", "click 注册");
		assertEquals(Arrays.asList("testMessage NDChangeAccountLogin", "ChangeAccountCancel ",
				"testMessage Login fail : -102"), sent());
	}

	@Test
	public void logoutAndSwitchAccount() throws Exception {
		run("NdLogin", "type alice", "click 登录", "NDLogout");
		assertFalse(nd.isLogined());
		assertEquals("testMessage Log Out ", sent().get(2));
		run("NdLogin", "type alice", "click 登录");
		String uin = nd.getLoginUin();
		sent();
		run("NDSwitchAccount");
		assertFalse(nd.isLogined());
		assertEquals(Arrays.asList("testMessage "), sent());
		run("type bob", "click 登录");
		assertNotEquals(uin, nd.getLoginUin());
		assertEquals(loggedIn("recvLogin", "N;", "Normal"), sent());
	}

	@Test
	public void payment() throws Exception {
		run("NDRequestPayment o1 p1 剑 2.5 3 2");
		assertNotNull(UnityHost.find("商品：剑\n数量：2\n总价：5.00"));
		run("click 支付");
		assertEquals(Arrays.asList("recvSaveItemOrderNumber o1", "recvItemBuyFail o1"), sent());
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		paid(true);
		run("NDRequestPayment o1 p1 剑 2.5 3 2", "click 支付");
		assertEquals(Arrays.asList("recvSaveItemOrderNumber o1", "recvItemBuySuccess o1"), sent());
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		run("NDRequestPayment o2 p1 剑 2.5 3 2", "click 取消");
		assertEquals(Arrays.asList("recvSaveItemOrderNumber o2", "recvItemBuyCancel o2"), sent());
		run("NDRequestPayment o3 p1 剑 0 1 1");
		assertNull(UnityHost.find("支付"));
		assertEquals(Arrays.asList("recvSaveItemOrderNumber o3"), sent());
		assertEquals("您输入参数有错，无法提交购买请求", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void platformPages() throws Exception {
		run("TestNdEnterPlatform");
		assertNotNull(UnityHost.find("社区首页"));
		run("click 关闭");
		assertNull(UnityHost.find("社区首页"));
		run("TestNdEnterVirtualShop", "click 关闭");
		assertEquals("退出虚拟商店了-TEST", ShadowToast.getTextOfLatestToast());
		run("TestNdUniPayForCoin");
		assertNotNull(UnityHost.find("代币充值测试：2"));
		run("click 关闭");
		assertEquals("退出代币支付了-TEST", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionAndOrientations() throws Exception {
		run("TestNdAppVersionUpdate");
		assertEquals(Arrays.asList("recvCheckVersion S"), sent());
		run("TestNdSetScreenOrientation0", "TestNdSetScreenOrientation1", "TestNdSetScreenOrientation2");
		for (String toast : new String[] { "竖屏TEST", "横屏TEST", "自动感应TEST" }) {
			assertTrue(ShadowToast.showedToast(toast));
		}
		// Unity calls from a thread of its own, with no looper.
		final Throwable[] thrown = new Throwable[1];
		Thread unity = new Thread() {
			public void run() {
				try {
					((MainActivity) a).TestNdSetScreenOrientation1();
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		};
		unity.start();
		unity.join();
		assertNull(thrown[0]);
		UnityHost.idle();
		assertEquals("横屏TEST", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginActivity() throws Exception {
		UnityHost.start(LoginActivity.class);
		assertNotNull(UnityHost.find("账号登录"));
		UnityHost.run(UnityHost.top(), "type alice");
		UnityHost.run(UnityHost.top(), "click 登录");
		assertTrue(nd.isLogined());
		assertEquals("alice", nd.getLoginNickName());
		assertTrue(sent().isEmpty());
	}
}
