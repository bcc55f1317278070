/*
 * Declares three calls: clear cached data, check the version against a given version name, and log
 * out.
 */
package com.solrifen.snjob.logic.logic.itf;

public interface ISettingLogic {

	/**
	 * 清空缓存数据
	 */
	public void clearCache();

	/**
	 * 获取本机版本信息
	 * */
	public void getVersion(String mVerName);

	/**
	 * 退出登陆操作
	 */
	public void logout();
}
