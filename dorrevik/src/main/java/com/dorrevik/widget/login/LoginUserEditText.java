/*
 * Builds a username field with a tappable strip on its right, which callers use to open or close a
 * list of accounts. The strip is a fixed-width RelativeLayout holding a small arrow view, and the
 * field sits left of it through the shared ID_OPEN id. The arrow starts hidden with no background,
 * so callers need setOpenVisibility(true) and setOpened to show it.
 */
package com.dorrevik.widget.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

/**
 * 用户名输入框，右侧可展开已登录过的账号
 */
@SuppressLint("ViewConstructor")
public class LoginUserEditText extends RelativeLayout {

	/**
	 * Shared by the strip and the field's LEFT_OF rule; it must stay unique among this layout's
	 * children.
	 */
	private static final int ID_OPEN = 1002;

	private Context mContext;

	private SdkEditText mEditText;
	private RelativeLayout mOpenClick;
	private View mOpen;

	public LoginUserEditText(Context context) {
		super(context);
		mContext = context;

		setGravity(Gravity.CENTER_VERTICAL);

		// initOpen runs first, so the strip already carries ID_OPEN when the field's rule names
		// it.
		initOpen();
		initEdit();
	}

	private void initOpen() {
		mOpenClick = new RelativeLayout(mContext);
		mOpenClick.setId(ID_OPEN);
		int openWidth = Util.getInt(mContext, 50);
		LayoutParams lp = new LayoutParams(openWidth,
				LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mOpenClick.setLayoutParams(lp);
		mOpenClick.setGravity(Gravity.CENTER);
		addView(mOpenClick);

		int w = Util.getInt(mContext, 16);

		mOpen = new View(mContext);
		// Hiding only the arrow leaves the strip in place, so it still takes its width and
		// receives taps.
		mOpen.setVisibility(View.GONE);
		LayoutParams oLP = new LayoutParams(w, w);
		mOpen.setLayoutParams(oLP);
		mOpenClick.addView(mOpen);
	}

	private void initEdit() {
		mEditText = new SdkEditText(mContext);
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.addRule(LEFT_OF, ID_OPEN);
		mEditText.setLayoutParams(lp);
		addView(mEditText);

		mEditText.setIcon(Util.getDrawableId(mContext, "dcn_user"));
		mEditText.setHint("请输入用户名");
		mEditText.setEnglishType();
	}

	public void setOnOpenListener(OnClickListener l) {
		mOpenClick.setOnClickListener(l);
	}

	/**
	 * true shows the hide image and false the open image; before either call the arrow has no
	 * background.
	 */
	public void setOpened(boolean is) {
		if (is) {
			mOpen.setBackgroundResource(Util.getDrawableId(mContext, "dcn_hide_user"));
		} else {
			mOpen.setBackgroundResource(Util.getDrawableId(mContext, "dcn_open_user"));
		}
	}

	public void setOpenVisibility(boolean is) {
		if (is) {
			mOpen.setVisibility(View.VISIBLE);
		} else {
			mOpen.setVisibility(View.GONE);
		}
	}

	public SdkEditText getSdkEditText() {
		return mEditText;
	}
}
