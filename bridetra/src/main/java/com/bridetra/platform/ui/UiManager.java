/*
 * Holds the open login screen so that code outside it can close it. onLoginFinished finishes that
 * screen and clears the reference, so a second call does nothing.
 */
package com.bridetra.platform.ui;

import android.app.Activity;

public class UiManager {
	private static UiManager instance = null;
	private Activity mLoginActivity;

	public synchronized static UiManager getInstance() {
		if (instance == null) {
			instance = new UiManager();
		}
		return instance;
	}

	/**
	 * Package-private, so only classes in the ui package can register a screen.
	 */
	void setLoginActivity(Activity activity) {
		mLoginActivity = activity;
	}

	/** Closes the login screen. */
	public void onLoginFinished() {
		if (mLoginActivity != null) {
			mLoginActivity.finish();
			mLoginActivity = null;
		}
	}
}
