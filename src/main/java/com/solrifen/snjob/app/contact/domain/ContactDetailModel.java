/*
 * Holds every field of one person or department record as a plain string with a getter and setter.
 * It is Serializable so a screen can pass it as an Intent extra. ContactDetailDbAdapter maps each
 * field to a ContactPeopleTB column. No field is validated, and any field may be null.
 */
package com.solrifen.snjob.app.contact.domain;

import java.io.Serializable;

/**
 * 联系人(人员或部门)详细信息
 */
public class ContactDetailModel implements Serializable {

	/**
	 * Kept fixed, because changing it makes instances serialized with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Used together with dpmID as the lookup key in ContactDetailDbAdapter.getContactDetailList.
	 */
	private String areaID;
	private String dpmID;// 所在部门编码
	private String nameDept;
	private String nameParent;// 上级部门名称
	/**
	 * tel1 and tel2 are shown with the same tel format and both dial on tap.
	 */
	private String tel1;
	private String tel2;
	private String email;
	private String address;
	private String des;// 描述
	/**
	 * ContactDetailActivity treats the record as a person when this is non-null.
	 */
	private String userName;
	private String position;
	/**
	 * Appended to CONTACT_DETAIL_URL to request the full record.
	 */
	private String userID;
	private String photo;
	private String office;
	private String nick;
	private String qq;
	private String userCode;
	private String passWord;
	/**
	 * Shown with the mobile format and dials on tap on the detail screen.
	 */
	private String mobileNum;

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public String getDpmID() {
		return dpmID;
	}

	public void setDpmID(String dpmID) {
		this.dpmID = dpmID;
	}

	public String getNameDept() {
		return nameDept;
	}

	public void setNameDept(String nameDept) {
		this.nameDept = nameDept;
	}

	public String getNameParent() {
		return nameParent;
	}

	public void setNameParent(String nameParent) {
		this.nameParent = nameParent;
	}

	public String getTel1() {
		return tel1;
	}

	public void setTel1(String tel1) {
		this.tel1 = tel1;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}
}
