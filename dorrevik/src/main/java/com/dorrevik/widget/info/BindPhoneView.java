/*
 * Stacks a series of rows below a SdkDetailTitle, each placed BELOW the one before it by ID: an
 * instruction line, a phone field with a code-request control, a code field and a confirm button.
 * One layout serves five flows. Each public show* method sets the title, the instruction and the
 * button text, and all of them go through the shared show, which clears both fields and disables
 * the code request. The host wires up the back, confirm and code-request clicks through the
 * listener setters and reads the entered phone and code back as strings.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;
import com.dorrevik.widget.base.SdkEditText;

/**
 * 手机号码：绑定、换绑，以及用已绑定的手机验证
 */
public class BindPhoneView extends RelativeLayout {

	/**
	 * These IDs form the chain used by the BELOW rules, where each child refers to the one above
	 * it; removing a view or changing its ID breaks the placement of the views under it.
	 */
	private static final int ID_TITLE = 1001;
	private static final int ID_TEXT = 1002;
	private static final int ID_PHONE = 1003;
	private static final int ID_CODE = 1004;

	private SdkDetailTitle mDetailTitle;
	private TextView mText;
	private ProvingPhoneEditText mPhone;
	private SdkEditText mCode;
	private Button mButton;

	public BindPhoneView(Context context) {
		super(context);

		// lh is the base spacing unit: half of it separates the rows, and the button uses twice it
		// for its top margin and five times it for its side margins. eh is the height shared by
		// both fields and the button.
		int lh = Util.getInt(context, 20);
		int eh = Util.getInt(context, 50);

		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_TITLE);
		mDetailTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mDetailTitle);

		mText = new TextView(context);
		mText.setId(ID_TEXT);
		LayoutParams tp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tp.addRule(RelativeLayout.BELOW, ID_TITLE);
		tp.topMargin = lh / 2;
		tp.leftMargin = lh;
		tp.rightMargin = lh;
		mText.setLayoutParams(tp);
		mText.setTextSize(Util.getTextSize(context, 20));
		mText.setTextColor(Util.getColor(context, "dcn_title_button_choosed"));
		addView(mText);

		mPhone = new ProvingPhoneEditText(context);
		mPhone.setId(ID_PHONE);
		LayoutParams pp = new LayoutParams(LayoutParams.MATCH_PARENT, eh);
		pp.addRule(RelativeLayout.BELOW, ID_TEXT);
		pp.topMargin = lh / 2;
		pp.leftMargin = lh;
		pp.rightMargin = lh;
		mPhone.setLayoutParams(pp);
		mPhone.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		SdkEditText phone = mPhone.getSdkEditText();
		phone.setIcon(Util.getDrawableId(context, "dcn_phone"));
		phone.setHint("手机号码");
		phone.setNumberType();
		// Caps the phone field at 11 characters, and the number input type set just above limits
		// typing to digits.
		phone.setMaxLength(11);
		addView(mPhone);

		mCode = new SdkEditText(context);
		mCode.setId(ID_CODE);
		LayoutParams cp = new LayoutParams(LayoutParams.MATCH_PARENT, eh);
		cp.addRule(RelativeLayout.BELOW, ID_PHONE);
		cp.topMargin = lh / 2;
		cp.leftMargin = lh;
		cp.rightMargin = lh;
		mCode.setLayoutParams(cp);
		mCode.setBackgroundResource(Util.getDrawableId(context, "dcn_edit"));
		mCode.setIcon(Util.getDrawableId(context, "dcn_proving"));
		mCode.setHint("验证码（6位数字）");
		mCode.setNumberType();
		// Six characters, matching the six-digit code named in the hint.
		mCode.setMaxLength(6);
		addView(mCode);

		mButton = new Button(context);
		LayoutParams btnp = new LayoutParams(LayoutParams.MATCH_PARENT, eh);
		btnp.addRule(RelativeLayout.BELOW, ID_CODE);
		btnp.topMargin = lh * 2;
		btnp.leftMargin = lh * 5;
		btnp.rightMargin = lh * 5;
		mButton.setLayoutParams(btnp);
		mButton.setGravity(Gravity.CENTER);
		mButton.setTextSize(Util.getTextSize(context, 20));
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(Util.getDrawableId(context, "dcn_select_login_button_blue"));
		addView(mButton);
	}

	private void show(String title, String text, String button) {
		mDetailTitle.setTitle(title);
		mText.setText(text);
		mButton.setText(button);
		// Both fields are cleared on every show, so input from an earlier flow does not carry
		// over.
		mPhone.getSdkEditText().setText("");
		mCode.setText("");
		// The code request starts disabled each time a flow is shown; only setProvingAble turns it
		// back on.
		mPhone.setProvingAble(false);
	}

	public void showBind() {
		show("  绑定手机", "请输入要绑定的手机号码，获取并填写验证码：", "确认绑定");
	}

	public void showChange() {
		show("  更换手机", "请输入新的手机号码，获取并填写验证码：", "确认换绑");
	}

	/**
	 * Apart from the title, the text here is the same as in showPayPwdProving and
	 * showQuestionProving; all three ask for the phone number already bound.
	 */
	public void showPhoneProving() {
		show("  更换手机", "请输入已绑定的手机号码，获取验证码进行验证：", "下一步");
	}

	public void showPayPwdProving() {
		show("  修改支付密码", "请输入已绑定的手机号码，获取验证码进行验证：", "下一步");
	}

	public void showQuestionProving() {
		show("  更换密保", "请输入已绑定的手机号码，获取验证码进行验证：", "下一步");
	}

	/**
	 * Exposes the phone field's inner EditText so callers can read it or attach listeners to it
	 * directly.
	 */
	public EditText getPhoneEditText() {
		return mPhone.getSdkEditText().getEditText();
	}

	public String getPhone() {
		return mPhone.getSdkEditText().getText();
	}

	public String getCode() {
		return mCode.getText();
	}

	public void setProvingAble(boolean is) {
		mPhone.setProvingAble(is);
	}

	public void setProvingListener(OnClickListener l) {
		mPhone.setProvingListener(l);
	}

	public void setOnBackListener(OnClickListener l) {
		mDetailTitle.setOnBackListener(l);
	}

	public void setOnButtonListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}

	/**
	 * Both fields are in the same window, so both calls go to the same input method for that
	 * window.
	 */
	public void hideKeyboard() {
		mPhone.getSdkEditText().hideKeyboard();
		mCode.hideKeyboard();
	}
}
