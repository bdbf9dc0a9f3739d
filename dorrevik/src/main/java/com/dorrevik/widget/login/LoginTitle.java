/*
 * Draws a two-tab header, login on the left and registration on the right, over a background bar
 * 460 wide in Util.getInt units. Each tab has its own background, a centred label and a small tag
 * strip; refresh picks which tab's background and tag are shown and which label gets the chosen
 * colour. Taps land on two invisible hit views whose listeners callers set. Those listeners do not
 * call refresh themselves, so a caller switching tabs must call refresh to move the highlight.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.util.Util;

public class LoginTitle extends RelativeLayout {
	private Context mContext;

	private View mTitleleftBg;
	private View mTitleRightBg;
	private View mTitleleftTag;
	private View mTitleRightTag;

	private View mTitleleft;
	private View mTitleRight;
	private TextView mTitleleftText;
	private TextView mTitleRightText;
	private int mWidth;
	private boolean mIsLeft = true;

	public LoginTitle(Context context) {
		super(context);
		mContext = context;
		// Every horizontal position below is measured from this width; the right-hand pieces are
		// placed by subtracting from it.
		mWidth = Util.getInt(mContext, 460);
		initTitle();
	}

	private void initTitle() {

		View titleBg = new View(mContext);
		int tgH = Util.getInt(mContext, 45);
		int tgT = Util.getInt(mContext, 10);
		RelativeLayout.LayoutParams tgLP = new RelativeLayout.LayoutParams(
				mWidth, tgH);

		tgLP.topMargin = tgT;

		titleBg.setLayoutParams(tgLP);
		titleBg.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_login_title_bg"));
		this.addView(titleBg);
		// Button
		int tbW = Util.getInt(mContext, 210);
		int tbH = Util.getInt(mContext, 45);
		// Tab backgrounds are 55 tall while the bar and labels are 45 tall and start 10 down, so a
		// selected background rises 10 above the bar and both end at the same bottom edge.
		int tbgH = Util.getInt(mContext, 55);
		int tbC = Util.getInt(mContext, 15);
		mTitleleftBg = new View(mContext);
		RelativeLayout.LayoutParams tbglLP = new RelativeLayout.LayoutParams(
				tbW, tbgH);

		tbglLP.leftMargin = tbC;

		mTitleleftBg.setLayoutParams(tbglLP);
		mTitleleftBg.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_login_title_button"));
		this.addView(mTitleleftBg);

		mTitleRightBg = new View(mContext);

		RelativeLayout.LayoutParams tbgrLP = new RelativeLayout.LayoutParams(
				tbW, tbgH);

		// With the unscaled figures, 460 − 15 − 210 = 235, so the right tab leaves the same 15 gap
		// at the right end that tbC leaves at the left.
		tbgrLP.leftMargin = mWidth - tbC - tbW;

		mTitleRightBg.setLayoutParams(tbgrLP);
		mTitleRightBg.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_login_title_button"));
		addView(mTitleRightBg);

		mTitleleftText = new TextView(mContext);

		RelativeLayout.LayoutParams tblLP = new RelativeLayout.LayoutParams(
				tbW, tbH);

		tblLP.leftMargin = tbC;
		// Using the bar's top offset keeps each 45-tall label exactly over the bar.
		tblLP.topMargin = tgT;

		mTitleleftText.setLayoutParams(tblLP);
		mTitleleftText.setText("登录游戏");
		mTitleleftText.setTextSize(Util.getTextSize(mContext, 22));
		mTitleleftText.setGravity(Gravity.CENTER);
		this.addView(mTitleleftText);

		mTitleRightText = new TextView(mContext);

		RelativeLayout.LayoutParams tbrLP = new RelativeLayout.LayoutParams(
				tbW, tbH);

		tbrLP.leftMargin = mWidth - tbC - tbW;
		tbrLP.topMargin = tgT;

		mTitleRightText.setLayoutParams(tbrLP);
		mTitleRightText.setText("注册账号");
		mTitleRightText.setTextSize(Util.getTextSize(mContext, 22));
		mTitleRightText.setGravity(Gravity.CENTER);
		mTitleRightText.setTextColor(Util.getColor(mContext,
				"dcn_title_button_unchoosed"));
		this.addView(mTitleRightText);

		// tag

		int ttW = Util.getInt(mContext, 100);
		int ttH = Util.getInt(mContext, 6);

		mTitleleftTag = new View(mContext);

		RelativeLayout.LayoutParams ttlLP = new RelativeLayout.LayoutParams(
				ttW, ttH);

		// Centres the 100-wide tag under the 210-wide tab: (210 − 100) / 2 + 15 = 70 in unscaled
		// figures.
		ttlLP.leftMargin = (tbW - ttW) / 2 + tbC;

		mTitleleftTag.setLayoutParams(ttlLP);
		mTitleleftTag.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_login_title_tag"));
		this.addView(mTitleleftTag);

		mTitleRightTag = new View(mContext);

		RelativeLayout.LayoutParams ttrLP = new RelativeLayout.LayoutParams(
				ttW, ttH);
		// The right tag mirrors the left one from the parent's right edge with the same 70 margin,
		// instead of using a computed left margin.
		ttrLP.addRule(ALIGN_PARENT_RIGHT);

		ttrLP.rightMargin = (tbW - ttW) / 2 + tbC;

		mTitleRightTag.setLayoutParams(ttrLP);
		mTitleRightTag.setBackgroundResource(Util.getDrawableId(mContext,
				"dcn_login_title_tag"));
		this.addView(mTitleRightTag);

		// buttons

		mTitleleft = new View(mContext);
		// The left hit view covers half the width and is added after the full-width right one, so
		// it sits on top and takes taps on the left half, leaving the rest to the right view. With
		// the addView order swapped, the right view would cover the left one once both have
		// listeners.
		mTitleleft.setLayoutParams(new RelativeLayout.LayoutParams(mWidth / 2,
				tbgH));
		mTitleRight = new View(mContext);
		RelativeLayout.LayoutParams trLP = new RelativeLayout.LayoutParams(
				mWidth, tbgH);
		mTitleRight.setLayoutParams(trLP);
		this.addView(mTitleRight);
		addView(mTitleleft);
		// Starts with the login tab selected.
		refresh(true);
	}

	/**
	 * Stores the choice for isLeft and shows only the matching background and tag; the hidden
	 * pieces use GONE, while the fixed margins keep the visible ones in place.
	 */
	public void refresh(boolean isLeft) {
		mIsLeft = isLeft;

		if (mIsLeft) {
			mTitleleftBg.setVisibility(View.VISIBLE);
			mTitleRightBg.setVisibility(View.GONE);
			mTitleleftTag.setVisibility(View.VISIBLE);
			mTitleRightTag.setVisibility(View.GONE);
			mTitleleftText.setTextColor(Util.getColor(mContext,
					"dcn_title_button_choosed"));
			mTitleRightText.setTextColor(Util.getColor(mContext,
					"dcn_title_button_unchoosed"));
		} else
		{
			mTitleRightBg.setVisibility(View.VISIBLE);
			mTitleleftBg.setVisibility(View.GONE);
			mTitleleftTag.setVisibility(View.GONE);
			mTitleRightTag.setVisibility(View.VISIBLE);
			mTitleleftText.setTextColor(Util.getColor(mContext,
					"dcn_title_button_unchoosed"));
			mTitleRightText.setTextColor(Util.getColor(mContext,
					"dcn_title_button_choosed"));
		}
	}

	public boolean isLeft() {
		return mIsLeft;
	}

	public void setLeftButtonOnClickListener(OnClickListener l) {
		mTitleleft.setOnClickListener(l);
	}

	public void setRightButtonOnClickListener(OnClickListener l) {
		mTitleRight.setOnClickListener(l);
	}

}
