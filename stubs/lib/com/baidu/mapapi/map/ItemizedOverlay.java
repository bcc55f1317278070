/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): a set of markers. A tap on the
 * map hits the marker whose image (its own, else the default, bottom centre on the point) holds
 * the tapped pixel, topmost first, and calls onTap(index).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	protected final MapView mMapView;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	public void addItem(List<Item> items) {
		mItems.addAll(items);
	}

	public boolean removeAll() {
		mItems.clear();
		return true;
	}

	public Item getItem(int index) {
		return mItems.get(index);
	}

	public int size() {
		return mItems.size();
	}

	/** 点中第index个标注 */
	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Item item = mItems.get(i);
			Drawable marker = item.getMarker() != null ? item.getMarker() : mDefaultMarker;
			int w = Math.max(marker == null ? 0 : marker.getIntrinsicWidth(), 1);
			int h = Math.max(marker == null ? 0 : marker.getIntrinsicHeight(), 1);
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			if (tap.x >= p.x - w / 2 && tap.x <= p.x + w / 2 && tap.y >= p.y - h && tap.y <= p.y) {
				return onTap(i);
			}
		}
		return false;
	}
}
