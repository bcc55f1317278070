/*
 * Adds a parent department code to the code, name and count that ContactModel carries.
 */
package com.solrifen.snjob.app.contact.domain;

/**
 * 部门：通讯录首页的部门之外，还有上级部门编码
 */
public class ContactDepartmentModel extends ContactModel {

	private String areaID;// 上级部门编码

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}
}
