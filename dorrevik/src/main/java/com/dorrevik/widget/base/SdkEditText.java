/*
 * Wraps an optional square icon and a single-line EditText in a horizontal row, and keeps the icon
 * hidden until setIcon gives it a background. The setters pass straight through to the inner
 * EditText to set its hint, length limit and input type, and getText and setText read and write
 * its content as plain strings. hideKeyboard asks the input method service to close the soft
 * keyboard for the field's window.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrevik.util.Util;

/**
 * 带图标的输入框
 */
public class SdkEditText extends LinearLayout {

	private Context mContext;
	/**
	 * This single Util.getInt value sets the icon's width and height, the icon's left margin, and
	 * the field's left and right margins.
	 */
	private int mIconWidth;
	private View mIcon;
	private EditText mEdit;

	public SdkEditText(Context context) {
		super(context);
		mContext = context;
		mIconWidth = Util.getInt(context, 16);
		setGravity(Gravity.CENTER_VERTICAL);

		mIcon = new View(mContext);
		LinearLayout.LayoutParams uiLP = new LinearLayout.LayoutParams(mIconWidth, mIconWidth);
		uiLP.leftMargin = mIconWidth;
		mIcon.setLayoutParams(uiLP);
		// GONE rather than INVISIBLE, so a row with no icon takes no space for it and the field
		// moves left.
		mIcon.setVisibility(View.GONE);
		addView(mIcon);

		mEdit = new EditText(mContext);
		LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		elp.leftMargin = mIconWidth;
		elp.rightMargin = mIconWidth;
		mEdit.setLayoutParams(elp);
		mEdit.setSingleLine(true);
		mEdit.setHintTextColor(Util.getColor(mContext, "dcn_hint"));
		mEdit.setEllipsize(TextUtils.TruncateAt.END);
		mEdit.setTextSize(Util.getTextSize(mContext, 18));
		mEdit.setBackgroundResource(Util.getDrawableId(mContext, "dcn_transparent"));
		mEdit.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is zeroed after the background is set, because setting a background resource can
		// apply the drawable's own padding.
		mEdit.setPadding(0, 0, 0, 0);
		addView(mEdit);
	}

	public void setIcon(int res) {
		mIcon.setBackgroundResource(res);
		mIcon.setVisibility(View.VISIBLE);
	}

	public void setHint(String hint) {
		mEdit.setHint(hint);
	}

	public void setMaxLength(int length) {
		// Replaces the whole filter array with this single limit, so any filter set earlier on the
		// field is dropped.
		mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	/**
	 * Each type setter overwrites the input type, so only the last of setPasswordType,
	 * setEnglishType and setNumberType to be called takes effect.
	 */
	public void setPasswordType() {
		mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public void setEnglishType() {
		// Uses the visible-password variation, so characters stay readable as typed, unlike
		// setPasswordType.
		mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}

	public void setNumberType() {
		mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public String getText() {
		return mEdit.getText().toString();
	}

	public void setText(String text) {
		// Null is mapped to the empty string, so setText(null) clears the field.
		if (text == null) {
			text = "";
		}
		mEdit.setText(text);
	}

	public EditText getEditText() {
		return mEdit;
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A flags value of 0 asks for the keyboard to be hidden with no extra conditions.
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}
}
