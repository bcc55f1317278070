/*
 * Declares reading the push settings and writing their two parts: the accept flag and the
 * begin/end time window.
 */
package com.solrifen.snjob.logic.logic.itf;

public interface IMessageSettingLogic {

	/**
	 * 获取推送设置信息
	 */
	public void getMessageSetting();

	/**
	 * 设置消息是否接收
	 */
	public void setMessageFlag(boolean flag);

	/**
	 * 设置消息时间
	 */
	public void setMessageSettingTime(String beginTime, String endTime);

}
