/*
 * Starts the campus map's GET requests. Each method wraps a URL and optional parameters in a
 * RequestObject and passes it to a new HttpTask with a fixed request code. The result goes to the
 * listener the caller supplies. The instance keeps no per-request state; it is a lazily created
 * singleton.
 */
package com.solrifen.snjob.app.campusmap.http;

import android.content.Context;

import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.util.ShareprefenceUtil;

import java.util.HashMap;

/**
 * 校园地图模块的网络请求
 */
public class CampusmapHttpManager {

	/**
	 * Each kind of request gets a distinct code, which is passed to HttpTask together with the
	 * request.
	 */
	private static final int REQUEST_CAMPUSMAP = 1;
	private static final int REQUEST_SCHOOLAREA = 2;
	private static final int REQUEST_SCHOOLAREA_SEARCH = 3;
	private static final int REQUEST_JS_ROUTEMAP = 4;

	private static CampusmapHttpManager sInstance;

	/**
	 * Unsynchronized lazy creation; the context argument plays no part in creating the instance.
	 */
	public static CampusmapHttpManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CampusmapHttpManager();
		}
		return sInstance;
	}

	/** 学校（校区）列表 */
	public void getCampusmap(Context context, String url, IHttpResponseListener listener) {
		// No parameter map; any query string must already be in url.
		new HttpTask().start(new RequestObject(context, url, null), REQUEST_CAMPUSMAP, HttpTask.REQUEST_TYPE_GET, listener);
	}

	/** 校区的各类建筑物 */
	public void getSchoolArea(String url, Context context, IHttpResponseListener listener) {
		new HttpTask().start(new RequestObject(context, url, null), REQUEST_SCHOOLAREA, HttpTask.REQUEST_TYPE_GET, listener);
	}

	/**
	 * 在选中的校区中按名称搜索建筑物
	 * 
	 * @param searchStr 名称，后接 &type=
	 */
	public void getSchoolAreaSearch(String searchStr, Context context, IHttpResponseListener listener) {
		// The search is limited to the campus whose id is stored in shared preferences. For
		// example, searchStr "library&type=" is appended to SCHOOLAREA_SEARCH_URL, and areaID is
		// sent as a parameter.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("areaID", ShareprefenceUtil.getCapusmap_areaID(context));
		new HttpTask().start(new RequestObject(context, CampusmapHttpHelper.SCHOOLAREA_SEARCH_URL + searchStr, params),
				REQUEST_SCHOOLAREA_SEARCH, HttpTask.REQUEST_TYPE_GET, listener);
	}

	/** 两建筑物间的路线（起点和终点建筑物） */
	public void getJSRouteMap(String url, Context context, IHttpResponseListener listener) {
		// The caller builds the route URL, including its start and end, before this call.
		new HttpTask().start(new RequestObject(context, url, null), REQUEST_JS_ROUTEMAP, HttpTask.REQUEST_TYPE_GET, listener);
	}
}
