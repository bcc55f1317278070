/*
 * Runs at process start. It records the application instance for getInstance, chooses the server
 * address and hands it to the app's HTTP helpers, then creates the map manager.
 */
package com.solrifen.snjob.util;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.bus.BusHttpHelper;
import com.solrifen.snjob.app.campusmap.http.CampusmapHttpHelper;
import com.solrifen.snjob.app.contact.http.ContactHttpHelper;
import com.solrifen.snjob.app.news.common.NewsContent;
import com.solrifen.snjob.app.scene.http.SceneHttpHelper;
import com.solrifen.snjob.component.http.HttpHelper;

/**
 * 程序入口：设置服务器地址，初始化地图
 */
public class MainApplication extends Application {

	private static MainApplication mInstance;

	/** 百度地图 */
	public BMapManager mBMapManager = null;

	public static MainApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		mInstance = this;

		// 服务器地址：已保存的地址，否则为默认设置
		String httpURL = ShareprefenceUtil.getHttpURL(this);
		// A missing or empty saved address falls back to the server_url string resource.
		if (httpURL == null || httpURL.length() == 0) {
			httpURL = getString(R.string.server_url);
		}
		// HEAD_URL is assigned before the helpers reset their addresses, so any helper that reads
		// it sees the address chosen here.
		HttpHelper.HEAD_URL = httpURL;
		HttpHelper.resetHttpUrl();
		SceneHttpHelper.resetHttpUrl();
		ContactHttpHelper.resetHttpUrl();
		BusHttpHelper.resetHttpUrl();
		NewsContent.resetHttpUrl();
		CampusmapHttpHelper.resetHttpUrl();

		mBMapManager = new BMapManager(this);
	}
}
