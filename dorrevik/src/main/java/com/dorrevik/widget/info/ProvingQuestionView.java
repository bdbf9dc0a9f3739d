/*
 * Builds the security-question check form, stacked by BELOW rules on fixed ids: a detail title, a
 * label, a read-only TextView with the edit background that shows the question, a second label
 * with an answer field, and a next button. Callers fill in the question with setQuestion and call
 * showChangeQuestion or showChangePayPwd to set the header and clear the previous answer. The
 * button listener then reads getAnswer.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;
import com.dorrevik.widget.base.SdkEditText;

/**
 * 回答已绑定的密保问题进行验证
 */
public class ProvingQuestionView extends RelativeLayout {

	private static final int ID_TITLE = 1001;
	private static final int ID_TEXT_QUESTION = 1002;
	private static final int ID_QUESTION = 1003;
	private static final int ID_TEXT_ANSWER = 1004;
	private static final int ID_ANSWER = 1005;

	private SdkDetailTitle mDetailTitle;
	private TextView mQuestion;
	private SdkEditText mAnswer;
	private Button mButton;

	public ProvingQuestionView(Context context) {
		super(context);

		// Shared spacing, label size and label colour: every row uses lh/2 top spacing and lh side
		// insets, and the button uses 2*lh and 5*lh.
		int lh = Util.getInt(context, 20);
		int size = Util.getTextSize(context, 20);
		int color = Util.getColor(context, "dcn_title_button_choosed");

		// The header has no text until one of the show methods runs.
		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_TITLE);
		mDetailTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mDetailTitle);

		TextView title = new TextView(context);
		title.setId(ID_TEXT_QUESTION);
		LayoutParams titlep = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titlep.addRule(RelativeLayout.BELOW, ID_TITLE);
		titlep.topMargin = lh / 2;
		titlep.leftMargin = lh;
		titlep.rightMargin = lh;
		title.setLayoutParams(titlep);
		title.setTextSize(size);
		title.setTextColor(color);
		title.setText("密保问题：");
		addView(title);

		// The question is display-only: a TextView that shares the answer field's background and
		// 50-unit height, with lh horizontal padding.
		mQuestion = new TextView(context);
		mQuestion.setId(ID_QUESTION);
		LayoutParams qp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(context, 50));
		qp.addRule(RelativeLayout.BELOW, ID_TEXT_QUESTION);
		qp.topMargin = lh / 2;
		qp.leftMargin = lh;
		qp.rightMargin = lh;
		mQuestion.setLayoutParams(qp);
		mQuestion.setGravity(Gravity.CENTER_VERTICAL);
		mQuestion.setPadding(lh, 0, lh, 0);
		mQuestion.setTextSize(Util.getTextSize(context, 18));
		mQuestion.setTextColor(Util.getColor(context, "dcn_title_button_unchoosed"));
		mQuestion.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		addView(mQuestion);

		TextView title2 = new TextView(context);
		title2.setId(ID_TEXT_ANSWER);
		LayoutParams title2p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title2p.addRule(RelativeLayout.BELOW, ID_QUESTION);
		title2p.topMargin = lh / 2;
		title2p.leftMargin = lh;
		title2p.rightMargin = lh;
		title2.setLayoutParams(title2p);
		title2.setTextSize(size);
		title2.setTextColor(color);
		title2.setText("密保答案：");
		addView(title2);

		// The answer is capped at 16 characters, and no password type is set on it, unlike the
		// payment-password fields.
		mAnswer = new SdkEditText(context);
		mAnswer.setId(ID_ANSWER);
		mAnswer.setHint("请输入密保答案");
		mAnswer.setMaxLength(16);
		mAnswer.setIcon(Util.getDrawableId(context, "dcn_anwser"));
		mAnswer.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		LayoutParams etp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(context, 50));
		etp.addRule(RelativeLayout.BELOW, ID_TEXT_ANSWER);
		etp.topMargin = lh / 2;
		etp.leftMargin = lh;
		etp.rightMargin = lh;
		mAnswer.setLayoutParams(etp);
		addView(mAnswer);

		// The next button only reports clicks; checking for an empty answer is left to the
		// listener.
		mButton = new Button(context);
		LayoutParams btnp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(context, 50));
		btnp.addRule(RelativeLayout.BELOW, ID_ANSWER);
		btnp.topMargin = lh * 2;
		btnp.leftMargin = lh * 5;
		btnp.rightMargin = lh * 5;
		mButton.setLayoutParams(btnp);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText("下一步");
		mButton.setTextSize(size);
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(Util.getDrawableId(context, "dcn_select_login_button_blue"));
		addView(mButton);
	}

	public void setOnBackListener(OnClickListener l) {
		mDetailTitle.setOnBackListener(l);
	}

	public void setOnButtonListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}

	public void setQuestion(String question) {
		mQuestion.setText(question);
	}

	public String getAnswer() {
		return mAnswer.getText();
	}

	/**
	 * 验证后更换密保或手机号码
	 */
	public void showChangeQuestion() {
		// Both show methods reset the answer so a second visit starts empty; the question text is
		// not touched and is set separately through setQuestion.
		mDetailTitle.setTitle("  密保验证");
		mAnswer.setText("");
	}

	/**
	 * 验证后修改支付密码
	 */
	public void showChangePayPwd() {
		mDetailTitle.setTitle("  修改支付密码");
		mAnswer.setText("");
	}

	public void hideKeyboard() {
		mAnswer.hideKeyboard();
	}
}
