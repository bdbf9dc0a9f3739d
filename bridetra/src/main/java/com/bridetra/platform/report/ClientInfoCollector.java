/*
 * Builds the form body that describes this app and device from the settings and context stored by
 * DkPlatform.init. Init must have run first, because both are read without checks. Each text value
 * is URL-encoded, and the category is sent as the enum name, for example ONLINE_Game.
 */
package com.bridetra.platform.report;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;

public class ClientInfoCollector {
	private static ClientInfoCollector instance = null;

	public synchronized static ClientInfoCollector getInstance() {
		if (instance == null) {
			instance = new ClientInfoCollector();
		}
		return instance;
	}

	/** The app and the device, as the server records an active client. */
	public String buildActiveData() {
		DkPlatformSettings settings = DkPlatform.getInstance().getSettings();
		Context context = DkPlatform.getInstance().getApplicationContext();
		return "appid=" + Uri.encode(settings.getmAppid()) + "&appkey=" + Uri.encode(settings.getmAppkey())
				+ "&category=" + settings.getGameCategory() + "&package=" + Uri.encode(context.getPackageName())
				+ "&model=" + Uri.encode(Build.MODEL) + "&os=" + Uri.encode(Build.VERSION.RELEASE);
	}
}
