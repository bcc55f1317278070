package com.solrifen.snjob.app.campusmap.http;

import com.solrifen.snjob.component.http.HttpHelper;

/**
 * 校园地图模块的服务器地址
 */
public class CampusmapHttpHelper {

	public static String ROOT_URL = HttpHelper.HEAD_URL; // 请求的根地址

	/**
	 * HttpHelper.HEAD_URL改变后调用
	 */
	public static void resetHttpUrl() {
		ROOT_URL = HttpHelper.HEAD_URL;
	}
}
