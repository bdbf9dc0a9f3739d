/*
 * Shows a feedback form below a SdkDetailTitle: a fixed-height box holding an EditText capped at
 * 200 characters, a centered hint label laid over the box, and a send button below it. A
 * TextWatcher shows the hint only while the text is empty and hides it once anything is typed. The
 * host attaches the back and send handlers, reads getFeedbackText, calls onShow to clear the box,
 * and calls hideKeyboard to close the soft keyboard.
 */
package com.dorrevik.widget.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;

@SuppressLint("ViewConstructor")
public class FeedbackView extends RelativeLayout {

	private static final int ID_TITLE = 1001;
	private static final int ID_EDIT_BG = 1002;

	private Context mContext;
	private Button mSendButton;
	private SdkDetailTitle mDetailTitle;
	private EditText mEditText;

	public FeedbackView(Context context) {
		super(context);
		mContext = context;
		// Lets the root itself hold focus, in touch mode as well, so focus does not have to land
		// on the EditText.
		setFocusable(true);
		setFocusableInTouchMode(true);

		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_TITLE);
		mDetailTitle.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mDetailTitle);
		mDetailTitle.setTitle("  用户反馈");

		int ebh = Util.getInt(context, 240);
		RelativeLayout editBg = new RelativeLayout(context);
		editBg.setId(ID_EDIT_BG);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ebh);
		lp5.addRule(RelativeLayout.BELOW, ID_TITLE);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp5.topMargin = Util.getInt(context, 30);
		// The same 30-unit value is used for the top, left and right margins of the box.
		lp5.leftMargin = lp5.topMargin;
		lp5.rightMargin = lp5.leftMargin;
		editBg.setLayoutParams(lp5);
		editBg.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		addView(editBg);

		int sbh = Util.getInt(context, 56);
		mSendButton = new Button(context);
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, sbh);
		lp6.addRule(RelativeLayout.BELOW, ID_EDIT_BG);
		lp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp6.topMargin = Util.getInt(context, 30);
		lp6.leftMargin = Util.getInt(context, 80);
		lp6.rightMargin = lp6.leftMargin;
		mSendButton.setLayoutParams(lp6);
		mSendButton.setText("确认发送");
		mSendButton.setTextColor(Color.WHITE);
		mSendButton.setGravity(Gravity.CENTER);
		mSendButton.setTextSize(Util.getTextSize(context, 22));
		mSendButton.setBackgroundResource(Util.getDrawableId(context, "dcn_select_login_button_blue"));
		addView(mSendButton);

		// final so the TextWatcher below can toggle it. The hint is a sibling of the box, matched
		// to the box's four edges by ALIGN rules and added after it, so it is drawn on top of the
		// box and the field inside it.
		final TextView hint = new TextView(context);
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp7.addRule(RelativeLayout.ALIGN_LEFT, ID_EDIT_BG);
		lp7.addRule(RelativeLayout.ALIGN_RIGHT, ID_EDIT_BG);
		lp7.addRule(RelativeLayout.ALIGN_TOP, ID_EDIT_BG);
		lp7.addRule(RelativeLayout.ALIGN_BOTTOM, ID_EDIT_BG);
		hint.setLayoutParams(lp7);
		hint.setGravity(Gravity.CENTER);

		hint.setTextSize(Util.getTextSize(context, 24));
		hint.setTextColor(Util.getColor(context, "dcn_hint"));
		hint.setText("请输入您的反馈内容");
		addView(hint);

		mEditText = new EditText(context);
		RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// One value insets the field by the same amount on all four sides within the box.
		lp8.topMargin = Util.getInt(context, 5);
		lp8.leftMargin = lp8.topMargin;
		lp8.rightMargin = lp8.topMargin;
		lp8.bottomMargin = lp8.topMargin;
		mEditText.setLayoutParams(lp8);
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				200) });
		// Typed text starts at the top of the box instead of being vertically centered.
		mEditText.setGravity(Gravity.TOP);
		mEditText.setBackgroundResource(Util.getDrawableId(context, "dcn_transparent"));
		mEditText.setTextSize(Util.getTextSize(context, 24));
		mEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Checks the whole current text, so deleting back to empty shows the hint again.
			public void afterTextChanged(Editable s) {
				 if(TextUtils.isEmpty(s.toString())){
					 hint.setVisibility(View.VISIBLE);
				 }else{
					 hint.setVisibility(View.GONE);
				 }
			}
		});
		editBg.addView(mEditText);
	}

	public void setOnBackListener(OnClickListener l) {
		mDetailTitle.setOnBackListener(l);
	}

	public void setOnSendListener(OnClickListener l) {
		mSendButton.setOnClickListener(l);
	}

	public String getFeedbackText() {
		return mEditText.getText().toString();
	}

	public void onShow() {
		// setText notifies the TextWatcher, so clearing the box here also makes the hint visible
		// again.
		mEditText.setText("");
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
