/*
 * Declares one call, getMessageList, which per its comment loads the message list.
 */
package com.solrifen.snjob.logic.logic.itf;

public interface IMessageLogic {

	/**
	 * 获取消息列表
	 */
	public void getMessageList();
}
