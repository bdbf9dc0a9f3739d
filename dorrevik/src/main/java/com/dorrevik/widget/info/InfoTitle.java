/*
 * Shows a horizontal row of four title buttons built from the parallel TEXTS and ICONS arrays,
 * each icon paired with a "_choosed" drawable for its selected state. setPosition keeps one button
 * selected, and onPort and onLand give every button equal width through weight 1, with a height
 * that depends on orientation.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.widget.LinearLayout;

import com.dorrevik.util.Util;

/**
 * 会员中心顶部的四个导航方块
 */
public class InfoTitle extends LinearLayout {

	/**
	 * Must stay the same length as ICONS, because the button array takes its size from TEXTS and
	 * indexes ICONS with the same index.
	 */
	private static final String[] TEXTS = { "我的账户", "消息", "游戏", "更多" };
	private static final String[] ICONS = { "dcn_title_main", "dcn_title_msg", "dcn_title_game", "dcn_title_more" };

	private Context mContext;
	private InfoTitleButton[] mButtons = new InfoTitleButton[TEXTS.length];

	public InfoTitle(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i] = new InfoTitleButton(context);
			mButtons[i].setIcon(Util.getDrawableId(context, ICONS[i]),
					Util.getDrawableId(context, ICONS[i] + "_choosed"));
			mButtons[i].setText(TEXTS[i]);
			addView(mButtons[i]);
		}
		mButtons[mButtons.length - 1].hideLine();
		setPosition(0);
	}

	public void setOnClickListener(int index, OnClickListener l) {
		mButtons[index].setOnClickListener(l);
	}

	/**
	 * 选中对应的方块，二级页面的位置不改变选中状态
	 */
	public void setPosition(int position) {
		// Positions of 4 or more are ignored and the selection stays as it was; a negative
		// position matches no index, so every button is deselected.
		if (position >= mButtons.length) {
			return;
		}
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i].setChoosed(i == position);
		}
	}

	public void onPort() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, Util.getInt(mContext, 110), 1);
		for (InfoTitleButton button : mButtons) {
			button.setLayoutParams(lp);
			button.onPort();
		}
	}

	public void onLand() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, Util.getInt(mContext, 80), 1);
		for (InfoTitleButton button : mButtons) {
			button.setLayoutParams(lp);
			button.onLand();
		}
	}
}
