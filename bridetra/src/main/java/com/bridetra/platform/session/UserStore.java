/*
 * Keeps each logged-in account in the dk_platform preferences under keys built from its uid, along
 * with the uid of the last login. The current user is tracked only through mCurrentUid. Reads of
 * the current user look it up again in the preferences by that uid, so they return null when no
 * user is current or no name is stored for the uid.
 */
package com.bridetra.platform.session;

import android.text.TextUtils;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.entry.DkLoginStatus;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.util.PreferenceUtil;

/** The users that logged in and the last one, kept across runs; the current session in memory. */
public class UserStore {
	/**
	 * The only login type that getLoginStatus maps to AccountLogin.
	 */
	private static final int LOGIN_TYPE_ACCOUNT = 1;

	/**
	 * Null after a restart even though dk_last_login_uid is still stored, so isLoggedIn is false
	 * until the next save.
	 */
	private String mCurrentUid;

	private PreferenceUtil prefs() {
		return PreferenceUtil.getInstance(DkPlatform.getInstance().getApplicationContext());
	}

	public void saveUser(AccountInfo info) {
		PreferenceUtil prefs = prefs();
		// For uid "42", the keys are dk_user_42_name, dk_user_42_session, dk_user_42_phone and
		// dk_user_42_type.
		String key = "dk_user_" + info.getUid();
		prefs.putString(key + "_name", info.getUserName());
		prefs.putString(key + "_session", info.getSessionId());
		prefs.putString(key + "_phone", info.getBindPhone());
		prefs.putInt(key + "_type", info.getLoginType());
		// The last-login uid and the current uid are set together, so the saved account becomes
		// the current user.
		prefs.putString("dk_last_login_uid", info.getUid());
		mCurrentUid = info.getUid();
	}

	public AccountInfo getAccountInfo(String uid) {
		PreferenceUtil prefs = prefs();
		String key = "dk_user_" + uid;
		// A null uid returns null without a read, and a stored name is what marks an account as
		// present.
		String name = uid == null ? null : prefs.getString(key + "_name");
		if (name == null) {
			return null;
		}
		return new AccountInfo(uid, name, prefs.getString(key + "_session"),
				prefs.getString(key + "_phone"), prefs.getInt(key + "_type"));
	}

	public String getLastLoginUserId() {
		return prefs().getString("dk_last_login_uid");
	}

	public DkBaseUserInfo getUserInfoById(String uid) {
		AccountInfo info = getAccountInfo(uid);
		return info == null ? null : new DkBaseUserInfo(uid, info.getSessionId());
	}

	public DkBaseUserInfo getUserInfo() {
		return getUserInfoById(mCurrentUid);
	}

	public boolean isLoggedIn() {
		return mCurrentUid != null;
	}

	public String getUserId() {
		return mCurrentUid;
	}

	public String getUserName() {
		AccountInfo info = getAccountInfo(mCurrentUid);
		return info == null ? null : info.getUserName();
	}

	public String getAccountName() {
		return getUserName();
	}

	public DkLoginStatus getLoginStatus(String uid) {
		AccountInfo info = getAccountInfo(uid);
		// Returns null when there is no account or the type is anything but 1.
		return info != null && info.getLoginType() == LOGIN_TYPE_ACCOUNT ? DkLoginStatus.AccountLogin : null;
	}

	public boolean isPhoneBound(String uid) {
		AccountInfo info = getAccountInfo(uid);
		// An empty or missing bound phone counts as not bound.
		return info != null && !TextUtils.isEmpty(info.getBindPhone());
	}

	/** Ends the current session; the kept users stay. */
	public void clearUserData() {
		mCurrentUid = null;
	}
}
