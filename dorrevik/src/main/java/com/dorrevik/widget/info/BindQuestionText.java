/*
 * A horizontal row made of a square icon view followed by a single-line TextView, both centred
 * vertically. mIconWidth comes from Util.getInt for 16. It sets the icon's size, the icon's left
 * margin and both side margins of the text, so all of this spacing changes together. Text is read
 * and written as plain strings.
 */
package com.dorrevik.widget.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

@SuppressLint("ViewConstructor")
public class BindQuestionText extends LinearLayout {

	protected static final int ID_USER_LOGO = 1001;

	protected Context mContext;

	protected int mIconWidth;

	protected View mIcon;
	protected TextView mEdit;

	public BindQuestionText(Context context) {
		super(context);

		mIconWidth = Util.getInt(context, 16);
		mContext = context;
		setGravity(Gravity.CENTER_VERTICAL);

		initIcon();
		initEdit();
	}

	private void initIcon() {
		mIcon = new View(mContext);
		mIcon.setId(ID_USER_LOGO);
		LinearLayout.LayoutParams uiLP = new LinearLayout.LayoutParams(
				mIconWidth, mIconWidth);
		uiLP.leftMargin = mIconWidth;
		mIcon.setLayoutParams(uiLP);
		addView(mIcon);
	}

	private void initEdit() {
		mEdit = new TextView(mContext);
		LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The text has equal margins on both sides, each one icon width, so the gap after the icon
		// matches the gap before it.
		elp.leftMargin = mIconWidth;
		elp.rightMargin = mIconWidth;
		mEdit.setLayoutParams(elp);
		mEdit.setSingleLine(true);
		mEdit.setHintTextColor(Util.getColor(mContext, "dcn_hint"));
		// With single-line mode, text that is too long is cut at the end with an ellipsis instead
		// of wrapping.
		mEdit.setEllipsize(TextUtils.TruncateAt.END);
		mEdit.setTextSize(Util.getTextSize(mContext, 18));
		mEdit.setBackgroundResource(Util.getDrawableId(mContext, "dcn_transparent"));
		mEdit.setGravity(Gravity.CENTER_VERTICAL);
		addView(mEdit);
	}

	public void setIcon(int res) {
		mIcon.setBackgroundResource(res);
	}

	public void setHint(String hint) {
		mEdit.setHint(hint);
	}

	public String getText() {
		return mEdit.getText().toString();
	}

	public void setText(String text) {
		// null is turned into an empty string, so after setText(null) getText returns "" rather
		// than failing.
		if(text == null){
			text = "";
		}
		mEdit.setText(text);
	}

	public TextView getTextView() {
		return mEdit;
	}
}
