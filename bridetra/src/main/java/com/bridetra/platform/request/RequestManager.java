/*
 * Turns login, session checks and payment into form posts to one server, with one action path per
 * call, and routes each answer to the listener registered for that request. Each request gets a
 * key from an increasing counter. The key maps to its listener in mListeners and is removed when
 * the answer or error arrives, so each listener is called at most once. A response code other than
 * 0 counts as a failure. For login and session checks, a success also stores the returned account
 * as the current user.
 */
package com.bridetra.platform.request;

import android.net.Uri;
import android.util.SparseArray;

import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.http.HttpCallback;
import com.bridetra.platform.http.HttpManager;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.session.UserStoreProvider;

public class RequestManager {
	/**
	 * Action names are appended directly to this base.
	 */
	private static final String SERVER = "http://gamesdk.example/gamesdk/";

	private static RequestManager instance = null;
	private SparseArray<RequestListener> mListeners = new SparseArray<RequestListener>();
	/**
	 * Key of the most recent request. Keys start at 1 because send pre-increments.
	 */
	private int mLastKey = 0;

	public synchronized static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void login(RequestListener listener, String account, String pwd, int loginType,
			String phone, String smsCode, String captchaKey, String captcha) {
		// Every text value is URL-encoded. loginType is sent as a plain number.
		send("login", "account=" + Uri.encode(account) + "&password=" + Uri.encode(pwd)
				+ "&type=" + loginType + "&phone=" + Uri.encode(phone) + "&smsCode=" + Uri.encode(smsCode)
				+ "&captchaKey=" + Uri.encode(captchaKey) + "&captcha=" + Uri.encode(captcha), listener, true);
	}

	/** Asks the server whether the session still holds; returns the request's key. */
	public int verifySession(RequestListener listener, String uid, String sessionId) {
		// signsIn is true, so a successful check also saves the returned account again as the
		// current user.
		return send("verifySession", "uid=" + Uri.encode(uid) + "&sessionId=" + Uri.encode(sessionId), listener, true);
	}

	/** Pays the order at the server with the current session. */
	public void pay(RequestListener listener, String orderId, String amount, String payDesc) {
		String params = "orderId=" + Uri.encode(orderId) + "&amount=" + Uri.encode(amount) + "&desc=" + Uri.encode(payDesc);
		// With no current user, the uid and session id are left out of the body.
		DkBaseUserInfo user = UserStoreProvider.getStore().getUserInfo();
		if (user != null) {
			params += "&uid=" + Uri.encode(user.getUid()) + "&sessionId=" + Uri.encode(user.getSessionId());
		}
		send("pay", params, listener, false);
	}

	/** The latest request's answer is dropped. */
	public void cancelRequest() {
		// Forgets only the latest key. Earlier pending requests keep their listeners. The
		// cancelled request still completes, but its answer finds no listener and is dropped.
		mListeners.remove(mLastKey);
	}

	private int send(String action, String params, RequestListener listener, final boolean signsIn) {
		final int key = ++mLastKey;
		// The listener is registered before the request starts, so even a fast answer finds it.
		mListeners.put(key, listener);
		HttpManager.getInstance().sendRequest(SERVER + action, key, params, new HttpCallback() {
			@Override
			public void onStateChanged(HttpCallback.State state, int requestId) {
			}

			@Override
			public void onProgress(long read, long total, int requestId) {
			}

			@Override
			public void onResponse(int requestId, BaseResponse response, int httpStatus) {
				RequestListener listener = mListeners.get(requestId);
				// The entry is removed before dispatch, which is what limits each listener to one
				// call.
				mListeners.remove(requestId);
				if (listener == null) {
					return;
				}
				// getCode reads 0 when the field is absent, so a body with no code counts as
				// success.
				if (response.getCode() != 0) {
					listener.onFailure(requestId, response.getCode(), response.getMessage());
					return;
				}
				// The account is saved before onSuccess, so the listener can already read the new
				// current user from UserStore.
				if (signsIn) {
					UserStoreProvider.getStore().saveUser(new AccountInfo(response.getString("uid"),
							response.getString("userName"), response.getString("sessionId"),
							response.getString("bindPhone"), response.getInt("loginType")));
				}
				listener.onSuccess(requestId, response);
			}

			@Override
			public void onRequestError(int requestId, int errorCode, int httpStatus, String message) {
				RequestListener listener = mListeners.get(requestId);
				mListeners.remove(requestId);
				if (listener != null) {
					listener.onFailure(requestId, errorCode, message);
				}
			}
		});
		// The key is returned at once. The callbacks come later on the main thread.
		return key;
	}
}
