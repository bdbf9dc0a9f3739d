/*
 * Immutable account record. RequestManager builds it from a successful login or session-check
 * response, and UserStore both saves it to and rebuilds it from the preferences.
 */
package com.bridetra.platform.model;

public class AccountInfo {
	private String mUid;
	private String mUserName;
	private String mSessionId;
	private String mBindPhone;
	private int mLoginType;

	public AccountInfo(String uid, String userName, String sessionId, String bindPhone, int loginType) {
		mUid = uid;
		mUserName = userName;
		mSessionId = sessionId;
		mBindPhone = bindPhone;
		mLoginType = loginType;
	}

	public String getUid() {
		return mUid;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public String getBindPhone() {
		return mBindPhone;
	}

	public int getLoginType() {
		return mLoginType;
	}
}
