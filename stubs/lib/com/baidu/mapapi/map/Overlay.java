/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): the base of everything kept in
 * MapView.getOverlays().
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
