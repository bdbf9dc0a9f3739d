/*
 * Stacks three input rows (user name, password and an optional phone number) in a vertical
 * LinearLayout, with thin divider lines between them, over one shared edit background. The getters
 * return each row's current text, and getPhoneEdit exposes the last field's EditText so callers
 * can wire its keyboard action. hideAllKeyboard and cleanTexts act on all three rows at once.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

public class RegisterEdits extends LinearLayout {
	private SdkEditText mEditTextUp;
	private SdkEditText mEditTextCentre;
	private SdkEditText mEditTextDown;

	private View mUpLine;
	private View mDownLine;

	private Context mContext;
	private int mWidth;
	private int mHeight;
	/**
	 * One-unit height for the dividers between rows.
	 */
	private int mLineHeight;

	public RegisterEdits(Context context) {
		super(context);
		mContext = context;
		mWidth = Util.getInt(mContext, 380);
		mHeight = Util.getInt(mContext, 50);
		mLineHeight = Util.getInt(mContext, 1);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(Util.getDrawableId(mContext, "dcn_edit"));

		// The call order here is the on-screen order, top to bottom, because LinearLayout places
		// children in the order they are added.
		initEditUp();
		initLineUp();
		initEditCentre();
		initLineDown();
		initEditDown();
		setBackgroundResource(Util.getDrawableId(mContext, "dcn_edit"));

	}

	private void initEditUp() {
		mEditTextUp = new SdkEditText(mContext);
		mEditTextUp.setLayoutParams(new LayoutParams(mWidth, mHeight));
		mEditTextUp.setIcon(Util.getDrawableId(mContext, "dcn_user"));
		mEditTextUp.setHint("用户名（2-10位，字母开头，数字、字母“_”）");
		// The cap of 10 matches the upper bound in the hint; the minimum length and
		// first-character rule are not checked in this class.
		mEditTextUp.setMaxLength(10);
		mEditTextUp.setEnglishType();
		addView(mEditTextUp);
	}

	private void initLineUp() {
		mUpLine = new View(mContext);
		mUpLine.setLayoutParams(new LayoutParams(mWidth, mLineHeight));
		mUpLine.setBackgroundColor(Util.getColor(mContext, "dcn_login_line"));
		addView(mUpLine);
	}

	private void initEditCentre() {
		mEditTextCentre = new SdkEditText(mContext);
		mEditTextCentre.setLayoutParams(new LayoutParams(mWidth, mHeight));
		mEditTextCentre.setIcon(Util.getDrawableId(mContext, "dcn_password"));
		mEditTextCentre.setHint("密码（6-16位）");
		mEditTextCentre.setPasswordType();
		// The cap of 16 matches the upper bound in the hint; the minimum of 6 is not enforced
		// here.
		mEditTextCentre.setMaxLength(16);
		addView(mEditTextCentre);
	}

	private void initLineDown() {
		mDownLine = new View(mContext);
		mDownLine.setLayoutParams(new LayoutParams(mWidth, mLineHeight));
		mDownLine.setBackgroundColor(Util.getColor(mContext, "dcn_login_line"));
		addView(mDownLine);
	}

	private void initEditDown() {

		mEditTextDown = new SdkEditText(mContext);
		mEditTextDown.setLayoutParams(new LayoutParams(mWidth, mHeight));
		mEditTextDown.setIcon(Util.getDrawableId(mContext, "dcn_phone"));
		mEditTextDown.setHint("将账号密码发送至您的手机（选填）");
		mEditTextDown.setNumberType();
		// Number input capped at 11 digits; the hint marks this row as optional.
		mEditTextDown.setMaxLength(11);
		// A done action on the last row makes the keyboard offer to finish rather than move on;
		// callers react to it through getPhoneEdit.
		mEditTextDown.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		addView(mEditTextDown);
	}
	
	public EditText getPhoneEdit() {
		return mEditTextDown.getEditText();
	}
	
	public String getUser() {
		return mEditTextUp.getText();
	}
	
	public String getPassword() {
		return mEditTextCentre.getText();
	}
	
	public String getPhone() {
		return mEditTextDown.getText();
	}
	
	/**
	 * Each row hides its own keyboard, so this works whichever row currently has focus.
	 */
	public void hideAllKeyboard() {
		mEditTextUp.hideKeyboard();
		mEditTextCentre.hideKeyboard();
		mEditTextDown.hideKeyboard();
	}
	
	public void cleanTexts() {
		mEditTextUp.setText("");
		mEditTextCentre.setText("");
		mEditTextDown.setText("");
	}
}
