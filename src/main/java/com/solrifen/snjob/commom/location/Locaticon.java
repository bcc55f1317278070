/*
 * Wraps a Baidu LocationClient that the constructor sets up with the listener and options. start()
 * begins locating and asks for one fix, requestLocation() asks again, and stop() ends updates.
 * Every result goes to the listener that was passed in.
 */
package com.solrifen.snjob.commom.location;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：结果交给构造时传入的LocationListener
 */
public class Locaticon {

	private LocationClient mLocationClient;

	public Locaticon(Context context, LocationListener listener) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// With the cache disabled, each request asks for a fresh fix instead of a stored one.
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	/** 开始定位并请求一次 */
	public void start() {
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/** 再请求一次定位 */
	public void requestLocation() {
		mLocationClient.requestLocation();
	}

	/** 停止定位 */
	public void stop() {
		mLocationClient.stop();
	}
}
