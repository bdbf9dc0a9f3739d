/*
 * Amount-entry page, a prompt, a numeric field and a confirm button stacked and centred
 * horizontally. The view checks nothing itself. A caller attaches the button listener and on click
 * reads getText and may call hideKeyboard, so any validation of the amount is the caller's job.
 */
package com.dorrevik.widget.pay;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

/**
 * 未指定金额时，先输入支付金额
 */
public class PayEditView extends LinearLayout {

	private SdkEditText mEdit;
	private Button mButton;

	public PayEditView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// One base spacing lh sets the gaps: half above the field and double above the button;
		// with lh 31, integer division gives 15, and the button gets 62.
		int lh = Util.getInt(context, 20);

		TextView text = new TextView(context);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tlp.topMargin = lh;
		text.setLayoutParams(tlp);
		text.setTextSize(Util.getTextSize(context, 20));
		text.setTextColor(Util.getColor(context, "dcn_title_button_choosed"));
		text.setText("请输入支付金额（元）：");
		addView(text);

		mEdit = new SdkEditText(context);
		LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(context, 50));
		elp.topMargin = lh / 2;
		mEdit.setLayoutParams(elp);
		mEdit.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		mEdit.setIcon(Util.getDrawableId(context, "dcn_money"));
		mEdit.setHint("金额");
		// The number class with the decimal flag accepts amounts such as 2.1; without the signed
		// flag, a minus sign cannot be typed.
		mEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		addView(mEdit);

		mButton = new Button(context);
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(Util.getInt(context, 220), Util.getInt(context, 48));
		blp.topMargin = lh * 2;
		mButton.setLayoutParams(blp);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText("确认");
		mButton.setTextSize(Util.getTextSize(context, 20));
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(Util.getDrawableId(context, "dcn_select_login_button_blue"));
		addView(mButton);
	}

	public String getText() {
		return mEdit.getText();
	}

	/**
	 * Exposes the inner EditText for callers that need their own listeners or input settings on
	 * it.
	 */
	public EditText getEditText() {
		return mEdit.getEditText();
	}

	public void setOnButtonClickListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}

	public void hideKeyboard() {
		mEdit.hideKeyboard();
	}
}
