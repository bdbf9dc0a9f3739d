/*
 * Single wrapper over the private dk_platform SharedPreferences. It is rebuilt when a different
 * application context comes in. Each put commits synchronously on the calling thread. Each get
 * returns a fixed default for a missing key: false, null or 0.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	private static PreferenceUtil instance = null;
	private Context mContext;
	private SharedPreferences mPreferences;

	private PreferenceUtil(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences("dk_platform", Context.MODE_PRIVATE);
	}

	public synchronized static PreferenceUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Contexts are compared by reference after both are reduced to the application context.
		if (instance == null || instance.mContext != app) {
			instance = new PreferenceUtil(app);
		}
		return instance;
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return mPreferences.getString(key, null);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}
}
