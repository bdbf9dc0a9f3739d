/*
 * Offers two verification options, the bound phone or the security question, as tappable rows
 * below a SdkDetailTitle, each with its own checkbox view, and a next button underneath. The
 * selection is kept in mIsPhone. Tapping a row calls choose, which stores the choice and swaps the
 * two checkbox drawables so that exactly one shows as chosen. Each row hands back its trailing
 * detail label, so setPhone and setQuestion can show the bound values in brackets. The three show*
 * methods set the title and reset the choice to phone, and the host reads isPhone to learn which
 * row is selected.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;

/**
 * 选择验证方式：已绑定的手机或密保问题
 */
public class ChooseView extends RelativeLayout {

	private static final int ID_TITLE = 1001;
	private static final int ID_TEXT = 1002;
	private static final int ID_PHONE = 1003;
	private static final int ID_QUESTION = 1004;

	private Context mContext;
	private SdkDetailTitle mDetailTitle;
	private View mPhoneCheck;
	private View mQuestionCheck;
	private TextView mPhoneText;
	private TextView mQuestionText;
	private Button mButton;
	/**
	 * Starts as phone, matching the choose(true) call at the end of the constructor.
	 */
	private boolean mIsPhone = true;

	public ChooseView(Context context) {
		super(context);
		mContext = context;
		int lh = Util.getInt(context, 20);

		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_TITLE);
		mDetailTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mDetailTitle);

		TextView text = new TextView(context);
		text.setId(ID_TEXT);
		LayoutParams tp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tp.addRule(RelativeLayout.BELOW, ID_TITLE);
		tp.topMargin = lh / 2;
		tp.leftMargin = lh;
		text.setLayoutParams(tp);
		text.setTextSize(Util.getTextSize(context, 20));
		text.setTextColor(Util.getColor(context, "dcn_title_button_choosed"));
		text.setText("请选择验证方式：");
		addView(text);

		mPhoneCheck = new View(context);
		// The rows chain by ID: the phone row sits under the prompt text, the question row under
		// the phone row, and the button under the question row.
		mPhoneText = addRow(ID_PHONE, ID_TEXT, "手机验证", mPhoneCheck, true);
		mQuestionCheck = new View(context);
		mQuestionText = addRow(ID_QUESTION, ID_PHONE, "密保问题验证", mQuestionCheck, false);

		mButton = new Button(context);
		LayoutParams btnp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(context, 50));
		btnp.addRule(RelativeLayout.BELOW, ID_QUESTION);
		btnp.topMargin = lh * 2;
		btnp.leftMargin = lh * 5;
		btnp.rightMargin = lh * 5;
		mButton.setLayoutParams(btnp);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText("下一步");
		mButton.setTextSize(Util.getTextSize(context, 20));
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(Util.getDrawableId(context, "dcn_select_login_button_blue"));
		addView(mButton);

		choose(true);
	}

	/**
	 * Builds one selectable row in a horizontal LinearLayout placed under the view whose ID is
	 * below; the row holds the given check view, the option name and an empty detail label. The
	 * whole row is the click target, and isPhone is final so the listener can capture which option
	 * it selects. Returns the detail label so the caller can fill it in later.
	 */
	private TextView addRow(int id, int below, String name, View check, final boolean isPhone) {
		int lh = Util.getInt(mContext, 20);
		LinearLayout row = new LinearLayout(mContext);
		row.setId(id);
		LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(mContext, 60));
		rp.addRule(RelativeLayout.BELOW, below);
		rp.topMargin = lh / 2;
		rp.leftMargin = lh;
		rp.rightMargin = lh;
		row.setLayoutParams(rp);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundResource(Util.getDrawableId(mContext, "dcn_edit"));
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(isPhone);
			}
		});
		addView(row);

		int w = Util.getInt(mContext, 24);
		LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(w, w);
		cp.leftMargin = lh;
		cp.rightMargin = lh / 2;
		check.setLayoutParams(cp);
		row.addView(check);

		TextView nameText = new TextView(mContext);
		nameText.setTextSize(Util.getTextSize(mContext, 20));
		nameText.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));
		nameText.setText(name);
		row.addView(nameText);

		TextView detail = new TextView(mContext);
		detail.setSingleLine(true);
		detail.setTextSize(Util.getTextSize(mContext, 18));
		detail.setTextColor(Util.getColor(mContext, "dcn_info_text"));
		row.addView(detail);
		return detail;
	}

	/**
	 * Both drawables are set from the one flag, so the two checkboxes never show the same state.
	 */
	private void choose(boolean isPhone) {
		mIsPhone = isPhone;
		mPhoneCheck.setBackgroundResource(Util.getDrawableId(mContext,
				isPhone ? "dcn_login_checkbox_choosed" : "dcn_login_checkbox"));
		mQuestionCheck.setBackgroundResource(Util.getDrawableId(mContext,
				isPhone ? "dcn_login_checkbox" : "dcn_login_checkbox_choosed"));
	}

	public boolean isPhone() {
		return mIsPhone;
	}

	public void setPhone(String phone) {
		// Wraps the value in full-width brackets: a value X shows as （X）, and a null value shows
		// as （null）.
		mPhoneText.setText("（" + phone + "）");
	}

	public void setQuestion(String question) {
		mQuestionText.setText("（" + question + "）");
	}

	/**
	 * Each show* method resets the choice to phone, so a question selection made earlier does not
	 * carry over.
	 */
	public void showPayPwd() {
		mDetailTitle.setTitle("  修改支付密码");
		choose(true);
	}

	public void showPhone() {
		mDetailTitle.setTitle("  更换手机");
		choose(true);
	}

	public void showQuestion() {
		mDetailTitle.setTitle("  更换密保");
		choose(true);
	}

	public void setOnBackListener(OnClickListener l) {
		mDetailTitle.setOnBackListener(l);
	}

	public void setOnButtonListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}
}
