/*
 * Builds in code a dialog on the waiting style, with a spinner and a one-line message side by
 * side. Only the message can be changed after construction, through setText.
 */
package com.dorrevik.widget.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

/**
 * 等待对话框：转圈和一行提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView mText;

	public LoadingDialog(Context context) {
		super(context, R.style.dcn_dialog_waiting);
		// LinearLayout defaults to horizontal, so the spinner and text share one vertically
		// centred row.
		LinearLayout layout = new LinearLayout(context);
		int p = Util.getInt(context, 20);
		layout.setPadding(p, p, p, p);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundResource(Util.getDrawableId(context, "dcn_bg_dialog"));

		int w = Util.getInt(context, 48);
		ProgressBar progress = new ProgressBar(context);
		progress.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		layout.addView(progress);

		mText = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Reuses the padding value p, so the gap between spinner and text equals the border
		// padding.
		lp.leftMargin = p;
		mText.setLayoutParams(lp);
		mText.setTextSize(Util.getTextSize(context, 20));
		mText.setTextColor(Util.getColor(context, "dcn_title_button_choosed"));
		layout.addView(mText);

		setContentView(layout);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	/**
	 * 支付时的等待：不能被返回键或点击外部取消
	 */
	public void setPayType() {
		setCancelable(false);
	}
}
