/*
 * Wraps each shuttle-bus server call in one static method. Each method builds a GET address from a
 * root address plus a fixed path, packs it with the calling activity into a RequestObject, and
 * starts an HttpTask with a request code. The addresses are built once, when the class loads, from
 * HttpHelper.HEAD_URL, so resetHttpUrl has to run after that root changes or the old root stays in
 * use. Every request here sends an empty parameter map; all values travel in the query string.
 */
package com.solrifen.snjob.app.bus;

import android.app.Activity;

import com.solrifen.snjob.component.http.HttpHelper;

import java.util.HashMap;

/**
 * 约定：经过封装后的http请求名称统一定为:getxxxxxx(Activity ctx,...)<br>
 * 
 */
public class BusHttpHelper {

	public static String ROOT_URL = HttpHelper.HEAD_URL; // 请求的根地址
	/**
	 * Request codes handed to HttpTask; the home list and the ride guide pass the literal 1
	 * instead.
	 */
	public final static int REQUEST_GET_BAIDUMAP_POINT = 600;
	public final static int REQUEST_GET_BUS_DETAILS = 700;

	private static String url_busHome = ROOT_URL + "sid/busService/vid/index?time=";// 获取班车主页数据
	private static String url_busDetails = ROOT_URL + "sid/busService/vid/getBusstops?idBus=";// 获取每条班车行车详情
	private static String url_carshow = ROOT_URL + "sid/busService/vid/getBusGuide";// 获取乘车说明

	public static void getBusHomeInfo(Activity ctx,String time) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = url_busHome+time;
		RequestObject request = new RequestObject(ctx, url, params);
		new HttpTask().start(request, 1, HttpTask.REQUEST_TYPE_GET);
	}
	
	public static void getBusDetailsInfo(Activity ctx,String time,String busid) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Example: busid "12" and time "2" give the address ending getBusstops?idBus=12&time=2,
		// with both values appended as given.
		String url = url_busDetails+busid+"&time="+time;
		RequestObject request = new RequestObject(ctx, url, params);
		new HttpTask().start(request, REQUEST_GET_BUS_DETAILS, HttpTask.REQUEST_TYPE_GET);
	}

	public static void getBaiduMapXY(Activity ctx,String x,String y) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Absolute address, so it does not follow ROOT_URL or resetHttpUrl.
		String url = "http://api.map.baidu.com/ag/coord/convert?from=2&to=4&x="+x+"&y="+y;
		RequestObject request = new RequestObject(ctx, url, params);
		new HttpTask().start(request, REQUEST_GET_BAIDUMAP_POINT, HttpTask.REQUEST_TYPE_GET);
	}
	
	public static void getCarshowData(Activity ctx) {
		HashMap<String, String> params = new HashMap<String, String>();
		RequestObject request = new RequestObject(ctx, url_carshow, params);
		new HttpTask().start(request, 1, HttpTask.REQUEST_TYPE_GET);
	}

	/**
	 * ROOT_URL is reassigned first because each of the three paths below is appended to it.
	 */
	public static void resetHttpUrl() {
		ROOT_URL = HttpHelper.HEAD_URL;
		url_busHome = ROOT_URL + "sid/busService/vid/index?time=";// 获取班车主页数据
		url_busDetails = ROOT_URL + "sid/busService/vid/getBusstops?idBus=";// 获取每条班车行车详情
		url_carshow = ROOT_URL + "sid/busService/vid/getBusGuide";// 获取乘车说明
	}
}
