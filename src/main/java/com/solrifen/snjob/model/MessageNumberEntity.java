/*
 * Adds an icon URL and an unread count to PushMessageEntity; number stays 0 until set.
 */
package com.solrifen.snjob.model;

/**
 * 消息列表中每个应用的一项：该应用最新的一条消息(应用id、应用名称、标题)，应用图标和未读条数
 */
public class MessageNumberEntity extends PushMessageEntity {

	private String iconURL;// 应用图标(同首页应用的localPath)
	private int number;// 未读条数

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
