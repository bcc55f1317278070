package com.solrifen.snjob.logic.logic.itf;

/**
 * getVersion and getPushMessage match Style2_IHomeLogic, but getAppList exists only here.
 */
public interface IHomeLogic {

	/**
	 * 获取本机版本信息
	 * */
	public void getVersion(String mVerName);

	/**
	 * 获取标签应用列表
	 */
	public void getAppList();

	/**
	 * 获取最新推送消息
	 * 
	 * @param timeTag
	 * @param user
	 * @param deviceId
	 */
	public void getPushMessage(String timeTag, String user,
			String deviceId);

}
