package com.solrifen.snjob.logic.logic.itf;

/**
 * Shares getVersion and getPushMessage with IHomeLogic, but has getUserInfo instead of getAppList.
 */
public interface Style2_IHomeLogic {

	/**
	 * 获取本机版本信息
	 * */
	public void getVersion(String mVerName);
	
	/**
	 * 获取最新推送消息
	 * 
	 * @param accountId
	 * @param accountToken
	 * @param deviceId
	 */
	public void getPushMessage(String accountId, String accountToken,
			String deviceId);
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfo();
}
