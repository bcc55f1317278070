/*
 * Shows where a photo was taken on a Baidu map: the coordinates come from the intent as decimal
 * strings, the map is centred and zoomed on that point, and one marker is drawn there. The MapView
 * receives the activity's resume, pause and destroy events so the map follows the screen's
 * lifecycle.
 */
package com.solrifen.snjob.app.scene;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrifen.snjob.R;
import com.solrifen.snjob.framework.ui.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片的拍摄地点：地图以该点为中心，并在该点标记。extras "x"纬度、"y"经度(字符串)
 */
public class SceneMapActivity extends BasicActivity {

	private static final String TAG = "SceneMapActivity";

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_map);
		initTitle("拍摄地点");
		mMapView = (MapView) findViewById(R.id.scene_map_mapview);

		// "x" is the latitude and "y" the longitude, both passed as strings and parsed here before
		// the point is built.
		double xPos = Double.parseDouble(getIntent().getStringExtra("x"));
		double yPos = Double.parseDouble(getIntent().getStringExtra("y"));
		// GeoPoint works in millionths of a degree, so a latitude of 31.2304 becomes 31230400; the
		// int cast drops any digits beyond the sixth decimal.
		GeoPoint point = new GeoPoint((int) (xPos * 1E6), (int) (yPos * 1E6));

		MapController mapController = mMapView.getController();
		// Level 17 is a close street-level view, suited to showing a single spot.
		mapController.setZoom(17);
		mapController.animateTo(point);

		Drawable marker = getResources().getDrawable(R.drawable.scene_map_ic_marker);
		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(marker, mMapView);
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		// The overlay holds this single item, so the only marker drawn is at the photo's point,
		// with the same title as the screen.
		items.add(new OverlayItem(point, "拍摄地点", ""));
		overlay.addItem(items);
		mMapView.getOverlays().add(overlay);
		// Redraws the map so the newly added overlay appears without waiting for user interaction.
		mMapView.refresh();
	}

	@Override
	protected void onResume() {
		// The map view is resumed before the activity and paused before it, so its rendering stops
		// and restarts together with the screen.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the map view's resources before the activity itself is torn down.
		mMapView.destroy();
		super.onDestroy();
	}
}
