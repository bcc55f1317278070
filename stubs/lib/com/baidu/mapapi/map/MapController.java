/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): moves and zooms its MapView
 * (at once, without animation).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public float setZoom(float zoom) {
		mMapView.mZoom = Math.max(3, Math.min(19, zoom));
		mMapView.refresh();
		return mMapView.mZoom;
	}

	public void animateTo(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.refresh();
	}

	/** 地图是否响应点击 */
	public void enableClick(boolean enable) {
		mMapView.mClickEnabled = enable;
	}
}
