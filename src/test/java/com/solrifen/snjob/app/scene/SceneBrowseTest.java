/*
 * Drives the scenery screens end to end under Robolectric: the photo wall with paging and
 * pull-to-refresh, the hot list, the photo page reached by tapping a wall tile, liking, reporting,
 * the map and the full picture. The static helpers ctx, drag, waterfall and item are also imported
 * by SceneMyPhotoTest. Most tests start from wall(), and page() then taps a tile, checks the
 * position extra and opens the started activity. The pager tests therefore depend on the wall
 * first holding four photos, with the newest photo, id 7, at index 0.
 */
package com.solrifen.snjob.app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.snjob.ui.widget.multi.WaterfallListView;

import static org.robolectric.Shadows.shadowOf;

/** Scenery jobs 1-7: photo wall, hot photos, photo page, like, report, place, full picture. */
@RunWith(RobolectricTestRunner.class)
public class SceneBrowseTest extends AppTest {

	/**
	 * Application context of the Robolectric runtime; SceneMyPhotoTest uses it for files,
	 * broadcasts and system services too.
	 */
	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** A vertical drag on a view, from y to y. */
	static void drag(View v, float fromY, float toY) {
		// One gesture of four events that share down time t, sent 10 ms apart at fixed x 50: down
		// at fromY, a move halfway, a move to toY, then up there. Dragging from 400 to 20 pushes
		// the content toward the end of the list; dragging from 20 to 400 pulls down, which at the
		// top is the refresh pull.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/**
	 * Waits until the adapter holds exactly rows photos. The adapter counts only photos, while the
	 * list's own getCount also counts the header row at child 0 (8 for 7 photos in the first
	 * test).
	 */
	static WaterfallListView waterfall(View root, int id, int rows) throws Exception {
		final WaterfallListView lv = (WaterfallListView) root.findViewById(id);
		waitFor(() -> lv.getAdapter().getCount() == rows);
		return lv;
	}

	/**
	 * Index 0 is the first photo even though child view 0 of the list is the header, which is why
	 * page() taps child i + 1.
	 */
	static SceneCameraImgEntity item(WaterfallListView lv, int i) {
		return (SceneCameraImgEntity) lv.getAdapter().getItem(i);
	}

	private SceneActivity wall() throws Exception {
		// Opened through its intent action rather than its class.
		return open(new Intent("com.solrifen.snjob.action.SceneActivity"));
	}

	/** Taps the i-th photo of the wall and opens the page it starts. */
	private ScenePagerActivity page(SceneActivity wall, int i) throws Exception {
		// Waiting for the first four photos makes sure the tile views exist before one is tapped.
		WaterfallListView lv = waterfall(wall.getWindow().getDecorView(), R.id.scene_main_cameraimg_waterfall, 4);
		// Child i + 1 because child 0 is the header row.
		View row = lv.getChildAt(i + 1);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 5 px inside the tile and 10 ms apart, make a tap
		// rather than a drag.
		float x = row.getLeft() + 5, y = row.getTop() + 5;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		Intent next = nextStarted();
		// The started intent must carry the tapped index as position; -1 would mean the extra is
		// absent.
		assertEquals(i, next.getIntExtra("position", -1));
		return open(next);
	}

	@Test
	public void photoWallShowsNewestLoadsMoreToTheLastPageAndRefreshes() throws Exception {
		View root = wall().getWindow().getDecorView();
		WaterfallListView lv = waterfall(root, R.id.scene_main_cameraimg_waterfall, 4);
		// Newest first: the top of the first page is id 7.
		assertEquals("7", item(lv, 0).getId());
		assertEquals("张三", item(lv, 0).getNameUser());
		// Dragging up at the end of the first page loads the second; the adapter grows from 4 to 7
		// and ends with id 1.
		drag(lv, 400, 20);
		waterfall(root, R.id.scene_main_cameraimg_waterfall, 7);
		assertEquals("1", item(lv, 6).getId());
		// last page: the footer is gone and no further page is asked for
		assertEquals(1 + 7, lv.getCount());
		// A further drag at the end; the sleep and the empty wait give any extra request time to
		// be answered, and the count must still be seven.
		drag(lv, 400, 20);
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(7, lv.getAdapter().getCount());
		// back to the top, then pull to refresh: page 1 again
		drag(lv, 20, 400);
		// One pull may not scroll all the way back, so pulls repeat until the list is at its top;
		// only the pull made there refreshes.
		while (lv.getScrollY() > 0) {
			drag(lv, 20, 400);
		}
		drag(lv, 20, 400);
		// The refresh replaces both pages with page 1 again, so the count falls from seven back to
		// four.
		waterfall(root, R.id.scene_main_cameraimg_waterfall, 4);
	}

