/*
 * Holds one news column as sent by the server: id, display name, icon path, the column kind in
 * userType and, for web-page columns, the page address, filled by ParseNewsJson.getNewsTypeList.
 */
package com.solrifen.snjob.app.news.domain;

/**
 * 新闻栏目
 */
public class NewsTypeEntity {

	private String idType;// 栏目id
	private String nameType;// 栏目名称
	private String img;// 图标，相对地址
	/**
	 * Kept as the raw server string and compared as text; when the key is absent the parser stores
	 * an empty string, which matches none of the listed kinds.
	 */
	private String userType;// "1"、"3"新闻列表，"2"网页
	private String address;// 网页栏目的地址

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getNameType() {
		return nameType;
	}

	public void setNameType(String nameType) {
		this.nameType = nameType;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
