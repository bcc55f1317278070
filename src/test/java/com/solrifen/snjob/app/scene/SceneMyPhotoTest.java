/*
 * Covers the logged-in scenery flows: the tab host with its wall and my-photos tabs, choosing a
 * local picture to publish, deleting one's own photo, and publishing with or without a place,
 * including a failed send that is retried. It reuses SceneBrowseTest's static helpers for the
 * context, drags and waterfall lists. picture() copies a test image into the app cache so that
 * each publish test hands the send screen a real file path. Publishing is checked by opening the
 * wall afterward and reading its newest entry.
 */
package com.solrifen.snjob.app.scene;

import static com.solrifen.snjob.app.scene.SceneBrowseTest.ctx;
import static com.solrifen.snjob.app.scene.SceneBrowseTest.drag;
import static com.solrifen.snjob.app.scene.SceneBrowseTest.item;
import static com.solrifen.snjob.app.scene.SceneBrowseTest.waterfall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TabHost;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.scene.http.SceneHttpHelper;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.ui.widget.multi.WaterfallListView;

/** Scenery jobs 8-9: the logged-in tabs, my photos with delete, publishing a photo. */
@RunWith(RobolectricTestRunner.class)
public class SceneMyPhotoTest extends AppTest {

	private static String picture() throws Exception {
		// The source image path is relative to the working directory; REPLACE_EXISTING overwrites
		// a copy left by an earlier test.
		File f = new File(ctx().getCacheDir(), "campus.png");
		Files.copy(new File("stubs/server/data/scene/p2.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return f.getPath();
	}

	private static Intent tabIntent(TabHost host) {
		// Returns the intent stored in the spec of the currently selected tab.
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
	}

	@Test
	public void loggedInTabsShowWallAndMyPhotosAndPublishPicksAPicture() throws Exception {
		login("zhangsan", "123456");
		SceneTabActivity tab = open(new Intent("com.solrifen.snjob.action.SceneTabActivity"));
		// (Robolectric's TabHost keeps the tabs' intents without starting them)
		TabHost host = tab.getTabHost();
		// Tab 0 holds the wall.
		assertEquals("com.solrifen.snjob.action.SceneActivity", tabIntent(host).getAction());
		host.setCurrentTab(1);
		// Tab 1 is opened by hand from its stored intent and must be the my-photos screen, which
		// then shows four photos.
		Activity mine = open(tabIntent(host));
		assertTrue(mine instanceof SceneMyPhotoActivity);
		waterfall(mine.getWindow().getDecorView(), R.id.scene_myphoto_waterfall, 4);

		// The send button opens a chooser dialog; its local photo entry starts a picker for a
		// result.
		tab.findViewById(R.id.scene_tab_sendbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.scene_tab_selectdialog_localphoto).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
		String path = picture();
		// The pick is answered with a file URI of the copied picture, and the tab activity must
		// then start the send screen with the same path as its path extra.
		shadowOf(tab).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
		Intent send = nextStarted();
		assertEquals(SceneSendPhotoActivity.class.getName(), send.getComponent().getClassName());
		assertEquals(path, send.getStringExtra("path"));
	}

	@Test
	public void deletingMyPhotoRemovesItOnTheServerAndFromTheList() throws Exception {
		login("zhangsan", "123456");
		Activity mine = open(new Intent("com.solrifen.snjob.action.SceneMyPhotoActivity"));
		final WaterfallListView lv = waterfall(mine.getWindow().getDecorView(), R.id.scene_myphoto_waterfall, 4);
		assertEquals("7", item(lv, 0).getId());
		// Position 1 is the first photo, id 7, because position 0 is the header.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent next = nextStarted();
		// The pager is told it shows the user's own photo, so its title button deletes instead of
		// reporting.
		assertTrue(next.getBooleanExtra("isMyphoto", false));
		final ScenePagerActivity pager = open(next);
		pager.findViewById(R.id.scene_pager_title_jubao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		// After the delete is confirmed the pager finishes.
		waitFor(() -> pager.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The list drops to three and id 5 moves up to index 0.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("5", item(lv, 0).getId());
		// the server's list too
		drag(lv, 20, 400);
		// The refresh header turning GONE marks the reload as done; the server's list also has
		// three.
		waitFor(() -> lv.getChildAt(0).getVisibility() == View.GONE);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("5", item(lv, 0).getId());
	}

	@Test
	public void publishingUploadsThePictureAndItsPlace() throws Exception {
		login("zhangsan", "123456");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.5140);
		fix.setLongitude(114.4160);
		// A GPS last-known location is set before the send screen opens, so its place row starts
		// selected.
		shadowOf((LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		final SceneSendPhotoActivity send = open(new Intent(ctx(), SceneSendPhotoActivity.class).putExtra("path", picture()));
		assertTrue(send.findViewById(R.id.scene_sendphoto_positionlayout).isSelected());
		// The empty wait lets queued tasks run before the send is pressed.
		waitFor(() -> true);
		send.findViewById(R.id.scene_sendphoto_sendbtn).performClick();
		// The screen finishes only after a successful send.
		waitFor(() -> send.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		Activity wall = open(new Intent("com.solrifen.snjob.action.SceneActivity"));
		WaterfallListView lv = waterfall(wall.getWindow().getDecorView(), R.id.scene_main_cameraimg_waterfall, 4);
		assertEquals("张三", item(lv, 0).getNameUser());
		// The newest wall entry carries the location as strings: latitude 30.514 as X and
		// longitude 114.416 as Y.
		assertEquals("30.514", item(lv, 0).getX());
		assertEquals("114.416", item(lv, 0).getY());
		assertEquals(60, item(lv, 0).getWidth());
	}

	@Test
	public void publishingWithoutPlaceSendsNoneAndAFailedSendCanBeRetried() throws Exception {
		login("lisi", "654321");
		final SceneSendPhotoActivity send = open(new Intent(ctx(), SceneSendPhotoActivity.class).putExtra("path", picture()));
		View place = send.findViewById(R.id.scene_sendphoto_positionlayout);
		// Clicking the place row deselects it, so no place goes with the photo.
		place.performClick();
		assertFalse(place.isSelected());
		String server = HttpHelper.HEAD_URL;
		// Port 1 on localhost has nothing listening, so the send fails; resetHttpUrl follows each
		// change of HEAD_URL so the scenery requests use the new address.
		HttpHelper.HEAD_URL = "http://127.0.0.1:1/";
		SceneHttpHelper.resetHttpUrl();
		send.findViewById(R.id.scene_sendphoto_sendbtn).performClick();
		waitForToast("发布失败");
		// On failure the screen stays open and the same button can send again.
		assertFalse(send.isFinishing());

		// With the address restored the retry succeeds; the newest wall entry then belongs to this
		// user and has an empty X, meaning no place.
		HttpHelper.HEAD_URL = server;
		SceneHttpHelper.resetHttpUrl();
		send.findViewById(R.id.scene_sendphoto_sendbtn).performClick();
		waitFor(() -> send.isFinishing());
		Activity wall = open(new Intent("com.solrifen.snjob.action.SceneActivity"));
		WaterfallListView lv = waterfall(wall.getWindow().getDecorView(), R.id.scene_main_cameraimg_waterfall, 4);
		assertEquals("李四", item(lv, 0).getNameUser());
		assertEquals("", item(lv, 0).getX());
	}

	@Test
	public void sendScreenOpenedWithoutAPictureSendsNothing() throws Exception {
		SceneSendPhotoActivity send = open(new Intent(ctx(), SceneSendPhotoActivity.class));
		// Without a path extra, pressing send shows no dialog at all.
		send.findViewById(R.id.scene_sendphoto_sendbtn).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
