/*
 * Drives the campus map screens in Robolectric against the test server's data. The tests cover
 * choosing a campus, filtering by category or search, the H5 entry with type and category extras,
 * locating the device, tapping a building to get a route, and the route's text steps. Marker state
 * is read back through markers(), which lists the titles of the map's CampusmapOverlay items. Most
 * tests call openMap or openSavedCampus first, so the map already carries markers. setPosition
 * plants a last known GPS fix before a screen opens, and search clicks the search button, fills
 * the field and submits, in that order.
 */
package com.solrifen.snjob.app.campusmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.campusmap.common.CapusmapConstant;
import com.solrifen.snjob.app.campusmap.http.CampusmapHttpHelper;
import com.solrifen.snjob.app.campusmap.overlay.CampusmapOverlay;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.util.ShareprefenceUtil;

/** 校园地图：选校区、建筑物、搜索、我的位置、标注弹出框与路线 */
@RunWith(RobolectricTestRunner.class)
public class CampusmapActivityTest extends AppTest {

	/**
	 * Application context shared by the preference writes and reads in these tests.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Walks the overlays in map order and returns the first one of class c, or null when none
	 * matches, so callers can wait for an overlay to appear.
	 */
	private static <T extends Overlay> T overlay(MapView map, Class<T> c) {
		for (Overlay o : map.getOverlays()) {
			if (c.isInstance(o)) {
				return c.cast(o);
			}
		}
		return null;
	}

	/** 地图上建筑物标注的id（标注的title） */
	private static List<String> markers(MapView map) {
		// Returns an empty list, not null, while the map has no CampusmapOverlay, because the o !=
		// null check sits in the loop condition.
		List<String> ids = new ArrayList<String>();
		CampusmapOverlay o = overlay(map, CampusmapOverlay.class);
		for (int i = 0; o != null && i < o.size(); i++) {
			ids.add(o.getItem(i).getTitle());
		}
		return ids;
	}

	private CampusmapActivity openMap(Intent intent) throws Exception {
		final CampusmapActivity a = open(intent);
		final MapView map = (MapView) a.findViewById(R.id.campusmap_mapview);
		// Returns only once at least one building marker is drawn, so later steps see a loaded
		// campus, for example the eight markers of campus "1".
		waitFor(() -> !markers(map).isEmpty());
		return a;
	}

	private CampusmapActivity openSavedCampus() throws Exception {
		// Saving area "1" first makes the screen open straight on that campus instead of asking
		// the user to pick one.
		ShareprefenceUtil.setCapusmap_areaID(ctx, "1");
		return openMap(new Intent(FusionAction.CAMPUSMAP_MAIN_ACTION));
	}

	private static Button campusButton(Dialog d, int i) {
		// Each child of the dialog's area layout is one campus row holding its own button, so i
		// picks the campus by position.
		LinearLayout area = (LinearLayout) d.findViewById(R.id.capusmap_dialog_arealayout);
		return (Button) area.getChildAt(i).findViewById(R.id.capusmap_dialog_btn);
	}

