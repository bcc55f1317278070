package com.solrifen.snjob.logic.logic.itf;

import android.os.Handler;

/**
 * Callers pass their own Handler to commitWeiboMessage.
 */
public interface IShareSendLogic {

	/**
	 * 获取我关注的微博列表
	 */
	public void getWeiboMessage();

	/**
	 * @param msg
	 * @param shareType
	 * @param mainHandler
	 */
	public void commitWeiboMessage(String msg, int shareType, Handler mainHandler);

}
