/*
 * Process-wide static slots, each holding at most one listener of its kind. Setters replace the
 * previous listener. The static on-methods dispatch to the current listener, or do nothing when
 * none is set. This lets the DK activities reach callbacks the game registered without holding any
 * reference to them.
 */
package com.bridetra.platform;

import android.app.Activity;

public class DkProCallbackListener {
	public static Activity callbackActivity;

	private static OnLoginProcessListener sOnLoginProcessListener;
	private static OnUserLogoutLister sOnUserLogoutLister;
	private static OnExitChargeCenterListener sOnExitChargeCenterListener;

	public interface OnLoginProcessListener {
		void onLoginProcess(int code);
	}

	public interface OnUserLogoutLister {
		void onUserLogout();
	}

	public interface OnExitChargeCenterListener {
		void doOrderCheck(boolean needcheck, String orderid);
	}

	/**
	 * DKLoginActivity reads the login listener here and passes it on to LoginManager.login.
	 */
	public static OnLoginProcessListener getOnLoginProcessListener() {
		return sOnLoginProcessListener;
	}

	public static void setOnLoginProcessListener(OnLoginProcessListener listener) {
		sOnLoginProcessListener = listener;
	}

	public static void setOnUserLogoutLister(OnUserLogoutLister listener) {
		sOnUserLogoutLister = listener;
	}

	public static void setOnExitChargeCenterListener(OnExitChargeCenterListener listener) {
		sOnExitChargeCenterListener = listener;
	}

	/**
	 * With no listener set the event is dropped silently. For example, a login cancel sent before
	 * any login listener was registered reaches no one.
	 */
	public static void onLoginProcess(int code) {
		if (sOnLoginProcessListener != null) {
			sOnLoginProcessListener.onLoginProcess(code);
		}
	}

	public static void onUserLogout() {
		if (sOnUserLogoutLister != null) {
			sOnUserLogoutLister.onUserLogout();
		}
	}

	public static void onExitChargeCenter(boolean needcheck, String orderid) {
		if (sOnExitChargeCenterListener != null) {
			sOnExitChargeCenterListener.doOrderCheck(needcheck, orderid);
		}
	}
}
