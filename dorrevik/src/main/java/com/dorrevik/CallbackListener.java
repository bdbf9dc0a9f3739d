/*
 * Base class for the SDK's result callbacks: every method is a no-op, so a caller overrides only
 * the outcomes it handles and the rest are dropped. Coded failures arrive as DorrevikError, and
 * connection or parse failures arrive through onError.
 */
package com.dorrevik;

import android.os.Bundle;

/**
 * SDK的回调，按需覆盖
 */
public abstract class CallbackListener {

	public void onLoginSuccess(Bundle value) {
	}

	public void onLoginError(DorrevikError error) {
	}

	public void onError(Error error) {
	}

	public void onMemberCenterError(DorrevikError error) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DorrevikError error) {
	}

	public void onPaymentSuccess(String orderNo) {
	}

	public void onPaymentError(DorrevikError error, String orderNo) {
	}

	public void onInfoSuccess(Bundle value) {
	}

	public void onInfoError(DorrevikError error) {
	}
}
