/*
 * Builds a payment-password form in a RelativeLayout: a detail title, two label and password-field
 * pairs, and a confirm button, each placed BELOW the previous one by its fixed id. The public
 * constructor fills in set-password texts, while the protected one lets a subclass swap the title,
 * the first label, the first hint and the button text. Callers attach back and button listeners,
 * read both fields with getPwd and getRePwd, and call onShow to clear them.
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
 * 设置支付密码
 */
public class PayPasswordSetView extends RelativeLayout {

	/**
	 * These ids only need to be unique inside this layout, because the BELOW rules are resolved
	 * among its own children.
	 */
	private static final int ID_TITLE = 1001;
	private static final int ID_TEXT_PWD = 1002;
	private static final int ID_EDIT_PWD = 1003;
	private static final int ID_TEXT_RE_PWD = 1004;
	private static final int ID_EDIT_RE_PWD = 1005;

	private Context mContext;
	private SdkDetailTitle mDetailTitle;
	private SdkEditText mPwd;
	private SdkEditText mRePwd;
	private Button mButton;

	public PayPasswordSetView(Context context) {
		this(context, "  设置支付密码", "支付密码：", "支付密码（6-16位）", "确认设置");
	}

	/**
	 * mContext must be assigned before addText and addEdit run, because both build their views
	 * from it rather than from the parameter.
	 */
	protected PayPasswordSetView(Context context, String titleText, String pwdText, String pwdHint, String buttonText) {
		super(context);
		mContext = context;

		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_TITLE);
		mDetailTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mDetailTitle.setTitle(titleText);
		addView(mDetailTitle);

		addText(ID_TEXT_PWD, ID_TITLE, pwdText);
		mPwd = addEdit(ID_EDIT_PWD, ID_TEXT_PWD, pwdHint);
		addText(ID_TEXT_RE_PWD, ID_EDIT_PWD, "重复密码：");
		mRePwd = addEdit(ID_EDIT_RE_PWD, ID_TEXT_RE_PWD, "再次输入支付密码");

		// lh is the base spacing: the button sits 2*lh below the repeat field and is inset 5*lh on
		// each side, which makes it narrower than the fields with their lh insets.
		int lh = Util.getInt(context, 20);
		mButton = new Button(context);
		LayoutParams btnp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(context, 50));
		btnp.addRule(RelativeLayout.BELOW, ID_EDIT_RE_PWD);
		btnp.topMargin = lh * 2;
		btnp.leftMargin = lh * 5;
		btnp.rightMargin = lh * 5;
		mButton.setLayoutParams(btnp);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText(buttonText);
		mButton.setTextSize(Util.getTextSize(context, 20));
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(Util.getDrawableId(context, "dcn_select_login_button_blue"));
		addView(mButton);
	}

	/**
	 * Adds a full-width label below the view whose id is below, with half-lh top spacing and lh
	 * side insets.
	 */
	private void addText(int id, int below, String text) {
		int lh = Util.getInt(mContext, 20);
		TextView title = new TextView(mContext);
		title.setId(id);
		LayoutParams titlep = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titlep.addRule(RelativeLayout.BELOW, below);
		titlep.topMargin = lh / 2;
		titlep.leftMargin = lh;
		titlep.rightMargin = lh;
		title.setLayoutParams(titlep);
		title.setTextSize(Util.getTextSize(mContext, 20));
		title.setTextColor(Util.getColor(mContext, "dcn_title_button_choosed"));
		title.setText(text);
		addView(title);
	}

	/**
	 * Adds a password field capped at 16 characters below the given view and returns it, so the
	 * caller can keep a reference for reading its text.
	 */
	private SdkEditText addEdit(int id, int below, String hint) {
		int lh = Util.getInt(mContext, 20);
		SdkEditText edit = new SdkEditText(mContext);
		edit.setId(id);
		edit.getEditText().setTextSize(Util.getTextSize(mContext, 18));
		edit.setHint(hint);
		edit.setPasswordType();
		edit.setMaxLength(16);
		edit.setIcon(Util.getDrawableId(mContext, "dcn_password"));
		edit.setBackgroundResource(Util.getDrawableId(mContext, "dcn_edit"));
		LayoutParams etp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(mContext, 50));
		etp.addRule(RelativeLayout.BELOW, below);
		etp.topMargin = lh / 2;
		etp.leftMargin = lh;
		etp.rightMargin = lh;
		edit.setLayoutParams(etp);
		addView(edit);
		return edit;
	}

	public void setOnBackListener(OnClickListener l) {
		mDetailTitle.setOnBackListener(l);
	}

	public void setOnButtonListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}

	public String getPwd() {
		return mPwd.getText();
	}

	public String getRePwd() {
		return mRePwd.getText();
	}

	/**
	 * Clears both fields so a reopened form does not show the previous entry.
	 */
	public void onShow() {
		mPwd.setText("");
		mRePwd.setText("");
	}

	public void hideKeyboard() {
		mPwd.hideKeyboard();
		mRePwd.hideKeyboard();
	}
}
