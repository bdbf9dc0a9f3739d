/*
 * Immutable pair of uid and session id. UserStore builds it for a stored user, and MainActivity
 * turns it into its login message.
 */
package com.bridetra.platform.entry;

public class DkBaseUserInfo {
	private String mUid;
	private String mSessionId;

	public DkBaseUserInfo(String uid, String sessionId) {
		mUid = uid;
		mSessionId = sessionId;
	}

	public String getUid() {
		return mUid;
	}

	public String getSessionId() {
		return mSessionId;
	}
}
