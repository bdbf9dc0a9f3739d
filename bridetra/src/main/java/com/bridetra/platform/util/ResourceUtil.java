/*
 * Looks up resource ids by name in the app's own package at run time. getIdentifier returns 0 when
 * no resource of that name and type exists.
 */
package com.bridetra.platform.util;

import android.content.Context;

public class ResourceUtil {
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
