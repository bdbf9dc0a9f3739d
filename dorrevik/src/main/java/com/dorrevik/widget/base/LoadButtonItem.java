/*
 * Builds its look in code from named drawable and color resources, sized through Util's 480x800
 * scaling; the list sets the label and the click handler.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

/**
 * 列表底部可点击的一行文字：加载更多、重试
 */
public class LoadButtonItem extends LinearLayout {

	private TextView mText;

	public LoadButtonItem(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundResource(Util.getDrawableId(context, "dcn_select_login_button_lh"));

		mText = new TextView(context);
		mText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mText.setTextSize(Util.getTextSize(context, 20));
		mText.setTextColor(Util.getColor(context, "dcn_title_button_unchoosed"));
		addView(mText);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	/**
	 * The listener is set on the whole row, so a tap anywhere on it, not only on the text,
	 * triggers it.
	 */
	public void setOnButtonClickListener(OnClickListener l) {
		setOnClickListener(l);
	}
}
