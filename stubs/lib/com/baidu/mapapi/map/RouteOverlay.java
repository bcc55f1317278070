/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): a route drawn on the map; keeps
 * the route it shows and draws it as a green line from its start to its end.
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {

	private MKRoute mRoute;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mRoute != null) {
			Point start = pixel(mapView, mRoute.getStart());
			Point end = pixel(mapView, mRoute.getEnd());
			canvas.drawLine(start.x, start.y, end.x, end.y, paint(mapView, 0xFF2E7D32));
		}
	}
}
