/*
 * Profile fields sent with the PERSION message by PersionLogic.getPersionMessage, all Strings and
 * null until set. Unlike UserEntity it is not Serializable, so it can ride in a message object but
 * cannot be put into an Intent as a Serializable.
 */
package com.solrifen.snjob.model;

/**
 * 个人信息
 */
public class PersionEntity {

	private String email;
	private String imgSrc;// 头像
	private String mobile;
	private String office;
	private String customName;// 签名
	private String birth;// 生日
	private String qq;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
