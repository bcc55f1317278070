/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): converts between map points
 * and the map view's pixels (see MapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

	Point toPixels(GeoPoint point, Point out);

	GeoPoint fromPixels(int x, int y);
}
