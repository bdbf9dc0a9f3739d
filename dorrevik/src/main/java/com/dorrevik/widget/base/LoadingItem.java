/*
 * Lays out a horizontal row, centered in both directions, holding a square ProgressBar followed by
 * a "正在加载..." label set off by a left margin; it keeps no state and has no methods beyond the
 * constructor.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevik.util.Util;

/**
 * 列表底部的“正在加载”
 */
public class LoadingItem extends LinearLayout {

	public LoadingItem(Context context) {
		super(context);
		setGravity(Gravity.CENTER);

		// One Util.getInt value serves as both the width and the height, which keeps the spinner
		// square.
		int w = Util.getInt(context, 32);
		ProgressBar progress = new ProgressBar(context);
		progress.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		addView(progress);

		TextView text = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Util.getInt(context, 10);
		text.setLayoutParams(lp);
		text.setText("正在加载...");
		text.setTextSize(Util.getTextSize(context, 20));
		text.setTextColor(Util.getColor(context, "dcn_info_text"));
		addView(text);
	}
}
