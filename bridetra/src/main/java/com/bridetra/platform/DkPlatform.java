/*
 * Single shared entry point for the game. It keeps the application context, the settings and the
 * screen orientation, and forwards login, account, logout and payment calls to LoginManager.
 * Listeners are not kept here but in the static slots of DkProCallbackListener, where the DK
 * screens find them.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.session.LoginManager;

public class DkPlatform {
	private static DkPlatform instance = null;
	private Context mContext;
	private DkPlatformSettings mSettings;
	private int mScreenOrientation = DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT;

	private DkPlatform() {
	}

	public synchronized static DkPlatform getInstance() {
		if (instance == null) {
			instance = new DkPlatform();
		}
		return instance;
	}

	/**
	 * Keeps the application context rather than the activity. Context and settings are stored
	 * before LoginManager is called, so getApplicationContext and getSettings already return them
	 * during that call.
	 */
	public void init(Activity activity, DkPlatformSettings settings) {
		mContext = activity.getApplicationContext();
		mSettings = settings;
		LoginManager.getInstance().reportClientActive();
	}

	public Context getApplicationContext() {
		return mContext;
	}

	public DkPlatformSettings getSettings() {
		return mSettings;
	}

	/**
	 * Defaults to portrait. DkLayout.page reads this value each time it builds a screen.
	 */
	public void dkSetScreenOrientation(int orientation) {
		mScreenOrientation = orientation;
	}

	public int getScreenOrientation() {
		return mScreenOrientation;
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		DkProCallbackListener.setOnUserLogoutLister(listener);
	}

	public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
		LoginManager.getInstance().autoLogin(activity, listener);
	}

	/**
	 * The activity argument is not used here.
	 */
	public DkBaseUserInfo dkGetMyBaseInfo(Activity activity) {
		return LoginManager.getInstance().getUserInfo();
	}

	public void dkAccountManager(Activity activity) {
		LoginManager.getInstance().openAccountManager(activity);
	}

	public void dkLogout(Activity activity) {
		LoginManager.getInstance().logout(activity);
	}

	/**
	 * The listener is registered before startPayment so that the payment screen's result reaches
	 * it. Registering replaces any earlier charge-center listener.
	 */
	public void dkUniPayForCoin(Activity activity, int exchangeRatio, String gameBiName, String orderId,
			int amount, String payDesc, DkProCallbackListener.OnExitChargeCenterListener listener) {
		DkProCallbackListener.setOnExitChargeCenterListener(listener);
		LoginManager.getInstance().startPayment(activity, exchangeRatio, gameBiName, orderId, amount, payDesc);
	}
}
