/*
 * Builds a payment page with rows for account, balance, item and amount, then a payment-password
 * field, a notice line and a pay button. addRow makes each row a label plus a value view and
 * returns the value view, which the setText methods fill later. The amount row also gets a fixed
 * unit label and one more value view. The button has no text until setButtonText, and callers
 * toggle the password field and the notice with the show and hide methods.
 */
package com.dorrevik.widget.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

/**
 * 支付页：账号、余额、商品、金额，支付密码和支付按钮
 */
public class PayView extends LinearLayout {

	private Context mContext;
	private TextView mText1;
	private TextView mText2;
	private TextView mText3;
	private TextView mText41;
	private TextView mText43;
	private TextView mTextBottom;
	private SdkEditText mEdit;
	private Button mButton;

	public PayView(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int lh = Util.getInt(context, 10);
		setPadding(0, lh, 0, 0);

		mText1 = addRow("账　　号：");
		mText2 = addRow("余　　额：");
		mText3 = addRow("商品名称：");
		mText41 = addRow("支付金额：");
		// The cast holds because addRow adds the value view directly into a LinearLayout row; that
		// row is horizontal by default, so the unit label and extra text follow the amount on one
		// line.
		LinearLayout row = (LinearLayout) mText41.getParent();
		TextView text42 = createText("dcn_title_button_unchoosed");
		text42.setText("乐豆");
		row.addView(text42);
		mText43 = createText("dcn_info_button");
		row.addView(mText43);

		mEdit = new SdkEditText(context);
		LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(context, 46));
		elp.topMargin = lh / 2;
		mEdit.setLayoutParams(elp);
		mEdit.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		mEdit.setIcon(Util.getDrawableId(context, "dcn_password"));
		mEdit.setHint("请输入支付密码");
		mEdit.setPasswordType();
		// Caps the password at 16 characters.
		mEdit.setMaxLength(16);
		addView(mEdit);

		// Visible by default; hideTextBottom takes it out of the layout entirely.
		mTextBottom = createText("dcn_info_text");
		mTextBottom.setText("您有未完成的订单，到账后将自动补发。");
		mTextBottom.setTextSize(Util.getTextSize(context, 16));
		addView(mTextBottom);

		mButton = new Button(context);
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(Util.getInt(context, 220), Util.getInt(context, 48));
		// The button sits a full lh below the notice and the field half an lh below the rows; lh
		// 11 would give 5 by integer division.
		blp.topMargin = lh;
		mButton.setLayoutParams(blp);
		mButton.setGravity(Gravity.CENTER);
		mButton.setTextSize(Util.getTextSize(context, 20));
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(Util.getDrawableId(context, "dcn_select_login_button_orange"));
		addView(mButton);
	}

	/**
	 * Every text here starts at one size, and only the colour, passed by resource name, differs;
	 * callers may change the size afterwards, as mTextBottom does.
	 */
	private TextView createText(String color) {
		TextView text = new TextView(mContext);
		text.setTextSize(Util.getTextSize(mContext, 18));
		text.setTextColor(Util.getColor(mContext, color));
		return text;
	}

	/**
	 * Each row is appended to this view when addRow is called, so the order of calls in the
	 * constructor fixes the top-to-bottom order of the rows.
	 */
	private TextView addRow(String name) {
		LinearLayout row = new LinearLayout(mContext);
		row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(row);
		TextView title = createText("dcn_title_button_unchoosed");
		title.setText(name);
		row.addView(title);
		TextView value = createText("dcn_title_button_choosed");
		row.addView(value);
		return value;
	}

	public void setText1(String text) {
		mText1.setText(text);
	}

	public void setText2(String text) {
		mText2.setText(text);
	}

	public void setText3(String text) {
		mText3.setText(text);
	}

	public void setText41(String text) {
		mText41.setText(text);
	}

	public void setText43(String text) {
		mText43.setText(text);
	}

	public void showEdit() {
		mEdit.setVisibility(View.VISIBLE);
	}

	public void hideEdit() {
		mEdit.setVisibility(View.GONE);
	}

	public void showTextBottom() {
		mTextBottom.setVisibility(View.VISIBLE);
	}

	public void hideTextBottom() {
		mTextBottom.setVisibility(View.GONE);
	}

	/**
	 * Reads the field's text whether or not the field is shown, since hiding a view does not clear
	 * it.
	 */
	public String getPwd() {
		return mEdit.getText();
	}

	public void setButtonText(String text) {
		mButton.setText(text);
	}

	public void setOnButtonClickListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}
}
