/*
 * Plain mutable holder for one app-market entry. Every field is a String except state, and each
 * starts as null, with state at 0, until its setter is called.
 */
package com.solrifen.snjob.model;

/**
 * 应用市场中的应用
 */
public class AppEntity {

	private String appCatId;// 分类id
	private String codeApp;// 应用编码
	private String desc;// 描述
	private String displayName;// 显示名称
	private String fileSize;// 大小
	private String idApp;// 应用id
	private String imagesrc;// 图标
	private String nameApp;// 应用名称
	private String roleAppIds;
	private String service;
	private int state;// 2为权限外
	private String typeApp;// 应用类型
	private String url;// 入口
	private String version;// 版本号
	private String zipPath;// ZIP包路径
	private String localPath;// 安装路径

	public String getAppCatId() {
		return appCatId;
	}

	public void setAppCatId(String appCatId) {
		this.appCatId = appCatId;
	}

	public String getCodeApp() {
		return codeApp;
	}

	public void setCodeApp(String codeApp) {
		this.codeApp = codeApp;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getIdApp() {
		return idApp;
	}

	public void setIdApp(String idApp) {
		this.idApp = idApp;
	}

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public String getNameApp() {
		return nameApp;
	}

	public void setNameApp(String nameApp) {
		this.nameApp = nameApp;
	}

	public String getRoleAppIds() {
		return roleAppIds;
	}

	public void setRoleAppIds(String roleAppIds) {
		this.roleAppIds = roleAppIds;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	/**
	 * Returns 0 for an entry whose state was never set, which is distinct from the value 2 noted
	 * on the field.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTypeApp() {
		return typeApp;
	}

	public void setTypeApp(String typeApp) {
		this.typeApp = typeApp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	/**
	 * localPath is a separate field from zipPath, so reading one never gives the other.
	 */
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
