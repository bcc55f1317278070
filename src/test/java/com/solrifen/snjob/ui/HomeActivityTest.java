/*
 * Robolectric tests of the home screen, run against a stub server whose JSON state the tests edit
 * in place before the screen opens. Helpers copy server apps into the local app database, open the
 * home the way the entry screen does, lay the window out at a fixed size so the pager grids build
 * their tiles, and read tiles back by name. Each test then taps views and checks the next started
 * intent, dialogs, toasts or database rows. Loading and downloads finish asynchronously, so the
 * tests wait on conditions instead of checking at once.
 */
package com.solrifen.snjob.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import stubserver.StubServer;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.bus.BusMainActivity;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.logic.adapter.db.ApplistDBManager;
import com.solrifen.snjob.logic.adapter.db.WallpaperDBManager;
import com.solrifen.snjob.model.HomeAppEntity;
import com.solrifen.snjob.model.WallpaperEntity;
import com.solrifen.snjob.ui.adapter.HomeGridViewAdapter;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.Utility;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The server's app list (its live state). */
	static JSONArray serverApps() {
		// Returns the array held in the server state itself, so put() calls on it change what
		// later requests receive.
		return StubServer.<JSONObject>state("apps").optJSONArray("appList");
	}

	static JSONObject serverApp(String idApp) throws Exception {
		// Linear search by idApp; returns null when nothing matches.
		for (int i = 0; i < serverApps().length(); i++) {
			if (idApp.equals(serverApps().getJSONObject(i).getString("idApp"))) {
				return serverApps().getJSONObject(i);
			}
		}
		return null;
	}

	/** Puts the server's app into the local app list in version v, as the market does. */
	static void installed(String idApp, String v) throws Exception {
		// Fields are copied from the server's entry but the version comes from the argument, so a
		// version lower than the server's (for example "0.9" against "1.0") makes the home see an
		// outdated app.
		JSONObject s = serverApp(idApp);
		HomeAppEntity app = new HomeAppEntity();
		app.setAppID(idApp);
		app.setCodeApp(s.getString("codeApp"));
		app.setName(s.getString("name"));
		app.setAppType(s.getString("appType"));
		app.setURL(s.getString("URL"));
		app.setLocalPath(s.getString("localPath"));
		app.setZipPath(s.getString("zipPath"));
		app.setVersion(v);
		ApplistDBManager.getInstance(app()).insertHomeApp(app);
	}

	/** Lays the screen out so lists and grids make their rows. */
	static void layout(Activity a) throws Exception {
		// waitFor is given a condition that holds at once, and then the window is measured and
		// laid out at exactly 480 by 1600 pixels; without this pass the adapter-backed grids and
		// lists have no child views to read.
		waitFor(() -> true);
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
	}

	/** The tile names of a grid ("+" for the market tile). */
	static List<String> tiles(ViewGroup grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView tv = (TextView) grid.getChildAt(i).findViewById(R.id.home_viewpager_gridview_item_name);
			// A tile whose name view is not visible is taken to be the market tile, so a grid
			// reads like [新闻资讯, …, +].
			names.add(tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "+");
		}
		return names;
	}

	static View tile(ViewGroup grid, String name) {
		// Returns the tile's image layout, which is the part the tests click; the name must be
		// present in the grid.
		return grid.getChildAt(tiles(grid).indexOf(name)).findViewById(R.id.home_viewpager_gridview_item_imglayout);
	}

	/** Opens the grid home and returns its page n. */
	static ViewGroup page(HomeActivity home, int n) throws Exception {
		final ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
		// The pager's adapter is set only after the home data has loaded, so this waits for it
		// before laying out; n indexes the pager's child views as they exist after layout.
		waitFor(() -> pager.getAdapter() != null);
		layout(home);
		return (ViewGroup) pager.getChildAt(n).findViewById(R.id.home_applist_gridview);
	}

	/** Opens the home as the app does: the entry screen starts the home of the stored style. */
	static HomeActivity home() throws Exception {
		// The entry action starts the home of the stored style rather than showing it, so the
		// intent it started is opened next.
		open(new Intent("com.solrifen.snjob.action.Enter_HomeActivity"));
		return open(nextStarted());
	}

	/** Whether a thread still runs in a callback of the class (a download thread that never ends). */
	static boolean running(Class<?> c) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			// Arrays.toString prints frames as outer$inner.method(...), so any frame inside a
			// nested or anonymous class of c matches.
			if (Arrays.toString(stack).contains(c.getName() + "$")) {
				return true;
			}
		}
		return false;
	}

	/** Taps the OK button of the dialog on screen. */
	static void confirm() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.custom_dialog_surebtn).performClick();
		// Gives the click's effects a pass through waitFor before the caller checks them.
		waitFor(() -> true);
	}

	@Test
	public void gridShowsUserAppsInPagesOfEightWithMarketTileWallpaperAndBadge() throws Exception {
		login("zhangsan", "123456");
		// Four clones of app 0016, with ids 0101 to 0104, bring the logged-in grid to nine apps
		// plus the market tile. In pages of eight, page 0 holds the first eight and page 1 holds
		// 应用4 and "+", which is why there are two index dots.
		for (int i = 1; i <= 4; i++) {
			serverApps().put(new JSONObject(serverApp("0016").toString()).put("idApp", "010" + i)
					.put("codeApp", "extra" + i).put("name", "应用" + i));
		}
		WallpaperEntity wp = new WallpaperEntity();
		wp.setIdFile("1");
		wp.setPath("assets/wallpaper/wallpaper_02.png");
		wp.setSelected(true);
		WallpaperDBManager.getInstance(app()).insertWallpaper(wp);
		// Cleared so that the later wait shows the home loading the header picture itself.
		Utility.headerBitmap = null;

		HomeActivity home = home();
		assertEquals(Arrays.asList("新闻资讯", "通讯录", "校园风景", "校车查询", "校园地图", "应用1", "应用2", "应用3"), tiles(page(home, 0)));
		assertEquals(Arrays.asList("应用4", "+"), tiles(page(home, 1)));
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.home_viewpager_index)).getChildCount());
		assertEquals(Utility.getWelcome() + "\nzhangsan", ((TextView) home.findViewById(R.id.home_name)).getText().toString());
		assertTrue(home.findViewById(R.id.home_bg).getBackground() instanceof BitmapDrawable);
		waitFor(() -> Utility.headerBitmap != null);
		waitFor(() -> home.findViewById(R.id.home_message_pop).getVisibility() == View.VISIBLE);
		// The badge shows the unread message total the home fetches from the server, here 5.
		assertEquals("5", ((TextView) home.findViewById(R.id.home_message_pop_number)).getText().toString());

		home.findViewById(R.id.home_message_btnlayout).performClick();
		assertEquals("com.solrifen.snjob.action.MessageActivity", nextStarted().getAction());
		home.findViewById(R.id.home_setting_btnlayout).performClick();
		assertEquals("com.solrifen.snjob.action.SettingActivity", nextStarted().getAction());
	}

	@Test
	public void tilesOpenTheirApps() throws Exception {
		HomeActivity home = home();
		ViewGroup grid = page(home, 0);
		// As guest only the public apps appear, and tapping the header picture leads to the login
		// screen.
		assertEquals(Arrays.asList("新闻资讯", "校园风景", "校车查询", "校园地图", "+"), tiles(grid));
		tile(grid, "新闻资讯").performClick();
		assertEquals("com.solrifen.snjob.action.NewsActivity", nextStarted().getAction());
		tile(grid, "校园风景").performClick();
		assertEquals("com.solrifen.snjob.action.SceneActivity", nextStarted().getAction());
		tile(grid, "校车查询").performClick();
		assertEquals(BusMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		tile(grid, "校园地图").performClick();
		assertEquals("com.solrifen.snjob.action.CampusmapActivity", nextStarted().getAction());
		tile(grid, "+").performClick();
		assertEquals("com.solrifen.snjob.action.AppMarketActivity", nextStarted().getAction());
		home.findViewById(R.id.home_headerimg).performClick();
		assertEquals("com.solrifen.snjob.action.LoginActivity", nextStarted().getAction());

		login("zhangsan", "123456");
		// After login and installing 0030, the grid gains 就业信息 and 通讯录, and the scene tile starts
		// the tabbed scene screen instead of the plain one.
		installed("0030", "1.0");
		grid = page(home(), 0);
		assertEquals(Arrays.asList("新闻资讯", "校园风景", "校车查询", "校园地图", "就业信息", "通讯录", "+"), tiles(grid));
		tile(grid, "通讯录").performClick();
		assertEquals("com.solrifen.snjob.CONTACT_MAIN", nextStarted().getAction());
		tile(grid, "校园风景").performClick();
		assertEquals("com.solrifen.snjob.action.SceneTabActivity", nextStarted().getAction());
		tile(grid, "就业信息").performClick();
		// A local web app opens in DetailActivity, with its html page under the unpacked zip
		// folder and the tile name as its title.
		Intent detail = nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("file://" + MyConstant.JS_ZIP_PATH + "/91job/login.html", detail.getStringExtra("html"));
		assertEquals("就业信息", detail.getStringExtra("titletext"));
	}

	@Test
	public void tileOfAnOlderVersionUpdatesTheApp() throws Exception {
		// Version 0.9 is older than the server's, so the home flags the app for update.
		installed("0030", "0.9");
		HomeActivity home = home();
		ViewGroup grid = page(home, 0);
		View mark = grid.getChildAt(tiles(grid).indexOf("就业信息")).findViewById(R.id.home_viewpager_gridview_item_needupdate);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(1, ApplistDBManager.getInstance(app()).getAppList().get(0).getNeedUpdate());

		tile(grid, "就业信息").performClick();
		assertEquals("就业信息有新版本,是否更新?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content)).getText().toString());
		// Confirming downloads and unpacks the newer zip; the wait ends when the stored version
		// becomes 1.0.
		confirm();
		waitFor(() -> "1.0".equals(ApplistDBManager.getInstance(app()).getAppList().get(0).getVersion()));
		assertEquals(0, ApplistDBManager.getInstance(app()).getAppList().get(0).getNeedUpdate());
		assertTrue(new File(MyConstant.JS_ZIP_PATH + "/91job/login.html").isFile());
		// Layout is redone on each try because the grid is rebuilt after the update, and its new
		// tiles exist only once laid out.
		waitFor(() -> {
			layout(home);
			ViewGroup g = page(home, 0);
			return g.getChildAt(0).findViewById(R.id.home_viewpager_gridview_item_needupdate).getVisibility() == View.GONE;
		});
		// Waits until no thread is still inside a nested class of the grid adapter, so the
		// download does not outlive the test.
		waitFor(() -> !running(HomeGridViewAdapter.class));
	}

	@Test
	public void appListUpdateBeforeTheHomeDataCameDoesNotCrash() throws Exception {
		// Nothing listens at this loopback port, so the home data request fails; the toast shows
		// the failure was handled before the broadcast arrives.
		HttpHelper.HOME_URL = "http://127.0.0.1:1/";
		HomeActivity home = home();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The app list update broadcast then comes while the home has no data, and the home must
		// stay open.
		app().sendBroadcast(new Intent(HomeActivity.UPDATEAPPLIST_BR));
		waitFor(() -> true);
		assertFalse(home.isFinishing());
	}

	@Test
	public void newClientVersionIsDownloadedAndInstalled() throws Exception {
		// A server version of 2.0 makes the home offer a client update as it starts.
		StubServer.<JSONObject>state("version").put("versionNum", "2.0");
		HomeActivity home = home();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content) != null);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content)).getText().toString().contains("修复了已知问题"));
		confirm();
		// After confirming, the latest dialog is the download progress dialog. The finished
		// download is handed to the package installer as an apk file, and the home closes.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.down_pb));
		Intent install = waitForNextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).isFile());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backAsksAndClosesEveryScreen() throws Exception {
		// page() waits for the home to finish loading before the message screen is opened over it.
		HomeActivity home = home();
		page(home, 0);
		home.findViewById(R.id.home_message_btnlayout).performClick();
		Activity messages = open(nextStarted());
		// Back shows a confirm dialog instead of closing; confirming finishes both the home and
		// the message screen started from it.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		confirm();
		assertTrue(home.isFinishing());
		assertTrue(messages.isFinishing());
	}
}
