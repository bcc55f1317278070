/*
 * Describes one app icon on the home screen: its identity and display name, its icon and entry
 * addresses, its version, and the paths of its ZIP package and its installed copy. The class also
 * holds the public/non-public label codes and the fixed IDs of built-in apps. Apart from isPublic
 * and needUpdate, which have defaults, every field is null until its setter runs. The getters and
 * setters do no checking.
 */
package com.solrifen.snjob.model;

/**
 * home_wingup界面app图标对象
 * 
 */
public class HomeAppEntity {
	/**
	 * Only these two label codes are defined: -1 for a label that cannot be made public and 1 for
	 * one that can. isPublic starts at -1.
	 */
	public static final int UN_PUBLIC_LABEL = -1;// 非可公开标签类型
	public static final int PUBLIC_LABEL = 1;// 可公开标签类型
	/**
	 * The app IDs are kept as strings so leading zeros such as in "0016" survive. They must be
	 * compared with equals, not ==.
	 */
	public static final String PUBLIC_SHUTTLE_APPID = "0016";// 校车图标ID
	public static final String PUBLIC_OFFICE_APPID = "0015";// 办事指南图标ID
	public static final String PUBLIC_SCENE_APPID = "0014";// 校园风景图标ID
	public static final String PUBLIC_CONTACT_APPID = "0013";// 通讯录图标ID
	public static final String PUBLIC_NEWS_APPID = "0012";// 新闻资讯图标ID
	public static final String PUBLIC_SYSTEM_APPID = "0000";// 系统标签ID
	public static final String PUBLIC_CAMPUSMAP_APPID = "0022";//校园地图
	public static final String PUBLIC_MARKET_APPID = "0011";// 微校园超市图标ID

	private String appID;// 应用ID
	private String displayName;// 显示名称,例如：新闻
	private String name;// 应用名称,例如:xinwen
	private String imgSrc;// 图标地址
	private String version;// 应用版本号
	private String URL;// 应用的入口路径
	private String appType;// 应用类型
	private String zipPath;// 应用的ZIP包路径
	private String localPath;// 应用的安装路径
	/**
	 * A new entity counts as non-public until setPublic stores PUBLIC_LABEL.
	 */
	private int isPublic = UN_PUBLIC_LABEL;// 是否公开
	/**
	 * Starts at 0. No other value is defined in this class.
	 */
	private int needUpdate = 0;// 是否需要更新
	private String codeApp;



	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getURL() {
		return URL;
	}

	/**
	 * The parameter name differs from the field URL only in case, so the assignment needs no
	 * "this.".
	 */
	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getCodeApp() {
		return codeApp;
	}

	public void setCodeApp(String codeApp) {
		this.codeApp = codeApp;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getIsPublic() {
		return isPublic;
	}

	/**
	 * This writes the isPublic field even though it is named setPublic. The matching getter is
	 * getIsPublic.
	 */
	public void setPublic(int isPublic) {
		this.isPublic = isPublic;
	}

}
