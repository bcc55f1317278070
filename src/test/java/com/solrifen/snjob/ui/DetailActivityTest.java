/*
 * Exercises the screen that hosts H5 pages in a WebView and the methods it offers to page script:
 * load and title-bar control, which origins get the bridge, script dialogs, HTTP requests answered
 * through named callbacks, device functions, location, meeting alarms, native screens, page
 * storage and the full picture. Most results are read as the last URL the WebView loaded, because
 * the activity answers the page by loading javascript: URLs that call a named function. Each test
 * starts DetailActivity with the html and titletext extras built by page(). The last test drives
 * SceneGalleryActivity's image view with multi-touch events built by touch().
 */
package com.solrifen.snjob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.Media;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.contact.domain.ContactDetailModel;
import com.solrifen.snjob.app.scene.SceneGalleryActivity;
import com.solrifen.snjob.common.image.ImageShowView;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.ui.GalleryActivity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;

/** The H5 host: pages call these methods through the "android" interface, as a page's script would. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends AppTest {

	/**
	 * Bundled office page used as the default document.
	 */
	private static final String PAGE = "file:///android_asset/apps/office/office.html";
	private final Application ctx = RuntimeEnvironment.getApplication();

	private Intent page(String html) {
		// html is the URL to load and titletext the starting title.
		return new Intent(ctx, DetailActivity.class).putExtra("html", html).putExtra("titletext", "办事指南");
	}

	private static String last(Activity a) {
		// The shadow keeps the latest loadUrl, so both page loads and script callbacks show up
		// here.
		return shadowOf((WebView) a.findViewById(R.id.detail_webview)).getLastLoadedUrl();
	}

	@Test
	public void pageLoadsAndDrivesTheTitleBar() throws Exception {
		ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, page(PAGE));
		// Built step by step so the state after create, before resume, can be checked: the page is
		// loaded and the activity registered as the android interface already.
		DetailActivity a = c.create().get();
		WebView web = a.findViewById(R.id.detail_webview);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertSame(a, shadowOf(web).getJavascriptInterface("android"));
		c.start().resume().visible();
		// Resuming loads javascript:refreshPage(), which replaces the page URL as the last load.
		assertEquals("javascript:refreshPage()", last(a));
		assertEquals("办事指南", text(a, R.id.detail_title));

		a.openRightBtn("添加", 0);
		a.setRightSecondBtnVisible(true);
		a.setTitleTxt("会议");
		// The title-bar changes do not show at once, hence the wait.
		waitFor(() -> a.findViewById(R.id.detail_right_button_layout).getVisibility() == View.VISIBLE);
		assertEquals("添加", text(a, R.id.detail_right_button));
		assertEquals(View.VISIBLE, a.findViewById(R.id.detail_rightsecond_button).getVisibility());
		assertEquals("会议", text(a, R.id.detail_title));
		a.findViewById(R.id.detail_right_button_layout).performClick();
		// Each title button answers the page by calling its own handler, Right or RightSecond.
		assertEquals("javascript:Right()", last(a));
		a.findViewById(R.id.detail_rightsecond_button).performClick();
		assertEquals("javascript:RightSecond()", last(a));

		// 返回键先走页面历史
		a.setLeftBtnGoHistory();
		// Two history entries let the first click go back once while the activity stays; the
		// second click finishes it.
		shadowOf(web).pushEntryToHistory(PAGE);
		shadowOf(web).pushEntryToHistory("file:///android_asset/apps/office/next.html");
		a.findViewById(R.id.detail_left_button).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.detail_left_button).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void onlyTheAppsOwnPagesGetTheBridgeAndNoOtherFiles() throws Exception {
		DetailActivity own = open(page("file://" + MyConstant.JS_ZIP_PATH + "/91job/login.html"));
		WebView web = own.findViewById(R.id.detail_webview);
		assertSame(own, shadowOf(web).getJavascriptInterface("android"));
		// A page under the unpacked apps folder gets the bridge, while file URLs may not read
		// other files or reach any origin.
		assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
		assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
		DetailActivity remote = open(page("http://www.example.com/"));
		// An outside http page gets no interface; a page on the app's own server at HEAD_URL does.
		assertNull(shadowOf((WebView) remote.findViewById(R.id.detail_webview)).getJavascriptInterface("android"));
		DetailActivity server = open(page(HttpHelper.HEAD_URL + "/apps/gjmt.html"));
		assertSame(server, shadowOf((WebView) server.findViewById(R.id.detail_webview)).getJavascriptInterface("android"));
	}

	@Test
	public void pageDialogsAnswerTheScript() throws Exception {
		DetailActivity a = open(page(PAGE));
		a.showAlert();
		WebView web = a.findViewById(R.id.detail_webview);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// Each JsResult is built with a receiver that adds it to answered once it is answered, so
		// membership shows the script was released.
		List<JsResult> answered = new ArrayList<JsResult>();
		JsResult alert = new JsResult(answered::add);
		// An alert is answered at once, with no tap.
		chrome.onJsAlert(web, PAGE, "已保存", alert);
		assertTrue(answered.contains(alert));
		JsResult confirm = new JsResult(answered::add);
		chrome.onJsConfirm(web, PAGE, "确认删除吗？", confirm);
		// Confirm and prompt wait for the positive button; the prompt answers with its default
		// value 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JsPromptResult prompt = new JsPromptResult(answered::add);
		chrome.onJsPrompt(web, PAGE, "份数", "1", prompt);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper delivers the pending answers before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(answered.contains(confirm) && confirm.getResult());
		assertTrue(answered.contains(prompt) && "1".equals(prompt.getStringResult()));
	}

	@Test
	public void bridgeCallsFromThePageThread() throws Exception {
		DetailActivity a = open(page(PAGE));
		// The calls come from another thread, as bridge calls from a page do; join makes sure all
		// three were made before the main looper runs.
		Thread page = new Thread(() -> {
			a.setRightBtnSelect(true);
			a.getJsonByGet("sid/appService/vid/index", "onGet", "get");
			a.getJsonByGet("sid/appService/vid/index", "onPost", "post");
		});
		page.start();
		page.join();
		// 两个请求各自回到自己的回调
		List<String> calls = new ArrayList<String>();
		// Runs main looper tasks one at a time for up to 15 seconds, collecting each new
		// javascript:on URL, until both callbacks are seen; their order is not fixed, so either
		// slot may hold onGet.
		for (long end = System.currentTimeMillis() + 15000; calls.size() < 2 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			if (last(a).startsWith("javascript:on") && !calls.contains(last(a))) {
				calls.add(last(a));
			}
		}
		assertTrue(calls.get(0).startsWith("javascript:onGet({") || calls.get(1).startsWith("javascript:onGet({"));
		View right = a.findViewById(R.id.detail_right_button_layout);
		// The right button change made off the UI thread still takes effect.
		assertTrue(right.getVisibility() == View.VISIBLE && right.isSelected());
	}

	@Test
	public void homePageAsksBeforeLeaving() throws Exception {
		DetailActivity a = open(page(PAGE).putExtra("homeflag", "home"));
		// With homeflag set to home, back asks before finishing.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageHttpRepliesGoToTheCallback() throws Exception {
		DetailActivity a = open(page(PAGE));
		// A relative service path is resolved against the server; a get reply reaches the callback
		// as an object literal.
		a.getJsonByGet("sid/appService/vid/index", "showApps", "get");
		waitFor(() -> last(a).startsWith("javascript:showApps({"));
		assertTrue(last(a).contains("\"codeApp\":\"91job\""));
		a.getJsonByGet(HttpHelper.HEAD_URL + "sid/appService/vid/index", "postApps", "post");
		// With post, the callback gets the JSON quoted as a string, hence the quote after the
		// parenthesis.
		waitFor(() -> last(a).startsWith("javascript:postApps('{"));
		a.getJsonByPost(HttpHelper.HEAD_URL + "sid/userService/vid/login", "onLogin",
				"{\"userName\":\"zhangsan\",\"passWord\":\"654321\"}");
		waitFor(() -> last(a).startsWith("javascript:onLogin({"));
		// A failed login still reaches the callback, carrying the server's error message.
		assertTrue(last(a).contains("用户名或密码错误"));
	}

	@Test
	public void deviceFunctions() throws Exception {
		DetailActivity a = open(page(PAGE));
		// tel: opens the dialer with the same URI; sms: becomes smsto:, mailto: uses SENDTO and
		// toSysBrowser uses VIEW.
		a.callSystemAbility("tel:10086");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		a.callSystemAbility("sms:10086");
		assertEquals("smsto:10086", nextStarted().getDataString());
		a.callSystemAbility("mailto:hr@campus.example");
		assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
		a.toSysBrowser("http://www.example.com/");
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

		// 拍照：照片的路径交给页面
		Media.install();
		a.callSysCamera("onPhoto");
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera is told to write to EXTRA_OUTPUT; the test creates that file before reporting
		// success, and the page then receives its path.
		String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		new File(photo).createNewFile();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("javascript:onPhoto('" + photo + "')", last(a));

		// 相册：所选图片的路径交给页面
		File picked = new File(MyConstant.CACHE_PHOTO_PATH, "picked.png");
		picked.getParentFile().mkdirs();
		picked.createNewFile();
		a.callSysAlbum("onAlbum");
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(a).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picked.getPath())));
		assertEquals("javascript:onAlbum('" + picked.getPath() + "')", last(a));

		// 录音：录音的地址交给页面
		a.startSoundRecord();
		Intent record = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, record.getAction());
		shadowOf(a).receiveResult(record, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/audio/media/5")));
		// A recording's content URI goes as a string to the fixed callRecord function, not to a
		// caller-named one.
		assertEquals("javascript:callRecord('content://media/external/audio/media/5')", last(a));

		a.showToast("已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		a.showAlertDialog("提示", "确认提交吗？");
		// Confirming the alert dialog calls clickConfirm on the page.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		assertEquals("javascript:clickConfirm()", last(a));
		// getUuid returns the device id, which needs the phone-state permission granted first.
		shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(ctx.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		assertEquals("860000000000001", a.getUuid());
	}

	@Test
	public void locationForThePage() throws Exception {
		shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = ctx.getSystemService(LocationManager.class);
		// GPS is enabled but only the network provider has a last location, and the answer comes
		// from that network location.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(32.05);
		fix.setLongitude(118.78);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		DetailActivity a = open(page(PAGE));
		a.getMyLocation("onLocation");
		waitFor(() -> last(a).startsWith("javascript:onLocation("));
		// getMyLocation answers latitude then longitude; getXY answers longitude then latitude,
		// and at once, since no wait precedes its check.
		assertEquals("javascript:onLocation('32.05','118.78')", last(a));
		a.getXY("onXY");
		assertEquals("javascript:onXY('118.78','32.05')", last(a));
	}

	@Test
	public void meetingAlarmRemindsAndCancels() throws Exception {
		DetailActivity a = open(page(PAGE));
		// Alarm 7 takes a local date and time in yyyy-MM-dd HH:mm form.
		a.openAlarmClock(7, "2030-01-03 14:00", "项目例会");
		AlarmManager am = ctx.getSystemService(AlarmManager.class);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		Calendar when = Calendar.getInstance();
		// clear zeroes seconds and milliseconds, so the expected trigger time is exact in the
		// default time zone.
		when.clear();
		when.set(2030, Calendar.JANUARY, 3, 14, 0);
		assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);

		// 到时间：提醒用户
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.solrifen.snjob.CONFERENCE_ALARM", fired.getAction());
		// Sending the saved intent as a broadcast fires the reminder, which posts notification 7
		// with the meeting title as its text.
		ctx.sendBroadcast(fired);
		waitFor(() -> shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(7) != null);
		assertEquals("项目例会", shadowOf(shadowOf(ctx.getSystemService(NotificationManager.class))
				.getNotification(7)).getContentText());

		// Canceling by the same id leaves no alarm; a time not in that form is refused with a
		// toast.
		a.cancelAlarm(7);
		assertNull(shadowOf(am).getNextScheduledAlarm());
		a.openAlarmClock(8, "明天下午", "项目例会");
		assertEquals("非法的时间格式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opensNativeScreens() throws Exception {
		DetailActivity a = open(page(PAGE));
		// Comma lists give the paths and names; index 1 opens the gallery on the second of two
		// pictures, hence 2/2.
		a.showImage("1", "files/images/app_0012.png,files/images/app_0013.png", "新闻,通讯录", "", "");
		Intent gallery = nextStarted();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		GalleryActivity g = open(gallery);
		assertEquals("通讯录  2/2", text(g, R.id.gallery_name));
		waitFor(() -> ((ImageView) g.findViewById(R.id.image_view)).getDrawable() != null);
		View image = g.findViewById(R.id.image_view);
		// A swipe from x 50 to 250 within 200 ms steps back to the first picture.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 250, 100, 0));
		assertEquals("新闻  1/2", text(g, R.id.gallery_name));

		// The one-argument form opens the scenery gallery instead.
		a.showImage("files/images/photo_lisi.png");
		Intent scene = nextStarted();
		assertEquals(SceneGalleryActivity.class.getName(), scene.getComponent().getClassName());
		assertEquals("files/images/photo_lisi.png", scene.getStringExtra("images"));

		// The map is told it was opened from script through js=true, with the category as loccat.
		a.openCampusmapActivity("2", "教学楼", "5");
		Intent map = nextStarted();
		assertEquals("com.solrifen.snjob.action.CampusmapActivity", map.getAction());
		assertTrue(map.getBooleanExtra("js", false));
		assertEquals("5", map.getStringExtra("loccat"));
		a.openCampusDetailRouteMapActivity("图书馆", "食堂", "路线");
		Intent route = nextStarted();
		assertEquals("com.solrifen.snjob.action.CampusDetailRouteMapActivity", route.getAction());
		assertEquals("食堂", route.getStringExtra("end"));

		a.openContactDetailActivity("1002");
		// The contact screen starts only after the details are fetched, so the intent is awaited;
		// its model carries the fetched name and mobile number.
		Intent detail = waitForNextStarted();
		assertEquals("com.solrifen.snjob.CONTACT_DETAIL", detail.getAction());
		ContactDetailModel model = (ContactDetailModel) detail.getSerializableExtra("model");
		assertEquals("李四", model.getUserName());
		assertEquals("13800000002", model.getMobileNum());
	}

	@Test
	public void pageStorageAndSession() throws Exception {
		ShareprefenceUtil.setLoginUserName(ctx, "zhangsan");
		ShareprefenceUtil.setLoginPassword(ctx, "123456");
		DetailActivity a = open(page(PAGE));
		a.setKeyValue("meetingId", "12");
		// A value stored by one DetailActivity is read by a new one; a missing key reads as empty.
		assertEquals("12", ((DetailActivity) open(page(PAGE))).getKeyValue("meetingId"));
		assertEquals("", a.getKeyValue("none"));
		// The refresh flag reads 0 until refreshwebView is called, then 1.
		assertEquals("0", a.getFreshwebView());
		a.refreshwebView();
		assertEquals("1", a.getFreshwebView());
		assertEquals("zhangsan", a.getUserName());
		assertEquals("123456", a.getPassword());

		// 页面用保存的账号登录后可取得会话令牌
		a.getJsonByPost(HttpHelper.HEAD_URL + "sid/userService/vid/login", "onLogin",
				"{\"userName\":\"" + a.getUserName() + "\",\"passWord\":\"" + a.getPassword() + "\"}");
		waitFor(() -> last(a).startsWith("javascript:onLogin({"));
		// After the login reply the page can read the session cookie, which starts with
		// SNSESSION=.
		assertTrue(a.openToken().startsWith("SNSESSION="));

		// 新开页面带上"?"后的参数
		a.openWebView("91job/list.html?type=2", 1, "列表");
		Intent next = nextStarted();
		// The relative path resolves to a file URL under the unpacked apps folder with the query
		// cut off, and the new page gets the query through getCallbackParams.
		assertEquals("file://" + MyConstant.JS_ZIP_PATH + "/91job/list.html", next.getStringExtra("html"));
		assertEquals("type=2", ((DetailActivity) open(next)).getCallbackParams());
	}

	@Test
	public void fullScreenPictureDragsZoomsAndClosesOnTap() throws Exception {
		Intent i = new Intent(ctx, SceneGalleryActivity.class).putExtra("images", "files/images/photo_lisi.png");
		SceneGalleryActivity g = open(i);
		ImageShowView v = g.findViewById(R.id.image_view);
		waitFor(() -> v.getDrawable() != null);
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		// Matrix values 2 and 5 are the x and y translation, value 0 the x scale.
		float x0 = m[2], y0 = m[5], scale0 = m[0];
		// 一个手指拖动
		v.dispatchTouchEvent(touch(0, 0, 0, 100, 100));
		v.dispatchTouchEvent(touch(0, 200, 2, 150, 120));
		v.dispatchTouchEvent(touch(0, 300, 1, 150, 120));
		v.getImageMatrix().getValues(m);
		assertEquals(x0 + 50, m[2], 0.1);
		assertEquals(y0 + 20, m[5], 0.1);
		assertFalse(g.isFinishing());
		// 两个手指缩放：距离变为两倍
		v.dispatchTouchEvent(touch(1000, 1000, 0, 100, 100));
		// 261 is ACTION_POINTER_DOWN for pointer index 1, that is 5 plus 1 shifted left 8 bits.
		// The fingers start 100 px apart and move 200 apart, so the scale doubles.
		v.dispatchTouchEvent(touch(1000, 1100, 261, 100, 100, 200, 100));
		v.dispatchTouchEvent(touch(1000, 1200, 2, 50, 100, 250, 100));
		v.dispatchTouchEvent(touch(1000, 1300, 1, 50, 100));
		v.getImageMatrix().getValues(m);
		assertEquals(scale0 * 2, m[0], 0.01);
		assertFalse(g.isFinishing());
		// 轻点关闭
		v.dispatchTouchEvent(touch(2000, 2000, 0, 100, 100));
		v.dispatchTouchEvent(touch(2000, 2050, 1, 100, 100));
		assertTrue(g.isFinishing());
	}

	private static MotionEvent touch(long down, long time, int action, float... xy) {
		// One pointer per x,y pair, with ids 0, 1 and so on; integer halving ignores an odd
		// trailing value. Meta state, button state, device, edge flags, source and flags are all
		// 0, and both precisions are 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int k = 0; k < n; k++) {
			p[k] = new MotionEvent.PointerProperties();
			p[k].id = k;
			c[k] = new MotionEvent.PointerCoords();
			c[k].x = xy[2 * k];
			c[k].y = xy[2 * k + 1];
		}
		return MotionEvent.obtain(down, time, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
