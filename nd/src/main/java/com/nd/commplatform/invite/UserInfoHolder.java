package com.nd.commplatform.invite;

import com.nd.commplatform.entry.ThirdPlatformUserInfo;

/**
 * 持有一个项目UI所显示的用户信息
 */
public class UserInfoHolder {
	private ThirdPlatformUserInfo userInfo;

	public void setUserInfo(ThirdPlatformUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public ThirdPlatformUserInfo getUserInfo() {
		return userInfo;
	}

	public String getDisplayName() {
		return userInfo.getNickName();
	}

	public boolean isInvited() {
		return userInfo.isInvited();
	}

	public String getAvatarUrl() {
		return userInfo.getAvatarUrl();
	}
}
