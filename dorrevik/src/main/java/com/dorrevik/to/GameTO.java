package com.dorrevik.to;

public class GameTO extends ResTO {

	/**
	 * 游戏名称
	 */
	public String gameName;

	/**
	 * 图标地址
	 */
	public String logo;

	/**
	 * 安装包大小
	 */
	public String size;

	/**
	 * 简介
	 */
	public String description;

	/**
	 * 版本
	 */
	public String version;

	/**
	 * 星级（0-5）
	 */
	public String star;

	/**
	 * 下载地址
	 */
	public String url;
}
