/*
 * Thin wrapper that passes debug messages to android.util.Log.d with the given tag.
 */
package com.dorrevik.util;

import android.util.Log;

public class LOG {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
