/*
 * Stand-in for the Baidu map SDK (2.x API): moves a MapView's centre and zoom (kept, not drawn).
 * Minimal form written for the scenery map; the campus-map stand-in replaces it.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(float zoom) {
		mMapView.mZoom = zoom;
		mMapView.refresh();
	}

	public void animateTo(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.refresh();
	}
}
