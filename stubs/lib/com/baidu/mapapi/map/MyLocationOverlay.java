/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): the "my location" marker; keeps
 * the position it shows.
 */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private LocationData mData;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}
}
