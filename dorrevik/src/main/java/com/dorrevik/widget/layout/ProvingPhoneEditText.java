/*
 * Builds, in code, a row with a text field and a code-request button pinned to its right, for
 * entering a phone number. The button starts unclickable with its disabled background, and
 * setProvingAble switches both together. setProvingListener gives one listener to the button and
 * to the keyboard's done or enter action. The keyboard route fires only while the button is
 * clickable, so setProvingAble governs both routes.
 */
package com.dorrevik.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

public class ProvingPhoneEditText extends RelativeLayout{

	private Context mContext;
	private Button mProvingPhone;
	private SdkEditText mEditText;
	
	public ProvingPhoneEditText(Context context) {
		super(context);
		mContext = context;

		this.setGravity(Gravity.CENTER_VERTICAL);
		
		mProvingPhone = new Button(mContext);
		int pw = Util.getInt(mContext, 106);
		int ph = Util.getInt(mContext, 42);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(pw, ph);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.topMargin = Util.getInt(mContext, 4);
		p.rightMargin = p.topMargin;
		
		mProvingPhone.setLayoutParams(p);
		mProvingPhone.setTextSize(Util.getTextSize(mContext, 18));
		mProvingPhone.setTextColor(Color.WHITE);
		mProvingPhone.setText("获得验证码");
		mProvingPhone
				.setBackgroundResource(R.drawable.dcn_proving_phone_invisible);
		// Starts off, so neither a tap nor the keyboard can request a code until
		// setProvingAble(true).
		mProvingPhone.setClickable(false);
		addView(mProvingPhone);
		
		mEditText = new SdkEditText(mContext);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		l.topMargin = Util.getInt(mContext, 4);
		mEditText.setLayoutParams(l);
		mEditText.setGravity(Gravity.CENTER);
		addView(mEditText);
	}
	
	public SdkEditText getSdkEditText() {
		return mEditText;
	}
	
	public void setProvingListener(final OnClickListener l) {
		// View.setOnClickListener turns clickable on, so the prior state is saved and put back;
		// without this, attaching a listener would enable the button.
		boolean able = mProvingPhone.isClickable();
		mProvingPhone.setOnClickListener(l);
		mProvingPhone.setClickable(able);
		mEditText.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((actionId==EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_NULL) && mProvingPhone.isClickable()) {
					// The listener receives a null view here, so it must not rely on its argument.
					l.onClick(null);
				}
				// Returning false lets the editor's default handling of the action run too.
				return false;
			}
		});
	}
	
	public void setProvingAble(boolean is) {
		// Clickable state and background change together, so the look matches what a tap does.
		mProvingPhone.setClickable(is);
		if(is) {
			mProvingPhone.setBackgroundResource(R.drawable.dcn_select_login_button_proving);
		} else {
			mProvingPhone.setBackgroundResource(R.drawable.dcn_proving_phone_invisible);
		}
	}
}
