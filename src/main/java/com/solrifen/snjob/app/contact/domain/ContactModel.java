/*
 * One top-level department row for the home screen list: code, name and count, all kept as
 * strings.
 */
package com.solrifen.snjob.app.contact.domain;

/**
 * 通讯录首页的部门
 */
public class ContactModel {

	private String codeDept;// 部门编码
	private String nameDept;// 部门名称
	/**
	 * Only formatted into text and never parsed as a number; the department screen reuses it for a
	 * phone number.
	 */
	private String userCount;// 人数

	public String getCodeDept() {
		return codeDept;
	}

	public void setCodeDept(String codeDept) {
		this.codeDept = codeDept;
	}

	public String getNameDept() {
		return nameDept;
	}

	public void setNameDept(String nameDept) {
		this.nameDept = nameDept;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}
}
