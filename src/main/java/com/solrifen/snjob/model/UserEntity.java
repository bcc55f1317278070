/*
 * Serializable record of the logged-in user, carried inside LoginEntity, with a nested RoleEntity.
 * Every field except the role is a String and stays null until set. Because the role is a plain
 * field, RoleEntity must stay Serializable, or serializing a user that has a role fails.
 */
package com.solrifen.snjob.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserEntity implements Serializable {

	/**
	 * Same fixed serial version scheme as RoleEntity, so the two classes load from earlier
	 * serialized forms under the same rule.
	 */
	private static final long serialVersionUID = 1L;

	private String adminAppIds;// 管理员应用权限
	private String displayName;
	private String email;
	private String idDept;// 部门id
	private String idDeptTop;
	private String mobileNum;
	private String nameDeptTop;
	private String nick;
	private String office;
	/**
	 * The password is an ordinary serialized field, so it is written out whenever the user object
	 * is serialized.
	 */
	private String passWord;
	private String photo;// 头像
	private String position;
	private String qq;
	private String userCode;
	private String userId;
	private String userName;// 用户名
	private String userType;
	/**
	 * The role is serialized with the user; a null role is written as null and needs nothing from
	 * RoleEntity.
	 */
	private RoleEntity roleEntity;// 角色

	public String getAdminAppIds() {
		return adminAppIds;
	}

	public void setAdminAppIds(String adminAppIds) {
		this.adminAppIds = adminAppIds;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdDept() {
		return idDept;
	}

	public void setIdDept(String idDept) {
		this.idDept = idDept;
	}

	public String getIdDeptTop() {
		return idDeptTop;
	}

	public void setIdDeptTop(String idDeptTop) {
		this.idDeptTop = idDeptTop;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getNameDeptTop() {
		return nameDeptTop;
	}

	public void setNameDeptTop(String nameDeptTop) {
		this.nameDeptTop = nameDeptTop;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public RoleEntity getRoleEntity() {
		return roleEntity;
	}

	public void setRoleEntity(RoleEntity roleEntity) {
		this.roleEntity = roleEntity;
	}
}
