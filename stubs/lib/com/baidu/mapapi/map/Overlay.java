/*
 * Stand-in for the Baidu map SDK (2.x API): the base of what a MapView keeps in getOverlays().
 * Minimal form written for the scenery map; the campus-map stand-in replaces it.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
