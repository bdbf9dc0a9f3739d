/*
 * Plain holder for the game category and app credentials, which MainActivity fills before
 * DkPlatform.init.
 */
package com.bridetra.platform;

import android.content.pm.ActivityInfo;

public class DkPlatformSettings {
	/**
	 * Equals Android's portrait constant, so the value can go straight to
	 * Activity.setRequestedOrientation.
	 */
	public static final int SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	public enum GameCategory {
		ONLINE_Game
	}

	private GameCategory mGameCategory;
	private String mAppid;
	private String mAppkey;
	private String mApp_secret;

	public GameCategory getGameCategory() {
		return mGameCategory;
	}

	public void setGameCategory(GameCategory category) {
		mGameCategory = category;
	}

	public String getmAppid() {
		return mAppid;
	}

	public void setmAppid(String appid) {
		mAppid = appid;
	}

	public String getmAppkey() {
		return mAppkey;
	}

	public void setmAppkey(String appkey) {
		mAppkey = appkey;
	}

	public void setmApp_secret(String secret) {
		mApp_secret = secret;
	}
}
