/*
 * Lays out an input field with a fixed-size code-request button at its right edge; the field is
 * placed LEFT_OF the button, so it takes the remaining width. The button starts unclickable with
 * the inactive background, and setProvingAble switches clickability and background together.
 * setProvingListener wires the button and the keyboard's done or enter action to the same
 * listener, and the keyboard path fires only while the button is clickable.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

/**
 * 带有获取验证码按钮的SdkEditText
 *
 */
public class ProvingPhoneEditText extends RelativeLayout {
	private static final int ID_BUTTON=1001;
	private Context mContext;
	private SdkEditText mEditText;
	private Button mProvingPhone;
	
	public ProvingPhoneEditText(Context context){
		super(context);
		mContext=context;
		this.setGravity(Gravity.CENTER_VERTICAL);
		mProvingPhone=new Button(mContext);
		mProvingPhone.setId(ID_BUTTON);
		int pw=Util.getInt(mContext, 106);
		int ph=Util.getInt(mContext, 42);
		LayoutParams p=new LayoutParams(pw, ph);
		// The button is pinned to the right edge, with top and right margins equal to each other.
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.topMargin=Util.getInt(mContext, 4);
		p.rightMargin=p.topMargin;
		mProvingPhone.setLayoutParams(p);
		mProvingPhone.setTextSize(Util.getTextSize(mContext, 18));
		mProvingPhone.setTextColor(Color.WHITE);
		mProvingPhone.setText("获得验证码");
		mProvingPhone.setBackgroundResource(Util.getDrawableId(mContext, "dcn_proving_phone_invisible"));
		// Stays disabled until setProvingAble(true) is called.
		mProvingPhone.setClickable(false);
		this.addView(mProvingPhone);
		mEditText=new SdkEditText(mContext);
		LayoutParams l=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		l.addRule(RelativeLayout.LEFT_OF,ID_BUTTON);
		l.topMargin=Util.getInt(mContext, 4);
		l.rightMargin=Util.getInt(mContext, 4);
		mEditText.setLayoutParams(l);
		mEditText.setGravity(Gravity.CENTER);
		this.addView(mEditText);
	}
	/**
	 * 获得文本编辑框
	 * @return 获得内部包含的文本编辑框
	 */
	public SdkEditText getSdkEditText(){
		return mEditText;
	}
	/**
	 * 设置获取验证码事件,并且能在EditText中输入完成后能自动触发事件
	 * @param l 获取验证码事件
	 */
	public void setProvingListener(final OnClickListener l){
		// setOnClickListener makes a View clickable, so the previous state is saved and restored
		// to keep a disabled button disabled.
		boolean able = mProvingPhone.isClickable();
		mProvingPhone.setOnClickListener(l);
		mProvingPhone.setClickable(able);
		mEditText.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done and enter (IME_NULL) call the listener with a null view only while the
				// button is enabled; returning false leaves the action unconsumed.
				if ((actionId == EditorInfo.IME_ACTION_DONE||actionId ==EditorInfo.IME_NULL) && mProvingPhone.isClickable()) {
					l.onClick(null);
				}
				return false;
			}
		});
	}
	/**
	 * 设置获取验证码按钮是否能被点击
	 * @param is 能否点击
	 */
	public void setProvingAble(boolean is){
		mProvingPhone.setClickable(is);
		if(is){
			mProvingPhone.setBackgroundResource(Util.getDrawableId(mContext, "dcn_select_login_button_proving"));
		} else {
			mProvingPhone.setBackgroundResource(Util.getDrawableId(mContext, "dcn_proving_phone_invisible"));
		}
	}
}
