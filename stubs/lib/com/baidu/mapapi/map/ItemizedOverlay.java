/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): a set of markers, each drawn as
 * its image (its own, else the default) standing bottom centre on its point. A tap on the map hits
 * the marker whose image holds the tapped pixel, topmost first, and calls onTap(index).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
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
		Point tap = pixel(mapView, point);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Rect r = bounds(mItems.get(i), mapView);
			if (tap.x >= r.left && tap.x <= r.right && tap.y >= r.top && tap.y <= r.bottom) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : mItems) {
			Drawable marker = marker(item);
			if (marker != null) {
				marker.setBounds(bounds(item, mapView));
				marker.draw(canvas);
			}
		}
	}

	private Drawable marker(Item item) {
		return item.getMarker() != null ? item.getMarker() : mDefaultMarker;
	}

	private Rect bounds(Item item, MapView mapView) {
		Drawable marker = marker(item);
		int w = Math.max(marker == null ? 0 : marker.getIntrinsicWidth(), 1);
		int h = Math.max(marker == null ? 0 : marker.getIntrinsicHeight(), 1);
		Point p = pixel(mapView, item.getPoint());
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}
}
