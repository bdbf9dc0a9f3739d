/*
 * One message item, with the error fields from ResTO; every field, the date included, is kept as a
 * string.
 */
package com.dorrevik.to;

public class MsgTO extends ResTO {

	/**
	 * 发送者
	 */
	public String createdByInfo;

	/**
	 * 发送者头像地址
	 */
	public String createdAvatar;

	/**
	 * 发送时间
	 */
	public String createdDate;

	/**
	 * 内容
	 */
	public String content;
}
