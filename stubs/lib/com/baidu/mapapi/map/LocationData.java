/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): a position shown by
 * MyLocationOverlay.
 */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float direction;
}
