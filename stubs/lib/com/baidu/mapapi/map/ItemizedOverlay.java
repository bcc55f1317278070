/*
 * Stand-in for the Baidu map SDK (2.x API): an overlay of markers drawn with one default marker
 * image; it keeps its items. Minimal form written for the scenery map; the campus-map stand-in
 * replaces it.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private Drawable mDefaultMarker;
	private MapView mMapView;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(List<Item> items) {
		mItems.addAll(items);
	}

	public Item getItem(int index) {
		return mItems.get(index);
	}

	public int size() {
		return mItems.size();
	}
}
