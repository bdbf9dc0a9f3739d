/*
 * A screen for charge history. A title bar sits on top and a ListView below it fills the rest of
 * the space. The list's rows come from a ChargeAdapter built from the given user and callback, and
 * the view itself keeps no data. Back clicks go to the title bar.
 */
package com.dorrevik.widget.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrevik.CallbackListener;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;

@SuppressLint("ViewConstructor")
public class ChargeHistoryView extends RelativeLayout {

	private SdkDetailTitle mDetailTitle;

	public ChargeHistoryView(Context context, UserTO user, CallbackListener callback) {
		super(context);

		final int ID_TITLE = 1001;

		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_TITLE);
		mDetailTitle.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		mDetailTitle.setTitle("   充值记录");
		addView(mDetailTitle);

		ListView listView = new ListView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The list is placed below the title through ID_TITLE, which only needs to be unique
		// inside this view.
		lp.addRule(RelativeLayout.BELOW, ID_TITLE);
		listView.setLayoutParams(lp);
		addView(listView);

		listView.setFadingEdgeLength(0);
		// A fully transparent cache colour hint, together with a zero fading edge, lets the
		// dcn_msg_bg background show through while the list scrolls.
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setDivider(context.getResources().getDrawable(
				Util.getDrawableId(context, "dcn_line_listview")));
		listView.setBackgroundResource(Util.getDrawableId(context, "dcn_msg_bg"));

		ChargeAdapter adapter = new ChargeAdapter(context, user, callback);
		listView.setAdapter(adapter);
	}

	/**
	 * Back clicks are forwarded to the title bar's back control; nothing else in this view reacts
	 * to them.
	 */
	public void setOnBackListener(OnClickListener l) {
		mDetailTitle.setOnBackListener(l);
	}
}
