/*
 * Result of a login request: status says whether it succeeded, msg carries the server's text, and
 * userEntity holds the user. SlashLogic sends only msg when status is false and the whole entity
 * when it is true.
 */
package com.solrifen.snjob.model;

/**
 * 登录返回的实体
 */
public class LoginEntity {

	private boolean status;// 登录是否成功
	private String msg;// 返回的提示信息
	private UserEntity userEntity;// 用户信息

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public UserEntity getUserEntity() {
		return userEntity;
	}

	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}
}
