/*
 * Plain data holder for one user account, covering profile, login, payment and spending details,
 * all as public fields with no methods. Every field keeps its Java default except two:
 * lastLoginTime starts at -1 and isBindMobile is set to false explicitly.
 */
package com.dorrevik.to;

public class UserTO extends ResTO {

	/**
	 * 用户名
	 */
	public String userName;

	/**
	 * 昵称
	 */
	public String nickName;

	/**
	 * 头像地址
	 */
	public String icon;

	/**
	 * 性别
	 */
	public String gender;

	/**
	 * 注册时间
	 */
	public long createdDate;

	/**
	 * 密码
	 */
	public String password;

	/**
	 * 安全问题
	 */
	public String question;

	/**
	 * 会员级别
	 */
	public int level;

	/**
	 * 上次登录时间
	 */
	public long lastLoginTime = -1L;

	/**
	 * 是否设置支付密码
	 */
	public boolean isPayPassword;

	public String loginStr;
	public String lastLoginTimeStr;
	public String consumeTime;
	public double consumeMoney;
	public String chargeTime;
	public double chargeMoney;
	public boolean isFast;
	public String token;
	public String memberNum;
	public long mid;
	//是否绑定了安全手机
	public boolean isBindMobile = false;

}
