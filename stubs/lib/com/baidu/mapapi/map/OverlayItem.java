/*
 * Stand-in for the Baidu map SDK (2.x API): one marker of an ItemizedOverlay, a point with a
 * title and snippet. Minimal form written for the scenery map; the campus-map stand-in replaces it.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	private GeoPoint mPoint;
	private String mTitle;
	private String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
