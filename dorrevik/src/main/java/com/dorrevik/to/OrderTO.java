/*
 * Parsed answer of payaccountinfo and consume, and the element type of OrdersTO; Gson fills only
 * the fields whose names match JSON keys.
 */
package com.dorrevik.to;

public class OrderTO extends ResTO {

	/**
	 * 订单号
	 */
	public String orderNo;

	/**
	 * 游戏名称
	 */
	public String gameName;

	/**
	 * 金额（元）
	 */
	public double money;

	/**
	 * 时间
	 */
	public String createdDate;

	/**
	 * 钱包余额（乐豆）
	 */
	public int walletMoney;

	/**
	 * 是否设置了支付密码
	 */
	public boolean havaPayPassword;

	/**
	 * 是否有未支付的订单
	 */
	public boolean havaUnpayOrder;
}
