/*
 * Builds every DK screen in code as one vertical LinearLayout. page applies the orientation stored
 * in DkPlatform, adds a title and installs the layout as the content view. The other helpers
 * append rows, fields and buttons below it in call order. Backgrounds are drawables looked up by
 * name, and sizes given in dp are converted with the display density.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.util.ResourceUtil;

/** The DK screens' parts: a titled page, its rows, fields and buttons. */
class DkLayout {
	static LinearLayout page(Activity activity, String titleText) {
		// The orientation is requested before any content is set.
		activity.setRequestedOrientation(DkPlatform.getInstance().getScreenOrientation());
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// getIdentifier returns 0 for a missing drawable, and setBackgroundResource(0) leaves the
		// view with no background.
		layout.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_bg"));
		TextView title = new TextView(activity);
		title.setText(titleText);
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundResource(ResourceUtil.getDrawableId(activity, "dk_title_bg"));
		int padding = dp(activity, 12);
		title.setPadding(padding, padding, padding, padding);
		// The title gets a margin of 0 so it sits flush at the top. Every other part gets 12 dp.
		layout.addView(title, params(activity, 0));
		// page must run before row, edit or button, because they append to the layout it returns.
		activity.setContentView(layout);
		return layout;
	}

	static void row(LinearLayout layout, String text) {
		TextView row = new TextView(layout.getContext());
		row.setText(text);
		row.setTextSize(16);
		row.setTextColor(Color.DKGRAY);
		layout.addView(row, params(layout.getContext(), 12));
	}

	static EditText edit(LinearLayout layout, String hint) {
		EditText edit = new EditText(layout.getContext());
		edit.setHint(hint);
		edit.setSingleLine(true);
		edit.setBackgroundResource(ResourceUtil.getDrawableId(layout.getContext(), "dk_edit_bg"));
		int padding = dp(layout.getContext(), 10);
		edit.setPadding(padding, padding, padding, padding);
		layout.addView(edit, params(layout.getContext(), 12));
		return edit;
	}

	/** The main button is orange with white text, the others the system's. */
	static void button(LinearLayout layout, String text, boolean main, View.OnClickListener listener) {
		Button button = new Button(layout.getContext());
		button.setText(text);
		// A non-main button keeps the system's default background and text color.
		if (main) {
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(ResourceUtil.getDrawableId(layout.getContext(), "dk_button"));
		}
		button.setOnClickListener(listener);
		layout.addView(button, params(layout.getContext(), 12));
	}

	private static LinearLayout.LayoutParams params(Context context, int margin) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int m = dp(context, margin);
		// The bottom margin is 0, so the spacing between parts comes only from the top margins.
		lp.setMargins(m, m, m, 0);
		return lp;
	}

	private static int dp(Context context, int value) {
		// The result is truncated to whole pixels: 12 dp at density 1.5 gives 18, and 10 dp at
		// density 2.625 gives 26.
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}
}
