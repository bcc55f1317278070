/*
 * Declares a login call that takes credentials, server and device details, plus separate calls to
 * download and unzip a package, with download progress shown in the given widgets.
 */
package com.solrifen.snjob.logic.logic.itf;

import android.widget.ProgressBar;
import android.widget.TextView;

public interface ILoginLogic {

	/**
	 * 登陆操作
	 * */
	public void login(String userName, String password, String serHost,
			String deviceId, String md5Key, String ua, String extInfo,
			String clientVersion);

	/***
	 * 下载ZIP包
	 */
	public void downLoadFile(final ProgressBar progress,
			final TextView tvProgress);

	/***
	 * 解压ZIP包
	 */
	public void unZip();

}
