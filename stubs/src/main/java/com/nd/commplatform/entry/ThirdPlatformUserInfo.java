/*
 * Stand-in for the nd platform SDK: a friend on a third platform who can be invited.
 */
package com.nd.commplatform.entry;

public class ThirdPlatformUserInfo {
	private String mNickName;
	private String mAvatarUrl;
	private boolean mInvited;

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		mAvatarUrl = avatarUrl;
	}

	public boolean isInvited() {
		return mInvited;
	}

	public void setInvited(boolean invited) {
		mInvited = invited;
	}
}
