package com.solrifen.snjob.util;

import android.os.Environment;

/**
 * 常量：SD卡上的目录(除拍照目录外结尾不带"/")等
 */
public class MyConstant {

	/** 程序在SD卡上的根目录 */
	public static final String PROGECT_HEAD_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/snjob";
	/** H5应用(解压后的应用包)目录 */
	public static final String JS_ZIP_PATH = PROGECT_HEAD_PATH + "/js";
	/** 下载的壁纸 */
	public static final String SDCARD_WALLPAPER_PATH = PROGECT_HEAD_PATH + "/wallpaper";
	/** 启动页背景 */
	public static final String SLASH_BG_PATH = PROGECT_HEAD_PATH + "/slash";
	/** 图片缓存 */
	public static final String CACHE_PHOTO_PATH = PROGECT_HEAD_PATH + "/cache";
	/** 拍照(结尾带"/"，后接文件名) */
	public static final String CAMERA_PHOTO_PATH = PROGECT_HEAD_PATH + "/camera/";
	/** 头像 */
	public static final String PERSION_HEADERIMG_PATH = PROGECT_HEAD_PATH + "/header";

	/** 首页是否显示应用市场 */
	public static boolean hasMarket = false;
}
