package com.solrifen.snjob.logic.logic.itf;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public interface ISlashLogic {

	/**
	 * 自动登陆
	 * 
	 * @param userName
	 * @param passWord
	 * @param deviceId
	 * @param operator
	 * @param screen
	 * @param version
	 * @param net
	 * @param client
	 */
	public void autoLogin(String userName, String passWord, String deviceId,
			String operator, String screen, String version, String net,
			String client);

	/**
	 * 用于获取图片并存为本地壁纸
	 * 
	 * @param mImageLoader
	 */
	void getBackground(ImageLoader mImageLoader, final String backgroundTime);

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
