/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): the "my location" marker; keeps
 * the position it shows and draws it as a blue dot.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	private LocationData mData;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mData != null) {
			Point p = pixel(mapView, new GeoPoint((int) (mData.latitude * 1e6), (int) (mData.longitude * 1e6)));
			canvas.drawCircle(p.x, p.y, 8 * mapView.getResources().getDisplayMetrics().density, paint(mapView, 0xFF1565C0));
		}
	}
}
