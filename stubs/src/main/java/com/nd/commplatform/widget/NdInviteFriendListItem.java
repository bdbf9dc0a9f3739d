/*
 * Stand-in for the nd platform SDK: the row of the invite-friends list, holding its avatar, name and button.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NdInviteFriendListItem extends LinearLayout {
	public ImageView avatarView;
	public TextView nameView;
	public Button actionButton;

	public NdInviteFriendListItem(Context context) {
		super(context);
		avatarView = new ImageView(context);
		nameView = new TextView(context);
		actionButton = new Button(context);
		addView(avatarView);
		addView(nameView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(actionButton);
	}
}
