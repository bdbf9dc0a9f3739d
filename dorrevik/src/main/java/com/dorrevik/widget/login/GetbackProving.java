/*
 * Builds the password-recovery panel in code: an account field near the top, a heading text, and a
 * bottom row with a back button on the left and a next button on the right, all placed by
 * RelativeLayout rules that refer to fixed child ids. Callers read and prefill the account through
 * getUser and setUser, and hook the next action through setOnButtonClick. onError swaps the field
 * for an error message with an icon, built on first use, and disables the next button. onShow
 * reverses that, so the two calls toggle one shared set of views.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

public class GetbackProving extends RelativeLayout {
	/**
	 * Fixed ids let the RelativeLayout rules below position siblings against each other; they only
	 * need to be unique among this layout's children.
	 */
	private static final int ID_EDIT_USER = 1000;
	private static final int ID_BUTTON_LEFT = 1001;
	private static final int ID_BUTTON_RIGHT = 1002;
	private static final int ID_TEXT = 1003;
	private static final int ID_ERROR = 1004;

	private Context mContext;
	private LoginUserEditText mEditText;
	private Button mButtonLeft;
	private Button mButtonRight;
	private TextView mGetBackText;
	/**
	 * mGetbackError and mErrorIcon stay null until the first onError, and initErrorView always
	 * creates them together, so a null check on one covers both.
	 */
	private TextView mGetbackError;
	private View mErrorIcon;

	public GetbackProving(Context context) {
		super(context);
		mContext = context;
		initEdit();
		initButtons();
		initTextView();
		
	}

	private void initEdit() {
		int width = Util.getInt(mContext, 380);
		int height = Util.getInt(mContext, 50);

		mEditText = new LoginUserEditText(mContext);
		mEditText.setId(ID_EDIT_USER);
		LayoutParams lp = new LayoutParams(width, height);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = Util.getInt(mContext, 90);
		mEditText.setLayoutParams(lp);
		mEditText.setBackgroundResource(Util
				.getDrawableId(mContext, "dcn_edit"));
		mEditText.setOpenVisibility(false);
		mEditText.getSdkEditText().setMaxLength(100);
		addView(mEditText);
	}

	private void initButtons() {
		int bW = Util.getInt(mContext, 160);
		int bH = Util.getInt(mContext, 48);
		mButtonLeft = new Button(mContext);
		mButtonLeft.setId(ID_BUTTON_LEFT);
		mButtonLeft.setTextSize(Util.getTextSize(mContext, 22));

		LayoutParams blLP = new LayoutParams(bW, bH);
		blLP.leftMargin = Util.getInt(mContext, 40);
		blLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		blLP.bottomMargin = Util.getInt(mContext, 20) - 10;
		mButtonLeft.setLayoutParams(blLP);
		addView(mButtonLeft);
		
		mButtonRight = new Button(mContext);
		mButtonRight.setId(ID_BUTTON_RIGHT);
		mButtonRight.setTextSize(Util.getTextSize(mContext, 22));
		mButtonRight.setTextColor(Color.WHITE);
		LayoutParams brLP = new LayoutParams(bW, bH);
		brLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Aligning the top to the left button puts both buttons on one bottom row, and copying the
		// left margin into rightMargin mirrors the gaps at the two ends.
		brLP.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON_LEFT);
		brLP.rightMargin = blLP.leftMargin;
		mButtonRight.setLayoutParams(brLP);
		addView(mButtonRight);

		mButtonLeft.setText("返回登录");
		mButtonLeft.setTextColor(Util.getColor(mContext,
				"dcn_title_button_unchoosed"));

		mButtonLeft.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_select_login_button_lh"));

		mButtonRight.setText("下一步");
		mButtonRight.setTextColor(Color.WHITE);
		mButtonRight.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_select_login_button_blue"));

	}

	private void initTextView() {
		mGetBackText = new TextView(mContext);
		mGetBackText.setId(ID_TEXT);
		mGetBackText.setTextColor(Util.getColor(mContext,
				"dcn_title_button_unchoosed"));
		mGetBackText.setTextSize(Util.getTextSize(mContext, 22));
		mGetBackText.setText("找回您的密码");

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Aligning to the left button's edge lines the heading up with the row's left gap; no
		// vertical rule is set, so it sits 30 from the top of the layout.
		lp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON_LEFT);
		lp.topMargin = Util.getInt(mContext, 30);
		mGetBackText.setLayoutParams(lp);

		addView(mGetBackText);
	}

	/**
	 * Runs only from the first onError; places the message between the two buttons' outer edges
	 * below the heading, then lays a small icon over its top-left corner.
	 */
	private void initErrorView() {
		mGetbackError = new TextView(mContext);
		mGetbackError.setId(ID_ERROR);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON_LEFT);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, ID_BUTTON_RIGHT);
		lp.addRule(RelativeLayout.BELOW, ID_TEXT);
		lp.topMargin = Util.getInt(mContext, 28);
		lp.leftMargin = Util.getInt(mContext, 6);
		lp.rightMargin = lp.leftMargin;
		mGetbackError.setLayoutParams(lp);
		addView(mGetbackError);
		// The leading spaces leave room on the first line for the icon drawn over the message's
		// left edge; onError keeps the same prefix when it replaces the text.
		mGetbackError.setText("            抱歉！您的账号未采取安全措施，暂时不能为您找回密码。如有疑问请致电：010-55501234");
		mGetbackError.setTextSize(Util.getTextSize(mContext, 18));
		mGetbackError.setTextColor(Util.getColor(mContext,
				"dcn_title_button_choosed"));

		int w = Util.getInt(mContext, 16);
		mErrorIcon = new View(mContext);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, w);
		// Aligning left and top to the message's own id puts the icon over its first line, 24 and
		// 4 in from the corner.
		p.addRule(RelativeLayout.ALIGN_LEFT, ID_ERROR);
		p.addRule(RelativeLayout.ALIGN_TOP, ID_ERROR);
		p.leftMargin = Util.getInt(mContext, 24);
		p.topMargin = Util.getInt(mContext, 4);
		mErrorIcon.setLayoutParams(p);
		mErrorIcon.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_error_icon"));
		addView(mErrorIcon);
	}

	public Button getLeftButton() {
		return mButtonLeft;
	}

	public Button getRightButton() {
		return mButtonRight;
	}

	/**
	 * The same listener runs both from a tap on the next button and from the keyboard's done or
	 * enter action in the account field.
	 */
	public void setOnButtonClick(final OnClickListener l) {
		getRightButton().setOnClickListener(l);
		mEditText.getSdkEditText().getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE ||
						actionId == EditorInfo.IME_NULL) {
					// The keyboard path passes null as the view, so the listener must not rely on
					// its argument; returning false lets the field carry on with its default
					// handling of the action.
					l.onClick(null);
				}
				return false;
			}
		});
	}

	public void setUser(String user) {
		EditText et = mEditText.getSdkEditText().getEditText();
		et.setText(user);
		// Moves the cursor to the end of the prefilled text so typing continues after it.
		et.setSelection(et.getText().length());
	}

	/**
	 * Restores the input state: shows and focuses the field, hides the error pieces only if
	 * onError has built them, and re-enables the next button with its blue background.
	 */
	public void onShow() {
		mEditText.setVisibility(View.VISIBLE);
		mEditText.requestFocus();
		if (mGetbackError != null) {
			mGetbackError.setVisibility(View.GONE);
			mErrorIcon.setVisibility(View.GONE);
		}
		mButtonRight.setClickable(true);
		mButtonRight.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_select_login_button_blue"));
	}

	public String getUser() {
		return mEditText.getSdkEditText().getText();
	}

	/**
	 * Hides the field, shows the message (building it on the first call), and makes the next
	 * button unclickable with a different background until onShow. A null or empty error keeps the
	 * previous text, which on the first call is the built-in message.
	 */
	public void onError(String error) {
		mEditText.setVisibility(View.GONE);
		if (mGetbackError == null) {
			initErrorView();
		} else {
			mGetbackError.setVisibility(View.VISIBLE);
			mErrorIcon.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(error)) {
			mGetbackError.setText("            " + error);
		}
		mButtonRight.setClickable(false);
		mButtonRight.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_proving_phone_invisible"));
	}
	
	public void hideKeyboard() {
		mEditText.getSdkEditText().hideKeyboard();
	}

}