	private static void setPosition(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The fix is stamped with the current time and stored as the GPS provider's last known
		// location; it must be set before the screen opens.
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private static void search(CampusmapActivity a, String text) {
		// The search button opens the panel whose field and submit button are used next, so this
		// click must come first.
		a.findViewById(R.id.campusmap_searchbtn).performClick();
		((EditText) a.findViewById(R.id.search_edit)).setText(text);
		a.findViewById(R.id.search_btn).performClick();
	}

	@Test
	public void choosingACampusSavesItAndShowsItsBuildings() throws Exception {
		CampusmapActivity a = open(new Intent(FusionAction.CAMPUSMAP_MAIN_ACTION));
		// With no saved campus the screen asks for one in a dialog; the wait needs both the dialog
		// and its area layout, because a dialog may show before its campus rows are built.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.capusmap_dialog_arealayout) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("仙林校区", campusButton(d, 0).getText().toString());
		// Campus button 1 stores area ID "2", and that campus serves three buildings, among them
		// 203.
		campusButton(d, 1).performClick();
		assertEquals("2", ShareprefenceUtil.getCapusmap_areaID(ctx));
		MapView map = (MapView) a.findViewById(R.id.campusmap_mapview);
		waitFor(() -> markers(map).size() == 3);
		assertTrue(markers(map).contains("203"));

		// The title bar's right button brings the chooser back, again listing 鼓楼校区 second.
		a.getTitleRightBtn().performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("鼓楼校区", campusButton(ShadowDialog.getLatestDialog(), 1).getText().toString());
	}

	@Test
	public void campusIsCentredWithOneMarkerPerBuildingAndACategoryShowsOnlyItsOwn() throws Exception {
		CampusmapActivity a = openSavedCampus();
		MapView map = (MapView) a.findViewById(R.id.campusmap_mapview);
		assertEquals(8, markers(map).size());
		// Zoom 17 and a centre given in millionths of a degree: 32112800 is latitude 32.1128.
		assertEquals(17f, map.getZoomLevel(), 0);
		assertEquals(32112800, map.getMapCenter().getLatitudeE6());
		assertEquals(118958000, map.getMapCenter().getLongitudeE6());

		a.findViewById(R.id.campusmap_typebtn).performClick();
		// Runs the main looper's queued tasks so the category pager exists before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.campusmap_sd_viewpager);
		// One page of seven categories; position 4 is 餐饮美食, and picking it leaves only building
		// 106.
		assertEquals(1, pager.getAdapter().getCount());
		GridView grid = (GridView) pager.getChildAt(0);
		assertEquals(7, grid.getAdapter().getCount());
		TextView name = (TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.campusmap_type_item_name);
		assertEquals("餐饮美食", name.getText().toString());
		// Position and id are both 4; no row view is passed.
		grid.performItemClick(null, 4, 4);
		waitFor(() -> markers(map).size() == 1);
		assertEquals("106", markers(map).get(0));
	}

	@Test
	public void aClosedMapNoLongerTakesTheCategoryChosenOnAnother() throws Exception {
		ShareprefenceUtil.setCapusmap_areaID(ctx, "1");
		ActivityController<CampusmapActivity> first = Robolectric.buildActivity(CampusmapActivity.class).setup();
		MapView firstMap = (MapView) first.get().findViewById(R.id.campusmap_mapview);
		waitFor(() -> markers(firstMap).size() == 8);
		// The first screen is fully torn down before the second opens, so the category picked on
		// the second must not reach its map.
		first.pause().stop().destroy();
		CampusmapActivity a = openSavedCampus();
		a.findViewById(R.id.campusmap_typebtn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((GridView) ((ViewPager) a.findViewById(R.id.campusmap_sd_viewpager)).getChildAt(0)).performItemClick(null, 4, 4);
		waitFor(() -> markers((MapView) a.findViewById(R.id.campusmap_mapview)).size() == 1);
		// (destroy took the closed map's markers away)
		assertTrue(markers(firstMap).isEmpty());
	}

	@Test
	public void sharedDialogClosedByBackOrLeftByAnEndedScreenIsBuiltAgainForTheNextScreen() throws Exception {
		// A plain Activity hosts the dialog, since showCustomDialog takes any screen.
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		CapusmapConstant.showCustomDialog(first.get(), "提示", "内容一", null);
		// Back closes the first dialog before its screen ends; the next screen must still get a
		// fresh dialog with its own text.
		ShadowDialog.getLatestDialog().onBackPressed();
		first.pause().stop().destroy();
		ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
		CapusmapConstant.showCustomDialog(second.get(), "提示", "内容二", null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("内容二", ((TextView) d.findViewById(R.id.custom_dialog_content)).getText().toString());
		// (a screen ended with its dialog still showing)
		second.pause().stop().destroy();
		// This third screen opens after the second ended with its dialog still up, and it must
		// show 内容三 rather than the old dialog.
		CapusmapConstant.showCustomDialog(Robolectric.buildActivity(Activity.class).setup().get(), "提示", "内容三", null);
		d = ShadowDialog.getLatestDialog();
		assertEquals("内容三", ((TextView) d.findViewById(R.id.custom_dialog_content)).getText().toString());
		// Closes the static dialog so it does not stay open after this test.
		CapusmapConstant.closeCustomDialog();
	}

	@Test
	public void fromH5TheTypeAndTheCategoryChooseTheBuildings() throws Exception {
		ShareprefenceUtil.setCapusmap_areaID(ctx, "1");
		// With js set, the title and type extras decide what is shown: type "3" on campus "1"
		// leaves building 108, the title goes into the title bar and the search button is hidden.
		Intent intent = new Intent(FusionAction.CAMPUSMAP_MAIN_ACTION).putExtra("js", true).putExtra("title", "交通")
				.putExtra("type", "3");
		CampusmapActivity a = openMap(intent);
		assertEquals("[108]", markers((MapView) a.findViewById(R.id.campusmap_mapview)).toString());
		assertEquals("交通", a.getTitleTV().getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.campusmap_searchbtn).getVisibility());

		// putExtra changes this same intent, so js and title carry over; type "1" with loccat "1"
		// yields buildings 101 and 102.
		a = openMap(intent.putExtra("type", "1").putExtra("loccat", "1"));
		assertEquals("[101, 102]", markers((MapView) a.findViewById(R.id.campusmap_mapview)).toString());
	}

	@Test
	public void searchShowsTheCampusBuildingsFoundOrSaysNoneWasFound() throws Exception {
		CampusmapActivity a = openSavedCampus();
		MapView map = (MapView) a.findViewById(R.id.campusmap_mapview);
		// Text with an inner space still finds the canteen, building 106.
		search(a, "食 堂");
		waitFor(() -> markers(map).size() == 1);
		assertEquals("106", markers(map).get(0));

		search(a, "体育馆");
		// A search with no match shows the shared dialog and leaves the last result, [106], on the
		// map.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content) != null);
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content);
		assertEquals("未找到结果", content.getText().toString());
		assertEquals("[106]", markers(map).toString());
	}

	@Test
	public void emptyOrIllegalSearchTextIsRefused() throws Exception {
		CampusmapActivity a = openSavedCampus();
		// Blank text is refused with one toast, and text holding "&" with another.
		search(a, "  ");
		assertEquals("请输入搜索地点名称", ShadowToast.getTextOfLatestToast());
		search(a, "食堂&type=2");
		assertEquals("含有非法字符", ShadowToast.getTextOfLatestToast());
		// After the looper drains, the map still has all eight buildings, so neither refused
		// search changed it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(8, markers((MapView) a.findViewById(R.id.campusmap_mapview)).size());
	}

	@Test
	public void locateButtonMarksAndCentresOnTheDevicePosition() throws Exception {
		// In millionths of a degree, 32.1100 becomes 32110000 and 118.9580 becomes 118958000, the
		// centre expected after locating.
		setPosition(32.1100, 118.9580);
		CampusmapActivity a = openSavedCampus();
		MapView map = (MapView) a.findViewById(R.id.campusmap_mapview);
		a.findViewById(R.id.campusmap_dingwei).performClick();
		waitFor(() -> overlay(map, MyLocationOverlay.class) != null);
		assertEquals(32110000, map.getMapCenter().getLatitudeE6());
		assertEquals(118958000, map.getMapCenter().getLongitudeE6());
	}

	@Test
	public void tappingABuildingOffersADrivingRouteFromMyPosition() throws Exception {
		setPosition(32.1128, 118.9580);
		CampusmapActivity a = openSavedCampus();
		MapView map = (MapView) a.findViewById(R.id.campusmap_mapview);
		OverlayItem canteen = overlay(map, CampusmapOverlay.class).getItem(markers(map).indexOf("106"));
		// Projects the canteen marker's point to screen pixels; the tap lands 5 pixels above it,
		// with DOWN and UP at the same time.
		Point p = map.getProjection().toPixels(canteen.getPoint(), null);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
		// The tap opens the popup inside the map view, and the popup's go button starts the route
		// screen.
		assertEquals("第一食堂", ((TextView) map.findViewById(R.id.campusmap_popup_name)).getText().toString());
		map.findViewById(R.id.campusmap_popup_gobtn).performClick();

		Intent route = nextStarted();
		assertEquals(FusionAction.CAMPUSDETAILROUTEMAP_ACTION, route.getAction());
		// X carries latitude and Y carries longitude, both as strings, compared within 1e-5.
		assertEquals(32.111, Double.parseDouble(route.getStringExtra("X")), 1e-5);
		assertEquals(118.9585, Double.parseDouble(route.getStringExtra("Y")), 1e-5);
		final CampusDetailRouteMapActivity r = open(route);
		final MapView routeMap = (MapView) r.findViewById(R.id.campusdetail_route_map_mapview);
		// The route overlay appears only after the route answer arrives; the route screen then
		// also shows the device position and a visible right title button.
		waitFor(() -> overlay(routeMap, RouteOverlay.class) != null);
		assertEquals(View.VISIBLE, r.getTitleRightBtn().getVisibility());
		assertTrue(overlay(routeMap, MyLocationOverlay.class) != null);
	}

	@Test
	public void routeFromH5BetweenTwoBuildingsAndItsStepsAsText() throws Exception {
		// begin and end are building titles, 101 to 106, and the title extra names the screen.
		Intent intent = new Intent(FusionAction.CAMPUSDETAILROUTEMAP_ACTION).putExtra("js", true)
				.putExtra("begin", "101").putExtra("end", "106").putExtra("title", "去食堂");
		final CampusDetailRouteMapActivity r = open(intent);
		final MapView map = (MapView) r.findViewById(R.id.campusdetail_route_map_mapview);
		waitFor(() -> overlay(map, RouteOverlay.class) != null);
		assertEquals("去食堂", r.getTitleTV().getText().toString());
		// In this entry the locate button is hidden and the map is centred at latitude 32.1135.
		assertEquals(View.GONE, r.findViewById(R.id.campusdetail_route_map_dingwei).getVisibility());
		assertEquals(32113500, map.getMapCenter().getLatitudeE6());

		r.getTitleRightBtn().performClick();
		CampusDetailRouteTextActivity text = open(nextStarted());
		ListView list = (ListView) text.findViewById(R.id.campusdetail_route_text_listview);
		// Four rows: a start marker, one driving step, the arrival step and an end marker; the
		// steps are numbered from 1.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("起点", rowText(list, 0, R.id.campusdetail_route_text_itembtn));
		assertEquals("1 从起点向南行驶294米", rowText(list, 1, R.id.campusdetail_route_text_item_text));
		assertEquals("2 到达终点", rowText(list, 2, R.id.campusdetail_route_text_item_text));
		assertEquals("到达", rowText(list, 3, R.id.campusdetail_route_text_itembtn));
	}

	@Test
	public void schoolListErrorIsShownAndNoCampusIsOffered() throws Exception {
		// Points every request at a local port, and resetHttpUrl comes after the change; the test
		// expects the school-list request to fail.
		HttpHelper.HEAD_URL = "http://127.0.0.1:1/";
		CampusmapHttpHelper.resetHttpUrl();
		open(new Intent(FusionAction.CAMPUSMAP_MAIN_ACTION));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络异常，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// After the failure no campus was chosen, so no area ID was saved.
		assertNull(ShareprefenceUtil.getCapusmap_areaID(ctx));
	}

	@Test
	public void leavingTheRouteMapStopsLocating() throws Exception {
		setPosition(32.1128, 118.9580);
		// Opened directly with a zoom and a target point, not through the H5 extras.
		Intent route = new Intent(FusionAction.CAMPUSDETAILROUTEMAP_ACTION).putExtra("zoom", "17").putExtra("X", "32.111")
				.putExtra("Y", "118.9585");
		ActivityController<CampusDetailRouteMapActivity> c = Robolectric.buildActivity(CampusDetailRouteMapActivity.class,
				route).setup();
		final MapView map = (MapView) c.get().findViewById(R.id.campusdetail_route_map_mapview);
		// Locating has started once the device-position overlay is on the route map.
		waitFor(() -> overlay(map, MyLocationOverlay.class) != null);
		c.pause().stop().destroy();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Advancing the clock 30 s runs any repeating location rounds; a next scheduled time of
		// zero means nothing is left queued after destroy.
		main.idleFor(Duration.ofSeconds(30));
		assertEquals("no further location round", Duration.ZERO, main.getNextScheduledTaskTime());
	}
}
