/*
 * Cancelable dialog with no title that shows a spinner next to a message. showWithMessage sets the
 * text and then shows the dialog, so one instance can be shown again with new text.
 */
package com.bridetra.platform.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
	private TextView mMessage;

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp converted to pixels and truncated, the same as DkLayout's dp helper.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		mMessage = new TextView(context);
		mMessage.setTextColor(Color.DKGRAY);
		mMessage.setPadding(padding, 0, 0, 0);
		layout.addView(mMessage);
		setContentView(layout);
		// The back key dismisses the dialog.
		setCancelable(true);
	}

	public void showWithMessage(String message) {
		mMessage.setText(message);
		show();
	}
}
