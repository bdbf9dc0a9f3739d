package com.nd.commplatform.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.nd.commplatform.entry.ThirdPlatformUserInfo;
import com.nd.commplatform.widget.NdInviteFriendListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendPresenterTest {
	private final NdInviteFriendListItem item = new NdInviteFriendListItem(RuntimeEnvironment.getApplication());
	private final InviteFriendPresenter presenter = new InviteFriendPresenter(item);
	private final List<ThirdPlatformUserInfo> selected = new ArrayList<ThirdPlatformUserInfo>();

	private static ThirdPlatformUserInfo user(String name, boolean invited) {
		ThirdPlatformUserInfo user = new ThirdPlatformUserInfo();
		user.setNickName(name);
		user.setInvited(invited);
		return user;
	}

	@Test
	public void bindResetAndInvite() {
		presenter.setListener(new InviteFriendPresenter.OnUserSelectedListener<ThirdPlatformUserInfo>() {
			public void onUserSelected(ThirdPlatformUserInfo data) {
				selected.add(data);
			}
		});
		ThirdPlatformUserInfo alice = user("Alice", false);
		presenter.bind(alice);
		assertEquals("Alice", item.nameView.getText().toString());
		assertEquals(View.VISIBLE, item.actionButton.getVisibility());
		assertEquals("邀请", item.actionButton.getText().toString());
		item.actionButton.performClick();
		assertEquals(alice, selected.get(0));

		presenter.reset();
		assertEquals("加载中…", item.nameView.getText().toString());
		assertEquals(View.GONE, item.actionButton.getVisibility());
		assertEquals(R.drawable.default_avatar, shadowOf(item.avatarView.getDrawable()).getCreatedFromResId());
		presenter.onClick(item.actionButton);
		assertEquals(1, selected.size());

		presenter.bind(user("Bob", true));
		assertEquals("Bob", item.nameView.getText().toString());
		assertEquals("已邀请", item.actionButton.getText().toString());
		assertFalse(item.actionButton.performClick());
		assertEquals(1, selected.size());
	}

	@Test
	public void bindLoadsTheAvatar() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		final CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				if (exchange.getRequestURI().getPath().equals("/slow.png")) {
					try {
						release.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
				// The JVM's URL.getContent() turns image/* into an ImageProducer; Android hands back the stream.
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		try {
			// The row is recycled while Dave's avatar still loads: it keeps the placeholder.
			ThirdPlatformUserInfo dave = user("Dave", false);
			dave.setAvatarUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/slow.png");
			presenter.bind(dave);
			presenter.reset();
			release.countDown();
			for (int i = 0; i < 20; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(R.drawable.default_avatar, shadowOf(item.avatarView.getDrawable()).getCreatedFromResId());
			}
			ThirdPlatformUserInfo carol = user("Carol", false);
			carol.setAvatarUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/carol.png");
			presenter.bind(carol);
			assertEquals(R.drawable.default_avatar, shadowOf(item.avatarView.getDrawable()).getCreatedFromResId());
			for (int i = 0; i < 100 && shadowOf(item.avatarView.getDrawable()).getCreatedFromResId() == R.drawable.default_avatar; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotEquals(R.drawable.default_avatar, shadowOf(item.avatarView.getDrawable()).getCreatedFromResId());
		} finally {
			server.stop(0);
		}
	}
}
