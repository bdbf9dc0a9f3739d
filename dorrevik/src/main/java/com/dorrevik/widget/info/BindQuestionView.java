/*
 * Builds a security-question form below a SdkDetailTitle, chained with BELOW rules: a label and a
 * question selector, a label and an answer field, and a confirm button. A hidden vertical list of
 * six fixed questions is added last, so it draws over the rows below the selector. Tapping the
 * selector or its open control toggles the list, and tapping a question copies its text into the
 * selector and closes the list. hideListView keeps the list's visibility and the selector's opened
 * state in step. showBind and showChange clear both inputs and close the list, and the host then
 * reads getQuestion and getAnswer.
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
import com.dorrevik.widget.base.SdkEditText;

/**
 * 密保问题：从问题列表中选择一个问题，填写答案后绑定或更换
 */
public class BindQuestionView extends RelativeLayout {

	private static final int ID_TITLE = 1001;
	private static final int ID_TEXT_QUESTION = 1002;
	private static final int ID_QUESTION = 1003;
	private static final int ID_TEXT_ANSWER = 1004;
	private static final int ID_ANSWER = 1005;

	/**
	 * The choices shown in the list, in this order; getQuestion returns the chosen string itself,
	 * not its index.
	 */
	private static final String[] QUESTIONS = { "您母亲的姓名是？", "您父亲的姓名是？", "您的出生地是？",
			"您小学的校名是？", "您最喜欢的颜色是？", "您最好的朋友的名字是？" };

	private Context mContext;
	private SdkDetailTitle mDetailTitle;
	private BindQuestionEditText mQuestion;
	private SdkEditText mAnswer;
	private Button mButton;
	private LinearLayout mListView;

	public BindQuestionView(Context context) {
		super(context);
		mContext = context;

		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_TITLE);
		mDetailTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mDetailTitle);

		// These lh and eh values are used only by the button and the field heights; createParams
		// works out its own lh.
		int lh = Util.getInt(context, 20);
		int eh = Util.getInt(context, 50);

		addText(ID_TEXT_QUESTION, ID_TITLE, "密保问题：");
		mQuestion = new BindQuestionEditText(context);
		mQuestion.setId(ID_QUESTION);
		mQuestion.setLayoutParams(createParams(ID_TEXT_QUESTION, eh));
		mQuestion.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		mQuestion.getTextView().setHint("请选择密保问题");
		mQuestion.setOpenVisibility(true);
		mQuestion.setOpened(false);
		// One listener is shared by the open control and the whole selector, so a tap on either
		// toggles the list. It reads mListView, which initListView creates only at the end of the
		// constructor, but no click can arrive before that.
		OnClickListener open = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility is the toggle state: if the list is VISIBLE, the tap closes it
				// through hideListView; otherwise the tap opens it and marks the selector as
				// opened.
				if (mListView.getVisibility() == View.VISIBLE) {
					hideListView();
				} else {
					mListView.setVisibility(View.VISIBLE);
					mQuestion.setOpened(true);
				}
			}
		};
		mQuestion.setOnOpenListener(open);
		mQuestion.setOnClickListener(open);
		addView(mQuestion);

		addText(ID_TEXT_ANSWER, ID_QUESTION, "密保答案：");
		mAnswer = new SdkEditText(context);
		mAnswer.setId(ID_ANSWER);
		mAnswer.setLayoutParams(createParams(ID_TEXT_ANSWER, eh));
		mAnswer.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		mAnswer.setIcon(Util.getDrawableId(context, "dcn_anwser"));
		mAnswer.setHint("密保答案（3-16位）");
		mAnswer.setMaxLength(16);
		addView(mAnswer);

		mButton = new Button(context);
		LayoutParams btnp = new LayoutParams(LayoutParams.MATCH_PARENT, eh);
		btnp.addRule(RelativeLayout.BELOW, ID_ANSWER);
		btnp.topMargin = lh * 2;
		btnp.leftMargin = lh * 5;
		btnp.rightMargin = lh * 5;
		mButton.setLayoutParams(btnp);
		mButton.setGravity(Gravity.CENTER);
		mButton.setTextSize(Util.getTextSize(context, 20));
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(Util.getDrawableId(context, "dcn_select_login_button_blue"));
		addView(mButton);

		// Runs last, so the list is the final child and draws on top of the answer label, the
		// answer field and the button that it overlaps.
		initListView();
	}

	/**
	 * Shared placement for the form rows: full width, the given height, under the view whose ID is
	 * below, a top gap of half a unit and one unit on each side. For example,
	 * createParams(ID_TEXT_ANSWER, eh) places the answer field under its label.
	 */
	private LayoutParams createParams(int below, int height) {
		int lh = Util.getInt(mContext, 20);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		lp.addRule(RelativeLayout.BELOW, below);
		lp.topMargin = lh / 2;
		lp.leftMargin = lh;
		lp.rightMargin = lh;
		return lp;
	}

	private void addText(int id, int below, String text) {
		TextView title = new TextView(mContext);
		title.setId(id);
		title.setLayoutParams(createParams(below, LayoutParams.WRAP_CONTENT));
		title.setTextSize(Util.getTextSize(mContext, 20));
		title.setTextColor(Util.getColor(mContext, "dcn_title_button_choosed"));
		title.setText(text);
		addView(title);
	}

	/**
	 * 问题列表，盖在密保问题下方
	 */
	private void initListView() {
		mListView = new LinearLayout(mContext);
		mListView.setOrientation(LinearLayout.VERTICAL);
		// Anchored under the selector with the same side margins, and with the top gap removed so
		// the list starts right at the selector's lower edge.
		LayoutParams lp = createParams(ID_QUESTION, LayoutParams.WRAP_CONTENT);
		lp.topMargin = 0;
		mListView.setLayoutParams(lp);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setVisibility(View.GONE);
		addView(mListView);
		int h = Util.getInt(mContext, 50);
		// final lets each item's click listener capture its own question string.
		for (final String question : QUESTIONS) {
			TextView item = new TextView(mContext);
			item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(Util.getInt(mContext, 48), 0, 0, 0);
			item.setTextSize(Util.getTextSize(mContext, 18));
			item.setTextColor(Util.getColor(mContext, "dcn_title_button_unchoosed"));
			item.setBackgroundResource(Util.getDrawableId(mContext, "dcn_select_login_user_item"));
			item.setText(question);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mQuestion.getTextView().setText(question);
					hideListView();
				}
			});
			mListView.addView(item);
		}
	}

	/**
	 * Clearing the question text leaves the selector showing the hint set in the constructor, and
	 * hideListView also resets the opened marker.
	 */
	private void show(String title, String button) {
		mDetailTitle.setTitle(title);
		mButton.setText(button);
		mQuestion.getTextView().setText("");
		mAnswer.setText("");
		hideListView();
	}

	public void showBind() {
		show("  绑定密保", "确认绑定");
	}

	public void showChange() {
		show("  更换密保", "确认修改");
	}

	/**
	 * Public, so the host can also close the list; it updates the visibility and setOpened
	 * together.
	 */
	public void hideListView() {
		mListView.setVisibility(View.GONE);
		mQuestion.setOpened(false);
	}

	/**
	 * Returns empty text until a question is picked, because show clears it.
	 */
	public String getQuestion() {
		return mQuestion.getTextView().getText();
	}

	public String getAnswer() {
		return mAnswer.getText();
	}

	public void setOnBackListener(OnClickListener l) {
		mDetailTitle.setOnBackListener(l);
	}

	public void setOnButtonListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}

	public void hideKeyboard() {
		mAnswer.hideKeyboard();
	}
}
