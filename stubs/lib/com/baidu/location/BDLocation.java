/*
 * Stand-in for the Baidu location SDK (com.baidu.location, old locSDK API): one location result,
 * taken from the platform's fix (so the coordinates are those the platform gives, not
 * converted to bd09ll).
 */
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;

	BDLocation(double latitude, double longitude, String city) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** 城市名（addrType为"all"且平台能反查地址时才有），否则为null */
	public String getCity() {
		return mCity;
	}
}
