/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): a route drawn on the map; keeps
 * the route it shows.
 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {

	private MKRoute mRoute;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}
}
