/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): the base of everything kept in
 * MapView.getOverlays(); each draws what it shows over the (undrawn) map.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}

	/** A point's pixel on the map view */
	static Point pixel(MapView mapView, GeoPoint point) {
		return mapView.getProjection().toPixels(point, null);
	}

	static Paint paint(MapView mapView, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(4 * mapView.getResources().getDisplayMetrics().density);
		return paint;
	}
}
