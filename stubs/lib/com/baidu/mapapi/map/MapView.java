/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, 2.x API): the map view. It draws no map,
 * only its overlays (markers, my location, route) at their points; it keeps its overlays, centre
 * and zoom, places child views (popups) at their map points and
 * passes a tap to the overlays as the SDK does (ItemizedOverlay.onTap). Screen position of a point:
 * the centre is in the middle of the view, 256 * 2^zoom pixels per 360 degrees.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	GeoPoint mCenter = new GeoPoint(0, 0);
	float mZoom = 12;
	boolean mClickEnabled = true;

	private final Projection mProjection = new Projection() {
		@Override
		public Point toPixels(GeoPoint point, Point out) {
			if (out == null) {
				out = new Point();
			}
			double scale = pixelsPerE6();
			out.x = (int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - mCenter.getLongitudeE6()) * scale);
			out.y = (int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - mCenter.getLatitudeE6()) * scale);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double scale = pixelsPerE6();
			return new GeoPoint((int) Math.round(mCenter.getLatitudeE6() - (y - getHeight() / 2.0) / scale),
					(int) Math.round(mCenter.getLongitudeE6() + (x - getWidth() / 2.0) / scale));
		}
	};

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Latitude is scaled linearly by the same factor as longitude, unlike the SDK's Mercator-based
	 * projection, where a degree of latitude spans more pixels away from the equator; at zoom 12
	 * this gives 256 * 4096 / 360e6, about 0.0029 pixels per microdegree, or about 2913 pixels per
	 * degree.
	 */
	private double pixelsPerE6() {
		return 256 * Math.pow(2, mZoom) / 360e6;
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public float getZoomLevel() {
		return mZoom;
	}

	public Projection getProjection() {
		return mProjection;
	}

	/** 覆盖物改变后刷新 */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * This call is empty in this stub, and so is onResume, whereas the SDK's MapView pauses and
	 * resumes its map rendering in these calls.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		mOverlays.clear();
		removeAllViews();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mClickEnabled) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = mProjection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				Overlay overlay = mOverlays.get(i);
				if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			Point p = new Point(0, 0);
			int align = LayoutParams.TOP_LEFT;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.point != null) {
					mProjection.toPixels(lp.point, p);
				}
				align = lp.align;
			}
			int left = align == LayoutParams.BOTTOM_CENTER ? p.x - w / 2 : p.x;
			int top = align == LayoutParams.BOTTOM_CENTER ? p.y - h : p.y;
			child.layout(left, top, left + w, top + h);
		}
	}

	/** 子View（如弹出框）在地图上的位置 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int TOP_LEFT = 51;
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}
