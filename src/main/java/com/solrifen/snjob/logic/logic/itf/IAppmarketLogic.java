/*
 * Declares one call, getAppList, which per its comment loads the market's app information.
 */
package com.solrifen.snjob.logic.logic.itf;

public interface IAppmarketLogic {

	/**
	 * 获取超市应用信息
	 */
	public void getAppList();

}
