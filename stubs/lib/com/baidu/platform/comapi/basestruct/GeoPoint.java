/*
 * Stand-in for the Baidu map SDK (2.x API): a point given in micro-degrees (latitude * 1E6,
 * longitude * 1E6). Minimal form written for the scenery map; the campus-map stand-in replaces it.
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {

	private int mLatitudeE6;
	private int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
