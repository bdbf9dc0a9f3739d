package com.nd.commplatform.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.nd.commplatform.entry.ThirdPlatformUserInfo;
import com.nd.commplatform.widget.NdInviteFriendListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
}
