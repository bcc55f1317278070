/*
 * Robolectric tests that drive the settings screen and the screens it opens (message settings,
 * about, photo list, upload, change style) through real clicks and dialogs. Each test first sets
 * up its state: the login, shared preferences, the wallpaper database or the stub server's JSON
 * state. It then opens the screen through SettingsTestBase, which also clears Utility.headerBitmap
 * before each test. Results that arrive later are polled with waitFor. Outcomes are read back from
 * started intents, toasts, preferences and the stub server's state.
 */
package com.solrifen.snjob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;

import com.solrifen.snjob.Media;
import com.solrifen.snjob.R;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.adapter.db.WallpaperDBManager;
import com.solrifen.snjob.model.WallpaperEntity;
import com.solrifen.snjob.ui.widget.multi.WaterfallListView;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends SettingsTestBase {

	/**
	 * The four rows shown only to a signed-in user; the guest test and the user test both loop
	 * over this one array, so a row added here is checked both ways.
	 */
	private static final int[] ACCOUNT_ROWS = { R.id.setting_persion_layout, R.id.setting_message_layout,
			R.id.setting_share_layout, R.id.setting_logout };

	@Test
	public void guestSeesNoAccountRows() throws Exception {
		SettingActivity a = openSetting();
		for (int id : ACCOUNT_ROWS) {
			assertEquals(View.GONE, a.findViewById(id).getVisibility());
		}
		// The server-address row is not in ACCOUNT_ROWS, so it is checked on its own; it stays
		// hidden for a guest too.
		assertEquals(View.GONE, a.findViewById(R.id.setting_httpset_layout).getVisibility());
	}

	@Test
	public void userSeesAccountRowsAvatarAndTheWallpaperInStyle1AndShareRowOpensSharing() throws Exception {
		login("zhangsan", "123456");
		// The header bitmap is set before the screen opens, and assertSame below checks that the
		// screen shows this very instance, not just equal pixels.
		Utility.headerBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Style 1 is the home style in which the settings background is taken from the selected
		// wallpaper, checked as a BitmapDrawable below.
		ShareprefenceUtil.setHomeStyle(ctx, 1);
		WallpaperEntity wallpaper = new WallpaperEntity();
		wallpaper.setIdFile("assets-0");
		wallpaper.setPath("assets/wallpaper/wallpaper_02.png");
		wallpaper.setSelected(true);
		// The wallpaper is stored as selected before the screen is created, so it is read during
		// creation rather than through the change broadcast.
		WallpaperDBManager.getInstance(ctx).insertWallpaper(wallpaper);
		SettingActivity a = openSetting();
		for (int id : ACCOUNT_ROWS) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		ImageView header = (ImageView) a.findViewById(R.id.setting_persion_headerimg);
		assertSame(Utility.headerBitmap, ((BitmapDrawable) header.getDrawable()).getBitmap());
		assertTrue(a.findViewById(R.id.setting_layout).getBackground() instanceof BitmapDrawable);
		// tap clicks, idles the main looper and returns the next started intent, so the share row
		// must start the share-setting action at once.
		assertEquals("com.solrifen.snjob.action.ShareSettingActivity", tap(a, R.id.setting_share_layout).getAction());
	}

	/**
	 * In style 1 the screen registers a receiver for the wallpaper-change broadcast; destroy must
	 * unregister it, or the application would keep a receiver for a dead activity.
	 */
	@Test
	public void closedSettingsInStyle1NoLongerListenForWallpapers() throws Exception {
		ShareprefenceUtil.setHomeStyle(ctx, 1);
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		Intent wallpaper = new Intent(HomeActivity.CHANGWALLPAPER_BR);
		assertTrue(shadowOf(c.get().getApplication()).hasReceiverForIntent(wallpaper));
		c.destroy();
		assertFalse(shadowOf(c.get().getApplication()).hasReceiverForIntent(wallpaper));
	}

	@Test
	public void newVersionShowsTheBadgeAndDownloadsAndInstalls() throws Exception {
		// The stub's version 2.0 is higher than the app's 1.0 (see the about test), so the check
		// finds an update and shows the badge without a tap.
		StubServer.<JSONObject>state("version").put("versionNum", "2.0");
		SettingActivity a = openSetting();
		waitFor(() -> a.findViewById(R.id.setting_checkversion_new).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.setting_checkversion_layout).performClick();
		// The confirm button exists only once the update dialog has been shown, so its presence is
		// the signal that the dialog is up.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn) != null);
		confirm();
		// The bar belongs to the download dialog shown after confirming; once the install intent
		// has started, it must read 100.
		ProgressBar bar = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.down_pb);
		Intent next = waitForNextStarted();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("application/vnd.android.package-archive", next.getType());
		// The install intent must point at a file that the download really wrote.
		assertTrue(new File(next.getData().getPath()).isFile());
		assertEquals(100, bar.getProgress());
	}

	@Test
	public void clearCacheRemovesDownloadedPictures() throws Exception {
		File cached = new File(MyConstant.CACHE_PHOTO_PATH, "shareimg.png");
		cached.getParentFile().mkdirs();
		// An empty file is enough, because only its removal is checked.
		new FileOutputStream(cached).close();
		SettingActivity a = openSetting();
		a.findViewById(R.id.setting_clear_layout).performClick();
		// Clearing finishes later, so the success toast is awaited before the file is checked.
		waitForToast("缓存清除成功");
		assertFalse(cached.exists());
	}

	@Test
	public void logoutEndsTheSessionAndReopensHome() throws Exception {
		login("zhangsan", "123456");
		// A Sina account is authorized first, so the logout must also invalidate the platform
		// account, as checked at the end.
		AbstractWeibo.getWeibo(ctx, "SinaWeibo").authorize();
		SettingActivity a = openSetting();
		a.findViewById(R.id.setting_logout).performClick();
		confirm();
		Intent next = waitForNextStarted();
		assertEquals("com.solrifen.snjob.action.Enter_HomeActivity", next.getAction());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(a.isFinishing());
		// After logout the user is guest again and the saved password is gone, so the splash will
		// not sign in automatically next time.
		assertEquals("guest", ShareprefenceUtil.getUser(ctx));
		assertNull(ShareprefenceUtil.getLoginPassword(ctx));
		assertFalse(AbstractWeibo.getWeibo(ctx, "SinaWeibo").isValid());
	}

	@Test
	public void messageSettingsAreReadAndSaved() throws Exception {
		login("zhangsan", "123456");
		MessageSettingActivity a = open(tap(openSetting(), R.id.setting_message_layout));
		CheckBox accept = (CheckBox) a.findViewById(R.id.messagesetting_accept);
		TextView begin = (TextView) a.findViewById(R.id.messagesetting_begin_tv);
		// The stub's stored settings start as accepting from 08:00 to 22:00; waiting for the begin
		// time means the server reply has been applied.
		waitFor(() -> "08:00".equals(begin.getText().toString()));
		assertTrue(accept.isChecked());
		assertEquals("22:00", ((TextView) a.findViewById(R.id.messagesetting_end_tv)).getText().toString());

		// Unchecking saves at once; the stub stores acceptance off as the string "0".
		accept.performClick();
		waitForToast("保存成功！");
		// The same JSON object is read again after the time change, so the later save must land in
		// the entry this object holds.
		JSONObject saved = StubServer.<JSONObject>state("messageSettings").getJSONObject("zhangsan");
		assertEquals("0", saved.getString("flagAccept"));

		a.findViewById(R.id.messagesetting_begin_layout).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 7:30 must be shown zero-padded as "07:30", both on screen and in the saved
		// timeBeginaccept.
		picker.updateTime(7, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "07:30".equals(begin.getText().toString()));
		assertEquals("07:30", saved.getString("timeBeginaccept"));
		// Saving a time must keep acceptance off, as it was left by the earlier click.
		assertFalse(accept.isChecked());
	}

	@Test
	public void aboutShowsTheVersionAndOpensThePhotoList() throws Exception {
		AboutActivity a = open(tap(openSetting(), R.id.setting_about_layout));
		assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.about_version)).getText().toString());
		assertEquals("com.solrifen.snjob.action.PhotolistActivity", tap(a, R.id.about_photolist_layout).getAction());
	}

	@Test
	public void photoListShowsServerPhotosAndTheCameraPhotoGoesToUpload() throws Exception {
		PhotolistActivity a = open(new Intent("com.solrifen.snjob.action.PhotolistActivity"));
		WaterfallListView list = (WaterfallListView) a.findViewById(R.id.photolist_waterfall);
		// The stub lists three photos; the adapter items are the server's relative paths.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("files/settings/about_photo3.png", list.getAdapter().getItem(0));

		Media.install();
		a.findViewById(R.id.photolist_photobtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photolist_selectdialog_camera).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes an 8×8 PNG to the path the screen put in EXTRA_OUTPUT, as a camera
		// would, and then returns the result with null data. The screen must therefore rely on the
		// path it remembered, not on the result intent.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent upload = nextStarted();
		assertEquals("com.solrifen.snjob.action.UploadPhotoActivity", upload.getAction());
		assertEquals(photo.getPath(), upload.getStringExtra("photoPath"));

		UploadPhotoActivity u = open(upload);
		u.findViewById(R.id.title_rightbtn).performClick();
		// Publishing on the upload screen is confirmed only through its toast.
		waitForToast("发布图片");
	}

	@Test
	public void cameraPhotoSurvivesThePhotoListBeingRebuilt() throws Exception {
		Media.install();
		ActivityController<PhotolistActivity> c = Robolectric.buildActivity(PhotolistActivity.class,
				new Intent("com.solrifen.snjob.action.PhotolistActivity")).setup();
		c.get().findViewById(R.id.photolist_photobtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photolist_selectdialog_camera).performClick();
		Intent camera = nextStarted();
		// recreate destroys and rebuilds the activity between starting the camera and receiving
		// its result. A path held only in a field of the old instance would be lost, and the
		// upload intent would lack it.
		c.recreate();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(),
				nextStarted().getStringExtra("photoPath"));
	}

	@Test
	public void changeStyleReopensHomeInTheChosenStyle() throws Exception {
		ChangeStyleActivity a = open(tap(openSetting(), R.id.setting_changestyle_layout));
		// Value 1 maps to the Style2_HomeTab action and 0 to HomeActivity; each tap stores the
		// style before restarting home with CLEAR_TOP.
		Intent home = tap(a, R.id.changestyle_pagemark);
		assertEquals(1, ShareprefenceUtil.getHomeStyle(ctx));
		assertEquals("com.solrifen.snjob.action.Style2_HomeTab", home.getAction());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		home = tap(a, R.id.changestyle_default);
		assertEquals(0, ShareprefenceUtil.getHomeStyle(ctx));
		assertEquals("com.solrifen.snjob.action.HomeActivity", home.getAction());
	}

	@Test
	public void aDialogClosedWithTheBackKeyGivesWayToTheNextOne() throws Exception {
		login("zhangsan", "123456");
		StubServer.<JSONObject>state("version").put("versionNum", "2.0");
		SettingActivity a = openSetting();
		a.findViewById(R.id.setting_logout).performClick();
		// Back dismisses the logout confirmation without confirming it; the next dialog, the
		// update prompt, must still appear and become the latest dialog.
		ShadowDialog.getLatestDialog().onBackPressed();
		a.findViewById(R.id.setting_checkversion_layout).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content) != null);
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.custom_dialog_content)
				.startsWith("检查到新版本"));
	}

	@Test
	public void ipDialogSavesTheTestedAddressThenTellsTheScreenAndItsThreadEnds() throws Exception {
		SettingActivity a = openSetting();
		// The current URL is kept and another is stored, so the callback's reading can prove that
		// the dialog saved the typed address.
		String url = ShareprefenceUtil.getHttpURL(ctx);
		ShareprefenceUtil.setHttpURL(ctx, "http://10.0.0.1/");
		// A one-element array, because the anonymous class cannot assign a local variable.
		final String[] seen = new String[1];
		a.showChangeIPDialog(new BasicActivity.slashHttpsetIF() {
			public void httpsetSuccess() {
				// The URL is recorded only on the main looper; on any other thread "worker" is
				// recorded, so the assertion fails if success is reported from a background
				// thread.
				seen[0] = Looper.myLooper() == Looper.getMainLooper() ? ShareprefenceUtil.getHttpURL(ctx) : "worker";
			}

			public void httpsetCanel() {
			}
		});
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_resethttpip_inputbox)).setText(url);
		d.findViewById(R.id.dialog_resethttpip_surebtn).performClick();
		waitFor(() -> seen[0] != null);
		assertEquals(url, seen[0]);
		// Polls until no live thread has a frame from BasicActivity or its nested classes, whose
		// names all start with the outer class name. This means the address-testing thread has
		// ended.
		waitFor(() -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement e : stack) {
					if (e.getClassName().startsWith(BasicActivity.class.getName())) {
						return false;
					}
				}
			}
			return true;
		});
	}
}
