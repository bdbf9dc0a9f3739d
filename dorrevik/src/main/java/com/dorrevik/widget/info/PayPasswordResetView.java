/*
 * Reuses the set-password form with change-password labels, exposing its two fields as the new
 * password and its repeat.
 */
package com.dorrevik.widget.info;

import android.content.Context;

/**
 * 修改支付密码
 */
public class PayPasswordResetView extends PayPasswordSetView {

	public PayPasswordResetView(Context context) {
		super(context, "  修改支付密码", "新支付密码：", "6-16位，不填则注销支付密码", "确认修改");
	}

	public String getPayPwd() {
		return getPwd();
	}

	public String getPayPwdReset() {
		return getRePwd();
	}
}
