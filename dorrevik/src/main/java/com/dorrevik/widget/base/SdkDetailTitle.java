/*
 * Builds a title bar from three children of a RelativeLayout, each vertically centered: a thin
 * colored marker at the left, the title text placed right of the marker, and a fixed-size back
 * button pinned to the right edge. The marker's ID is what lets the title's RIGHT_OF rule find it.
 * Callers fill in the text with setTitle and attach the back behavior with setOnBackListener.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

/**
 * 二级页面的标题栏：左侧标题，右侧返回按钮
 */
public class SdkDetailTitle extends RelativeLayout {

	/**
	 * Needs to be unique only among this layout's own children, because RelativeLayout resolves
	 * rule IDs among siblings; parents that also use 1001 for their own children do not clash with
	 * it.
	 */
	private static final int ID_TAG = 1001;

	private TextView mTitle;
	private Button mBack;

	public SdkDetailTitle(Context context) {
		super(context);
		int h = Util.getInt(context, 70);
		// This is a minimum, so the bar can still grow if its content needs more height.
		setMinimumHeight(h);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(Util.getDrawableId(context, "dcn_login_title_bg"));

		View tag = new View(context);
		tag.setId(ID_TAG);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
				Util.getInt(context, 6), Util.getInt(context, 24));
		tlp.addRule(RelativeLayout.CENTER_VERTICAL);
		// This margin is a literal 2, not a Util.getInt value like the other sizes in this bar.
		tlp.leftMargin = 2;
		tag.setLayoutParams(tlp);
		tag.setBackgroundColor(Util.getColor(context, "dcn_info_title_text_choosed"));
		addView(tag);

		mTitle = new TextView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Places the title directly right of the marker, which works only because the marker was
		// given ID_TAG above.
		lp.addRule(RelativeLayout.RIGHT_OF, ID_TAG);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.leftMargin = Util.getInt(context, 10);
		mTitle.setLayoutParams(lp);
		mTitle.setTextSize(Util.getTextSize(context, 24));
		mTitle.setTextColor(Util.getColor(context, "dcn_title_button_choosed"));
		addView(mTitle);

		mBack = new Button(context);
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
				Util.getInt(context, 100), Util.getInt(context, 48));
		blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		blp.addRule(RelativeLayout.CENTER_VERTICAL);
		blp.rightMargin = Util.getInt(context, 14);
		mBack.setLayoutParams(blp);
		mBack.setText("返回");
		mBack.setTextColor(Color.WHITE);
		mBack.setTextSize(Util.getTextSize(context, 20));
		mBack.setGravity(Gravity.CENTER);
		mBack.setBackgroundResource(Util.getDrawableId(context, "dcn_select_back"));
		addView(mBack);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * Replaces any listener set earlier on the back button.
	 */
	public void setOnBackListener(OnClickListener l) {
		mBack.setOnClickListener(l);
	}
}
