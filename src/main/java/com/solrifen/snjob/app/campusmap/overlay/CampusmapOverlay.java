/*
 * Places building markers on the Baidu map. Tapping a marker replaces any open popup with one that
 * shows the marker's snippet and a go button. The button starts the route page with the current
 * zoom and the marker's latitude and longitude as string extras. Only one popup exists at a time;
 * popView tracks it, and hidePopOverlay removes it.
 */
package com.solrifen.snjob.app.campusmap.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;

/**
 * 校园地图建筑物标注：标注的title为建筑物id，snippet为名称。点击标注弹出名称和“到这里去”，
 * 点“到这里去”打开从我的位置到该建筑物的路线导航
 */
public class CampusmapOverlay extends ItemizedOverlay<OverlayItem> {

	private Context mContext;
	/**
	 * The popup now attached to the map, or null when none is shown.
	 */
	private View popView;

	public CampusmapOverlay(Context context, Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
		this.mContext = context;
	}

	@Override
	protected boolean onTap(int index) {
		final OverlayItem item = getItem(index);
		// The previous popup is removed first. Without this, each tap would leave another popup on
		// the map.
		hidePopOverlay();
		popView = LayoutInflater.from(mContext).inflate(R.layout.campusmap_popup, null);
		TextView nameTV = (TextView) popView.findViewById(R.id.campusmap_popup_name);
		Button goBtn = (Button) popView.findViewById(R.id.campusmap_popup_gobtn);
		nameTV.setText(item.getSnippet());
		goBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FusionAction.CAMPUSDETAILROUTEMAP_ACTION);
				// The zoom level is truncated to an int before it is turned into a string, so 15.7
				// is sent as "15".
				intent.putExtra("zoom", String.valueOf((int) mMapView.getZoomLevel()));
				// Coordinates are stored as microdegrees. For example, 30500000 / 1e6 gives "30.5"
				// for X, and Y is computed the same way from the longitude.
				intent.putExtra("X", String.valueOf(item.getPoint().getLatitudeE6() / 1e6));
				intent.putExtra("Y", String.valueOf(item.getPoint().getLongitudeE6() / 1e6));
				mContext.startActivity(intent);
			}
		});
		// The popup is pinned to the marker's point. BOTTOM_CENTER puts the bottom middle of the
		// popup on that point, so it sits just above the marker.
		mMapView.addView(popView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		// Returning true tells the overlay the tap was handled.
		return true;
	}

	/**
	 * 关闭弹出框
	 */
	public void hidePopOverlay() {
		// The null check means calls with no popup open do nothing. Setting popView to null
		// afterwards keeps a second call from removing the view again.
		if (popView != null) {
			mMapView.removeView(popView);
			popView = null;
		}
	}
}
