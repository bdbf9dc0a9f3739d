/*
 * Builds one cell of a table: an icon view next to a vertical group holding a title line and a
 * button-styled line of text. The constructor only creates the children. onPort or onLand then
 * arranges them, either stacking the icon over centred text or placing the text to the right of
 * the icon. Each call replaces the text group's params and rewrites the icon's left margin, so the
 * two modes can be switched back and forth.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

/**
 * "完善信息"页表格中的一格：图标、标题和按钮文字
 */
public class InfoTableItem extends LinearLayout {

	private Context mContext;
	private View mIcon;
	private LinearLayout mTextGroup;
	private TextView mTitle;
	private TextView mButton;

	public InfoTableItem(Context context) {
		super(context);
		mContext = context;
		setBackgroundColor(Color.WHITE);

		// The icon is a plain View sized square from one Util.getInt value; setIcon later gives it
		// its drawable as a background.
		int w = Util.getInt(context, 44);
		mIcon = new View(context);
		mIcon.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		addView(mIcon);

		mTextGroup = new LinearLayout(context);
		mTextGroup.setOrientation(LinearLayout.VERTICAL);
		addView(mTextGroup);

		mTitle = new TextView(context);
		mTitle.setTextSize(Util.getTextSize(context, 18));
		mTitle.setTextColor(Util.getColor(context, "dcn_title_button_unchoosed"));
		mTextGroup.addView(mTitle);

		mButton = new TextView(context);
		mButton.setTextSize(Util.getTextSize(context, 18));
		mButton.setTextColor(Util.getColor(context, "dcn_info_button"));
		mTextGroup.addView(mButton);
	}

	public void setIcon(int res) {
		mIcon.setBackgroundResource(res);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setButtonText(String text) {
		mButton.setText(text);
	}

	/**
	 * 竖屏：图标在上，文字居中在下
	 */
	public void onPort() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		mTextGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		// Fresh params on each call keep margins from the other mode from lingering; the icon's
		// existing params are edited in place so a left margin set by onLand is reset to zero.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = Util.getInt(mContext, 8);
		mTextGroup.setLayoutParams(lp);
		((LinearLayout.LayoutParams) mIcon.getLayoutParams()).leftMargin = 0;
	}

	/**
	 * 横屏：图标在左，文字在右
	 */
	public void onLand() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mTextGroup.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// In landscape the text group and the icon get the same left margin, taken from
		// Util.getInt for 20.
		lp.leftMargin = Util.getInt(mContext, 20);
		mTextGroup.setLayoutParams(lp);
		((LinearLayout.LayoutParams) mIcon.getLayoutParams()).leftMargin = lp.leftMargin;
	}
}
