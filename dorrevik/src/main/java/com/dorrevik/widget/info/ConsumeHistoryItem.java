/*
 * One row of consume history. Three fixed labels run down the left (order number, game name,
 * amount spent), each with a value text to its right. A fourth text is pinned to the right edge,
 * level with the bottom of the third row. Callers fill the four values through setText1 to
 * setText4, while the labels are set once at construction. Values one and two share a colour,
 * value three uses another, and value four is smaller, has its own colour and gets trailing
 * spaces.
 */
package com.dorrevik.widget.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

@SuppressLint("ViewConstructor")
public class ConsumeHistoryItem extends RelativeLayout {

	private TextView mText1;
	private TextView mText2;
	private TextView mText3;
	private TextView mText4;

	public ConsumeHistoryItem(Context context) {
		super(context);

		// These ids only need to be unique inside this item. The BELOW, RIGHT_OF and ALIGN rules
		// below anchor to them.
		final int ID_1 = 1001;
		final int ID_2 = 1002;
		final int ID_3 = 1003;

		// This size is shared by the three labels and the first three values; the fourth value
		// uses the size for 16 instead.
		int size = Util.getTextSize(context, 18);

		setBackgroundColor(Util.getColor(context, "dcn_info_bg"));

		TextView t01 = new TextView(context);
		t01.setId(ID_1);
		t01.setTextColor(Util.getColor(context, "dcn_title_button_unchoosed"));
		t01.setTextSize(size);
		t01.setText("    订单号：");
		RelativeLayout.LayoutParams lp01 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only the first label has a top margin; the second and third stack directly beneath it.
		lp01.topMargin = Util.getInt(context, 12);
		t01.setLayoutParams(lp01);
		addView(t01);

		TextView t02 = new TextView(context);
		t02.setId(ID_2);
		t02.setTextColor(Util.getColor(context, "dcn_title_button_unchoosed"));
		t02.setTextSize(size);
		t02.setText("    游戏名称：");
		RelativeLayout.LayoutParams lp02 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp02.addRule(RelativeLayout.BELOW, ID_1);
		t02.setLayoutParams(lp02);
		addView(t02);

		TextView t03 = new TextView(context);
		t03.setId(ID_3);
		t03.setTextColor(Util.getColor(context, "dcn_title_button_unchoosed"));
		t03.setTextSize(size);
		t03.setText("    消费金额：");
		RelativeLayout.LayoutParams lp03 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp03.addRule(RelativeLayout.BELOW, ID_2);
		t03.setLayoutParams(lp03);
		addView(t03);

		// An empty view whose height equals the first label's top margin sits below the last
		// label, so the space at the bottom of the row matches the space at the top.
		View view = new View(context);
		RelativeLayout.LayoutParams lpv = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, lp01.topMargin);
		lpv.addRule(RelativeLayout.BELOW, ID_3);
		view.setLayoutParams(lpv);
		addView(view);

		mText1 = new TextView(context);
		RelativeLayout.LayoutParams lpt1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each value is placed right of its own label and aligned to that label's top, so each
		// label and its value form one row.
		lpt1.addRule(RelativeLayout.RIGHT_OF, ID_1);
		lpt1.addRule(RelativeLayout.ALIGN_TOP, ID_1);
		mText1.setLayoutParams(lpt1);
		mText1.setTextColor(Util.getColor(context, "dcn_title_button_choosed"));
		mText1.setTextSize(size);
		addView(mText1);

		mText2 = new TextView(context);
		RelativeLayout.LayoutParams lpt2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpt2.addRule(RelativeLayout.RIGHT_OF, ID_2);
		lpt2.addRule(RelativeLayout.ALIGN_TOP, ID_2);
		mText2.setLayoutParams(lpt2);
		mText2.setTextColor(Util.getColor(context, "dcn_title_button_choosed"));
		mText2.setTextSize(size);
		addView(mText2);

		mText3 = new TextView(context);
		RelativeLayout.LayoutParams lpt3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpt3.addRule(RelativeLayout.RIGHT_OF, ID_3);
		lpt3.addRule(RelativeLayout.ALIGN_TOP, ID_3);
		mText3.setLayoutParams(lpt3);
		// Only the third value, the amount, uses the dcn_info_button colour, which sets it apart
		// from the other two values.
		mText3.setTextColor(Util.getColor(context, "dcn_info_button"));
		mText3.setTextSize(size);
		addView(mText3);

		mText4 = new TextView(context);
		RelativeLayout.LayoutParams lpt4 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligning to the parent's right edge and to the bottom of the third label puts this text
		// in the lower right corner, on the last row.
		lpt4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpt4.addRule(RelativeLayout.ALIGN_BOTTOM, ID_3);
		mText4.setLayoutParams(lpt4);
		mText4.setTextColor(Util.getColor(context, "dcn_info_text"));
		mText4.setTextSize(Util.getTextSize(context, 16));
		addView(mText4);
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

	public void setText4(String text) {
		// Four trailing spaces keep the text off the right edge it is aligned to. A null argument
		// shows as the word null followed by those spaces.
		mText4.setText(text + "    ");
	}
}
