/*
 * Static success page: a heading, a second line of text and a finish button in a vertical stack.
 * Callers reach only the button, through setOnButtonClickListener.
 */
package com.dorrevik.widget.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

/**
 * 支付完成
 */
public class PayFinishView extends LinearLayout {

	private Button mButton;

	public PayFinishView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// All gaps derive from lh: double above the heading, single above the second line and
		// double above the button, so lh 20 would give 40, 20 and 40.
		int lh = Util.getInt(context, 20);

		TextView text = new TextView(context);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tlp.topMargin = lh * 2;
		text.setLayoutParams(tlp);
		text.setTextSize(Util.getTextSize(context, 26));
		text.setTextColor(Util.getColor(context, "dcn_title_button_choosed"));
		text.setText("支付成功！");
		addView(text);

		TextView text2 = new TextView(context);
		LinearLayout.LayoutParams t2lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		t2lp.topMargin = lh;
		text2.setLayoutParams(t2lp);
		text2.setTextSize(Util.getTextSize(context, 18));
		text2.setTextColor(Util.getColor(context, "dcn_info_text"));
		text2.setText("感谢您的支持，祝您游戏愉快。");
		addView(text2);

		// Uses the same 220 by 48 sizes and blue background name as the confirm button in
		// PayEditView, so the two pages match.
		mButton = new Button(context);
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(Util.getInt(context, 220), Util.getInt(context, 48));
		blp.topMargin = lh * 2;
		mButton.setLayoutParams(blp);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText("完成");
		mButton.setTextSize(Util.getTextSize(context, 20));
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(Util.getDrawableId(context, "dcn_select_login_button_blue"));
		addView(mButton);
	}

	public void setOnButtonClickListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}
}
