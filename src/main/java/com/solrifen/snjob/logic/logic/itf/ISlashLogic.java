package com.solrifen.snjob.logic.logic.itf;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public interface ISlashLogic {

	/**
	 * 自动登陆
	 * 
	 * @param md5Key
	 * @param ua
	 * @param extInfo
	 * @param serviceHost
	 * @param accountId
	 * @param clientVersion
	 */
	public void autoLogin(String accountId, String serviceHost, String md5Key,
			String ua, String extInfo, String clientVersion, String accountM,
			String passwordM);

	/**
	 * 用于获取图片并存为本地壁纸
	 * 
	 * @param mImageLoader
	 */
	void getBackground(ImageLoader mImageLoader, final String backgroundUrl);

	void copyJsToSD();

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
