package com.solrifen.snjob.model;

/**
 * 消息列表中每个应用的一项：最新一条消息和未读条数
 */
public class MessageNumberEntity {

	private String idApp;
	private String nameApp;
	private String title;// 最新一条消息的标题
	private String iconURL;// 应用图标(同首页应用的localPath)
	private int number;// 未读条数

	public String getIdApp() {
		return idApp;
	}

	public void setIdApp(String idApp) {
		this.idApp = idApp;
	}

	public String getNameApp() {
		return nameApp;
	}

	public void setNameApp(String nameApp) {
		this.nameApp = nameApp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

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
