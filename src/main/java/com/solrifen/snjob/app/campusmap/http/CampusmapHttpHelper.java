/*
 * Builds the campus map service URLs from HttpHelper.HEAD_URL and keeps them in static fields. The
 * static block fills them once when the class loads; resetHttpUrl rebuilds them when the head URL
 * changes.
 */
package com.solrifen.snjob.app.campusmap.http;

import com.solrifen.snjob.component.http.HttpHelper;

/**
 * 校园地图模块的服务器地址
 */
public class CampusmapHttpHelper {

	public static String ROOT_URL = HttpHelper.HEAD_URL; // 请求的根地址

	/** 校园地图：学校（校区）列表；带 ?begin=&end= 时为两建筑物间的路线 */
	public static String CAMPUSMAP_URL;
	/** 校区建筑物，后接校区id，再接 &type= */
	public static String SCHOOLAREA_URL;
	/** 建筑物搜索，后接名称，再接 &type= */
	public static String SCHOOLAREA_SEARCH_URL;

	static {
		// Runs once when the class loads, so the three URLs are set before any caller reads them.
		resetHttpUrl();
	}

	/**
	 * HttpHelper.HEAD_URL改变后调用
	 */
	public static void resetHttpUrl() {
		// ROOT_URL is refreshed first because the other three are built from it.
		ROOT_URL = HttpHelper.HEAD_URL;
		// SCHOOLAREA_URL and SCHOOLAREA_SEARCH_URL end in "=", so callers append the id or name,
		// then "&type=".
		CAMPUSMAP_URL = ROOT_URL + "sid/campusmapService/vid/index";
		SCHOOLAREA_URL = ROOT_URL + "sid/campusmapService/vid/getSchoolArea?areaID=";
		SCHOOLAREA_SEARCH_URL = ROOT_URL + "sid/campusmapService/vid/search?name=";
	}
}
