/*
 * Result of a version check: status, message, new version number, APK download address and error
 * text. Every field starts as "", so a getter returns null only if null was passed to its setter.
 * Callers can therefore call string methods on an unset field without a null check.
 */
package com.solrifen.snjob.model;

/**
 * 检查版本的实体
 */
public class CheckVersionModel {

	private String status = "";// 状态
	private String msg = "";// 返回的信息提示
	private String versionNum = "";// 新版本版本号
	private String apkURL = "";// 新版本APK下载地址
	private String dataMsg = "";// 程序异常提示

	public String getDataMsg() {
		return dataMsg;
	}

	public void setDataMsg(String dataMsg) {
		this.dataMsg = dataMsg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}

	public String getApkURL() {
		return apkURL;
	}

	public void setApkURL(String apkURL) {
		this.apkURL = apkURL;
	}

}
