/*
 * Declares loading all weibo entries and committing a message, with a send type and a Handler to
 * reply on.
 */
package com.solrifen.snjob.logic.logic.itf;

import android.os.Handler;

public interface IShareSettingLogic {

	/**
	 * 获取所有微博列表
	 */
	public void getWeiboMessage();

	/**
	 * @param msg
	 * @param iPE
	 */
	public void commitWeiboMessage(String msg, int iPE, int sendType,
			Handler mainHandler);

}
