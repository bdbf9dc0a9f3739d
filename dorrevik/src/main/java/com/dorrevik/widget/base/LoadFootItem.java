/*
 * A list footer holding a button and a loading indicator, with at most one of them visible at a
 * time. Callers register the next and retry listeners, then switch states with showLoading,
 * showNextButton, showRetryButton or hide. Each button state attaches its listener to the button
 * only at the moment it is shown. Both children start hidden.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrevik.util.Util;

public class LoadFootItem extends LinearLayout {

	private LoadingItem mLoadingItem;

	private LoadButtonItem mButtonItem;

	private OnClickListener mNextListener;
	private OnClickListener mRetryListener;

	public LoadFootItem(Context context) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Util.getColor(context, "dcn_info_bg"));

		// Both children use this height; the button fills the width while the loading item wraps
		// its content.
		int h = Util.getInt(context, 60);

		mButtonItem = new LoadButtonItem(context);
		addView(mButtonItem);

		mLoadingItem = new LoadingItem(context);
		mLoadingItem.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, h));
		addView(mLoadingItem);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, h);
		mButtonItem.setLayoutParams(lp);

		mButtonItem.setVisibility(View.GONE);
		mLoadingItem.setVisibility(View.GONE);
	}

	public void showLoading() {
		mLoadingItem.setVisibility(View.VISIBLE);
		mButtonItem.setVisibility(View.GONE);
	}

	public void showNextButton() {
		mLoadingItem.setVisibility(View.GONE);

		mButtonItem.setVisibility(View.VISIBLE);
		mButtonItem.setText("加载更多信息...");
		// The listener is read at show time, so one set after this call only takes effect on the
		// next showNextButton.
		if (mNextListener != null) {
			mButtonItem.setOnButtonClickListener(mNextListener);
		} else {
			// With no next listener registered, an empty listener is passed instead of null.
			mButtonItem.setOnButtonClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Empty
				}
			});
		}
	}

	public void showRetryButton() {
		mLoadingItem.setVisibility(View.GONE);

		mButtonItem.setText("加载失败，点击重试...");
		mButtonItem.setVisibility(View.VISIBLE);

		// Same rule as the next button: the retry listener is picked up only when this state is
		// shown.
		if (mRetryListener != null) {
			mButtonItem.setOnButtonClickListener(mRetryListener);
		} else {
			mButtonItem.setOnButtonClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Empty
				}
			});
		}
	}

	public void setOnNextButtonClickListener(OnClickListener l) {
		// Stored only; the button is not touched until the next showNextButton call.
		mNextListener = l;
	}

	public void setOnRetryButtonClickListener(OnClickListener l) {
		mRetryListener = l;
	}

	public void hide() {
		mButtonItem.setVisibility(View.GONE);
		mLoadingItem.setVisibility(View.GONE);
	}
}