	@Test
	public void hotPhotosListByLikesAndPageAtTheEnd() throws Exception {
		View root = wall().getWindow().getDecorView();
		// Clicking the hot title switches the wall to the hot list.
		root.findViewById(R.id.scene_main_title_hotimg).performClick();
		final ListView hot = (ListView) root.findViewById(R.id.scene_main_hotimg_listview);
		// Here the adapter count includes the footer row: four photos plus one.
		waitFor(() -> hot.getAdapter().getCount() == 4 + 1);
		// The top hot photo is id 2 with 12 likes, an order unlike the wall's newest-first order.
		assertEquals("2", ((SceneCameraImgEntity) hot.getAdapter().getItem(0)).getId());
		assertEquals("12", ((SceneCameraImgEntity) hot.getAdapter().getItem(0)).getZan());
		// Selecting index 4 brings the footer into view; the wait confirms the last visible
		// position reached the end.
		hot.setSelection(4);
		waitFor(() -> hot.getLastVisiblePosition() == hot.getCount() - 1);
		// coming to rest at the end twice before the reply asks for the next page once
		shadowOf(hot).getOnScrollListener().onScrollStateChanged(hot, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(hot).getOnScrollListener().onScrollStateChanged(hot, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// second and last page: appended, footer removed
		waitFor(() -> hot.getAdapter().getCount() == 7);
		// The pause lets a second request, had one been sent, be answered; the count staying at 7
		// shows only one page was appended.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(7, hot.getAdapter().getCount());
		assertEquals(0, hot.getFooterViewsCount());
		// Id 5 at index 6 closes the second page.
		assertEquals("5", ((SceneCameraImgEntity) hot.getAdapter().getItem(6)).getId());
	}

	@Test
	public void wallTakesNoEntryFromABroadcastOutsideTheApp() throws Exception {
		WaterfallListView lv = waterfall(wall().getWindow().getDecorView(), R.id.scene_main_cameraimg_waterfall, 4);
		// The broadcast carries the wall's own CAMERA_IMG_BR action and an entry for index 0, sent
		// through the application context; index 0 must still hold id 7 afterward.
		ctx().sendBroadcast(new Intent(SceneActivity.CAMERA_IMG_BR).putExtra("index", 0).putExtra("indexObj", item(lv, 1)));
		waitFor(() -> true);
		assertEquals("7", item(lv, 0).getId());
	}

	@Test
	public void photoPageShowsUploaderAndStepsThroughTheList() throws Exception {
		View root = page(wall(), 0).getWindow().getDecorView();
		// Wall index 0 opens photo 7, which shows 6 likes.
		assertEquals("张三", text(root, R.id.scene_pager_title_name));
		assertEquals("2013-09-12 21:15:00", text(root, R.id.scene_pager_title_time));
		assertEquals("6", text(root, R.id.scene_pager_zannumber));
		// On the first photo the left button is not clickable, so there is no stepping back past
		// index 0.
		assertFalse(root.findViewById(R.id.scene_pager_leftbtn).isClickable());
		// The right button moves to the next wall entry, with its own uploader and a like count of
		// 1; the left button returns.
		root.findViewById(R.id.scene_pager_rightbtn).performClick();
		assertEquals("李四", text(root, R.id.scene_pager_title_name));
		assertEquals("1", text(root, R.id.scene_pager_zannumber));
		root.findViewById(R.id.scene_pager_leftbtn).performClick();
		assertEquals("张三", text(root, R.id.scene_pager_title_name));
	}

	@Test
	public void likeRaisesTheCountOnServerPageAndList() throws Exception {
		// The wall activity is kept so its list can be checked after the like.
		SceneActivity wall = wall();
		View root = page(wall, 0).getWindow().getDecorView();
		// Liking raises photo 7 from 6 likes to 7 on the page.
		root.findViewById(R.id.scene_pager_zanbtn).performClick();
		waitFor(() -> text(root, R.id.scene_pager_zannumber).equals("7"));
		WaterfallListView lv = waterfall(wall.getWindow().getDecorView(), R.id.scene_main_cameraimg_waterfall, 4);
		// The wall's list shows the new count without being reloaded.
		waitFor(() -> "7".equals(item(lv, 0).getZan()));
		// from the server again: pull to refresh
		drag(lv, 20, 400);
		// Item 0 must be present and child 0, the refresh header, hidden again, so the count is
		// read from the reloaded list.
		waitFor(() -> item(lv, 0) != null && "7".equals(item(lv, 0).getZan()) && lv.getChildAt(0).getVisibility() == View.GONE);
	}

	@Test
	public void reportWhenTheServerAllowsItOnly() throws Exception {
		// a guest sees no report button
		View guest = page(wall(), 0).getWindow().getDecorView();
		assertEquals(View.GONE, guest.findViewById(R.id.scene_pager_title_jubao).getVisibility());

		// Logged in, the report button exists but turns clickable only once the server answers
		// that reporting is allowed, hence the wait.
		login("lisi", "654321");
		final View root = page(wall(), 0).getWindow().getDecorView();
		final View jubao = root.findViewById(R.id.scene_pager_title_jubao);
		waitFor(() -> jubao.isClickable());
		jubao.performClick();
		// Confirms in the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		waitForToast("举报成功");
		// After a successful report the button stays disabled.
		assertFalse(jubao.isClickable());
		// once reported, and for one's own photo (李四's, next), the server no longer allows it
		root.findViewById(R.id.scene_pager_rightbtn).performClick();
		root.findViewById(R.id.scene_pager_leftbtn).performClick();
		// Stepping right then left asks again for photo 7; the pause gives that reply time to
		// arrive before the button is checked.
		Thread.sleep(500);
		waitFor(() -> true);
		assertFalse(jubao.isClickable());
	}

	@Test
	public void placeRowOpensTheMapAtThePoint() throws Exception {
		// The pager is kept: after the map is opened the test returns to it to step to photo 6.
		ScenePagerActivity pager = page(wall(), 0);
		View place = pager.findViewById(R.id.scene_pager_positionlayout);
		assertEquals(View.VISIBLE, place.getVisibility());
		place.performClick();
		Intent map = nextStarted();
		assertEquals(SceneMapActivity.class.getName(), map.getComponent().getClassName());
		MapView mapView = (MapView) open(map).findViewById(R.id.scene_map_mapview);
		// E6 values are degrees times a million: 30511900 is 30.5119 degrees latitude and
		// 114418200 is 114.4182 longitude.
		assertEquals(30511900, mapView.getMapCenter().getLatitudeE6());
		assertEquals(114418200, mapView.getMapCenter().getLongitudeE6());
		// The first overlay is the marker, placed at the photo's latitude as well.
		ItemizedOverlay<?> marker = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		assertEquals(30511900, marker.getItem(0).getPoint().getLatitudeE6());
		// photo 6 has no place
		pager.findViewById(R.id.scene_pager_rightbtn).performClick();
		// The place row turns INVISIBLE, not GONE, when the photo has no place.
		assertEquals(View.INVISIBLE, place.getVisibility());
	}

	@Test
	public void tappingThePhotoOpensTheFullPicture() throws Exception {
		// Only the started intent is checked; the gallery itself is not opened here.
		page(wall(), 0).findViewById(R.id.scene_pager_photo).performClick();
		Intent full = nextStarted();
		assertEquals(SceneGalleryActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("files/scene/p7.png", full.getStringExtra("images"));
	}
}
