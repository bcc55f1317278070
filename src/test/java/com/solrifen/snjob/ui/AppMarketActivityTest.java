/*
 * Tests the app market screen: a list of six apps, installing, updating and uninstalling one,
 * failures during download or unzip, and the uninstall prompt. Helpers find a row's install button
 * by the app name shown in that row, read installed apps from the local app list database, and
 * open the market after waiting for six entries and a layout pass. Each result is checked through
 * the button text, the database version and the home screen tiles, using home(), page() and tile
 * helpers imported from HomeActivityTest.
 */
package com.solrifen.snjob.ui;

import static com.solrifen.snjob.ui.HomeActivityTest.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.logic.adapter.db.ApplistDBManager;
import com.solrifen.snjob.model.HomeAppEntity;
import com.solrifen.snjob.ui.adapter.AppMarketListAdapter;
import com.solrifen.snjob.util.MyConstant;

@RunWith(RobolectricTestRunner.class)
public class AppMarketActivityTest extends AppTest {

	static Button button(ListView list, String name) {
		// Scans only the child views laid out now, so a row out of view is not found and null is
		// returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.appmarket_adapter_appname)).getText().toString())) {
				return (Button) row.findViewById(R.id.appmarket_adapter_installbtn);
			}
		}
		return null;
	}

	static HomeAppEntity installedApp(String idApp) {
		// Linear search of the database's app list by app id; null means the app is not installed.
		for (HomeAppEntity app : ApplistDBManager.getInstance(app()).getAppList()) {
			if (idApp.equals(app.getAppID())) {
				return app;
			}
		}
		return null;
	}

	static ListView market(Intent intent) throws Exception {
		final AppMarketActivity market = open(intent);
		final ListView list = (ListView) market.findViewById(R.id.appmarket_listview);
		// Waits for all six entries, then lays the activity out so the row views exist for
		// button().
		waitFor(() -> list.getAdapter().getCount() == 6);
		layout(market);
		return list;
	}

	/** Waits until the button of the app reads text (the list redraws itself after a download). */
	static void waitForButton(final ListView list, final String name, final String text) throws Exception {
		waitFor(() -> {
			// The list is laid out again on each poll so button() reads the current row views.
			layout((Activity) list.getContext());
			return text.equals(button(list, name).getText().toString());
		});
	}

	@Test
	public void marketInstallsUpdatesAndUninstallsApps() throws Exception {
		HomeActivity home = home();
		// The + tile on the first home page starts the market.
		tile(page(home, 0), "+").performClick();
		ListView list = market(nextStarted());
		assertEquals("权限外", button(list, "通讯录").getText().toString());
		// An app outside the user's permissions keeps the same button text after a tap.
		button(list, "通讯录").performClick();
		assertEquals("权限外", button(list, "通讯录").getText().toString());
		assertEquals("卸载", button(list, "新闻资讯").getText().toString());
		// The size label is read from the row that holds the button, its parent view.
		assertEquals("大小 :2048", ((TextView) ((View) button(list, "就业信息").getParent())
				.findViewById(R.id.appmarket_adapter_appsize)).getText().toString());

		Button install = button(list, "就业信息");
		assertEquals("安装", install.getText().toString());
		install.performClick();
		// The downloading text appears at once on the click, before any reply.
		assertEquals("下载中...", install.getText().toString());
		waitForButton(list, "就业信息", "卸载");
		waitFor(() -> !running(AppMarketListAdapter.class));
		// Besides the button, the install shows in the database version, the unpacked login page
		// and a new home tile.
		assertEquals("1.0", installedApp("0030").getVersion());
		assertTrue(new File(MyConstant.JS_ZIP_PATH + "/91job/login.html").isFile());
		final HomeActivity h = home;
		waitFor(() -> tiles(page(h, 0)).contains("就业信息"));

		// Raising the server's version to 1.1 makes the installed app's button start an update,
		// with its own in-progress text.
		serverApp("0030").put("version", "1.1");
		list = market(new Intent("com.solrifen.snjob.action.AppMarketActivity"));
		button(list, "就业信息").performClick();
		assertEquals("更新中...", button(list, "就业信息").getText().toString());
		waitForButton(list, "就业信息", "卸载");
		assertEquals("1.1", installedApp("0030").getVersion());

		// A tap on the installed app asks to uninstall; after confirming, the app leaves the
		// database and the home page.
		button(list, "就业信息").performClick();
		confirm();
		waitForButton(list, "就业信息", "安装");
		assertNull(installedApp("0030"));
		waitFor(() -> !tiles(page(h, 0)).contains("就业信息"));
	}

	@Test
	public void failedDownloadOrUnzipSaysSoThenTheScreenClosesOnce() throws Exception {
		// The server has no file at this zip path, so the download fails and the button returns to
		// the install text.
		serverApp("0030").put("zipPath", "files/apps/none.zip");
		ListView list = market(new Intent("com.solrifen.snjob.action.AppMarketActivity"));
		button(list, "就业信息").performClick();
		waitForToast("就业信息下载失败，请检查网络设置");
		waitForButton(list, "就业信息", "安装");
		waitFor(() -> !running(AppMarketListAdapter.class));
		// 解压失败（页面的位置被目录占用）
		serverApp("0030").put("zipPath", "files/apps/91job.zip");
		File blocked = new File(MyConstant.JS_ZIP_PATH, "91job/login.html");
		blocked.delete();
		// The login page's path becomes a directory, so extracting that file fails.
		blocked.mkdirs();
		list = market(new Intent("com.solrifen.snjob.action.AppMarketActivity"));
		button(list, "就业信息").performClick();
		waitForToast("安装失败");
		waitForButton(list, "就业信息", "安装");
		waitFor(() -> !running(AppMarketListAdapter.class));
		// The directory is removed so later installs can write the page again.
		blocked.delete();
		// 连按两次关闭（如关闭后又按返回）
		Activity market = (Activity) list.getContext();
		market.findViewById(R.id.title_leftbtn).performClick();
		market.findViewById(R.id.title_leftbtn).performClick();
		// The second click must not undo or break the finish from the first.
		assertTrue(market.isFinishing());
	}

	@Test
	public void uninstallAsksAboutTheTappedAppAfterAnotherScreensAsk() throws Exception {
		home();
		ListView list = market(new Intent("com.solrifen.snjob.action.AppMarketActivity"));
		button(list, "新闻资讯").performClick();
		// The first prompt is dismissed with back, then a second is left open when the screen
		// finishes.
		ShadowDialog.getLatestDialog().onBackPressed();
		button(list, "新闻资讯").performClick(); // 再问一次，界面结束时仍显示
		((Activity) list.getContext()).finish();
		list = market(new Intent("com.solrifen.snjob.action.AppMarketActivity"));
		button(list, "校园风景").performClick();
		// On a fresh market screen the prompt must name the app just tapped, not the one asked
		// about earlier.
		assertEquals("确认卸载 校园风景 ?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				R.id.custom_dialog_content));
		confirm();
		assertNull(installedApp("0014"));
		// Only the confirmed app is removed; app 0012, asked about on the earlier screen, stays
		// installed.
		assertNotNull(installedApp("0012"));
	}
}
