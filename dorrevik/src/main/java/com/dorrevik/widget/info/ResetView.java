/*
 * Builds a password-change form in code: a title bar, a label and password field for the old
 * password, another pair for the new one, and a confirm button, stacked top to bottom. Each view
 * is placed BELOW the one before it by id. Callers attach back and confirm listeners, read both
 * entries through the getters, call onShow to clear them when the form appears, and hideKeyboard
 * when leaving. The confirm listener also fires from the new-password field's editor action, so
 * pressing done acts like tapping the button.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;
import com.dorrevik.widget.base.SdkEditText;

public class ResetView extends RelativeLayout {
	private SdkDetailTitle mDetailTitle;
	private SdkEditText mOld;
	private SdkEditText mNew;
	private Button mButton;

	public ResetView(Context context) {
		super(context);
		
		// These ids chain the layout: each child's params name the id of the view above it in a
		// BELOW rule, so every id must stay unique within this layout.
		final int ID_1 = 1001;
		final int ID_2 = 1002;
		final int ID_3 = 1003;
		final int ID_4 = 1004;
		final int ID_5 = 1005;

		// lh is the base spacing unit. Labels and fields sit lh/2 below their neighbour with lh
		// side margins, while the button uses lh*2 on top and lh*5 on each side, so it is narrower
		// than the fields.
		int lh = Util.getInt(context, 20);
		final int size = Util.getTextSize(context, 20);
		final int eSize = Util.getTextSize(context, 18);
		final int color = Util.getColor(context, "dcn_title_button_choosed");
		final int hintColor = Util.getColor(context, "dcn_hint");
		// eh is the fixed height shared by both fields and the button.
		int eh = Util.getInt(context, 50);

		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_1);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mDetailTitle.setLayoutParams(params);
		mDetailTitle.setTitle("  修改密码");
		addView(mDetailTitle);
		
		TextView title = new TextView(context);
		title.setId(ID_2);
		LayoutParams titlep = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titlep.addRule(RelativeLayout.BELOW,ID_1);
		titlep.topMargin = lh / 2;
		titlep.leftMargin = lh;
		titlep.rightMargin = lh;
		title.setTextSize(size);
		title.setTextColor(color);
		title.setText("旧密码：");
		title.setLayoutParams(titlep);
		addView(title);
		
		mOld = new SdkEditText(context);
		mOld.setId(ID_3);
		mOld.getEditText().setSingleLine(true);
		mOld.getEditText().setEllipsize(TruncateAt.END);
		mOld.getEditText().setTextSize(eSize);
		mOld.getEditText().setHintTextColor(hintColor);
		mOld.getEditText().setHint("密码（6-16位）");
		mOld.setPasswordType();
		mOld.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		mOld.setIcon(Util.getDrawableId(context, "dcn_password"));
		mOld.setMaxLength(16);
		
		LayoutParams etp = new LayoutParams(
				LayoutParams.MATCH_PARENT, eh);
		etp.addRule(RelativeLayout.BELOW,ID_2);
		etp.topMargin = lh / 2;
		etp.leftMargin = lh;
		etp.rightMargin = lh;
		mOld.setLayoutParams(etp);
		addView(mOld);
		
		TextView title2 = new TextView(context);
		title2.setId(ID_4);
		LayoutParams title2p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title2p.addRule(RelativeLayout.BELOW,ID_3);
		title2p.topMargin = lh / 2;
		title2p.leftMargin = lh;
		title2p.rightMargin = lh;
		title2.setTextSize(size);
		title2.setTextColor(color);
		title2.setText("新密码：");
		title2.setLayoutParams(title2p);
		addView(title2);
		
		mNew = new SdkEditText(context);
		mNew.setId(ID_5);
		mNew.getEditText().setSingleLine(true);
		mNew.getEditText().setEllipsize(TruncateAt.END);
		mNew.getEditText().setTextSize(eSize);
		mNew.getEditText().setHintTextColor(hintColor);
		mNew.getEditText().setHint("密码（6-16位）");
		mNew.setPasswordType();
		mNew.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		mNew.setIcon(Util.getDrawableId(context, "dcn_password"));
		mNew.setMaxLength(16);
		
		LayoutParams etp2 = new LayoutParams(
				LayoutParams.MATCH_PARENT, eh);
		etp2.addRule(RelativeLayout.BELOW,ID_4);
		etp2.topMargin = lh / 2;
		etp2.leftMargin = lh;
		etp2.rightMargin = lh;
		mNew.setLayoutParams(etp2);
		addView(mNew);

		// The button has no id because no view is positioned below it.
		mButton = new Button(context);
		LayoutParams btnp = new LayoutParams(
				LayoutParams.MATCH_PARENT, eh);
		btnp.addRule(RelativeLayout.BELOW,ID_5);
		btnp.topMargin = lh * 2;
		btnp.leftMargin = lh * 5;
		btnp.rightMargin = lh * 5;
		mButton.setLayoutParams(btnp);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText("确认修改");
		mButton.setTextSize(size);
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(Util.getDrawableId(context,
				"dcn_select_login_button_blue"));
		addView(mButton);
	}

	/**
	 * Forwards to the title bar, which owns the back control.
	 */
	public void setOnBackListener(OnClickListener l) {
		mDetailTitle.setOnBackListener(l);
	}

	/**
	 * Returns the field text as given; no length or empty check happens here, so the caller must
	 * validate.
	 */
	public String getOldPwd() {
		return mOld.getText();
	}

	public String getNewPwd() {
		return mNew.getText();
	}

	
	/**
	 * The editor listener runs on IME_ACTION_DONE or IME_NULL and calls l.onClick with a null
	 * view, so the listener must not rely on its argument. Returning false leaves the event
	 * unconsumed, so the default editor handling still runs.
	 */
	public void setOnButtonListener(final OnClickListener l){
		mButton.setOnClickListener(l);
		mNew.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE||actionId ==EditorInfo.IME_NULL) {
					l.onClick(null);
				}
				return false;
			}
		});
	}
	
	/**
	 * Clears both fields so that showing the form again does not expose earlier input; call it
	 * each time the view is displayed.
	 */
	public void onShow() {
		mOld.setText("");
		mNew.setText("");
	}

	/**
	 * Both fields are asked to hide the keyboard because either one may hold focus.
	 */
	public void hideKeyboard() {
		mOld.hideKeyboard();
		mNew.hideKeyboard();
	}
}
