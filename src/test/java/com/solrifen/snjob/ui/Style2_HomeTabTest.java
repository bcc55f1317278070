/*
 * Robolectric tests of the tabbed home (home style 1), using HomeActivityTest's static helpers.
 * Opening the entry activity starts Style2_HomeTab, whose TabHost is read through Robolectric's
 * shadows, and the app grid is opened as its own activity. tabs() turns the whole tab bar into one
 * string for each comparison.
 */
package com.solrifen.snjob.ui;

import static com.solrifen.snjob.ui.HomeActivityTest.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;

@RunWith(RobolectricTestRunner.class)
public class Style2_HomeTabTest extends AppTest {

	/**
	 * The order here sets the order of the entries in the tabs() string.
	 */
	static final String[] TAGS = { "mainTab", "appTab", "settingTab" };

	/** Each tab as "label colour action" (Robolectric's TabHost keeps the specs, it starts no content). */
	static String tabs(TabHost tabs) {
		StringBuilder sb = new StringBuilder();
		for (String tag : TAGS) {
			// There are two extractions: the TabHost's shadow gives the spec by tag, and that
			// spec's own shadow exposes its indicator view and content intent.
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(tabs)).getSpecByTag(tag));
			TextView tv = (TextView) spec.getIndicatorAsView().findViewById(R.id.scene_tab_item_text);
			// Each entry reads as label, text colour in hex and action without its package prefix,
			// e.g. "首页 ff24acf2 HomeActivity;". The current tab's label is ff24acf2 and the others
			// are ffffffff.
			sb.append(tv.getText()).append(' ').append(Integer.toHexString(tv.getCurrentTextColor())).append(' ')
					.append(spec.getContentAsIntent().getAction().replace("com.solrifen.snjob.action.", "")).append(';');
		}
		return sb.toString();
	}

	static GridView appGrid() throws Exception {
		Style2_AppActivity apps = open(new Intent("com.solrifen.snjob.action.Style2_AppActivity"));
		final GridView grid = (GridView) apps.findViewById(R.id.style2_app_girdview);
		// Layout and the title check run only after the adapter holds items, so the caller reads
		// tiles from a filled grid.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		layout(apps);
		assertEquals("我的应用", ((TextView) apps.findViewById(R.id.title_text)).getText().toString());
		return grid;
	}

	@Test
	public void tabbedHomeShowsHomeAppsAndSettingsTabsAndAsksBeforeLeaving() throws Exception {
		// Style 1 makes the entry activity start Style2_HomeTab, which nextStarted() then picks
		// up.
		ShareprefenceUtil.setHomeStyle(app(), 1);
		open(new Intent("com.solrifen.snjob.action.Enter_HomeActivity"));
		Style2_HomeTab tab = open(nextStarted());
		TabHost host = tab.getTabHost();
		assertEquals("首页 ff24acf2 HomeActivity;应用 ffffffff Style2_AppActivity;设置 ffffffff SettingActivity;", tabs(host));
		// Selecting tab 1 moves the ff24acf2 highlight from the first label to the second.
		host.setCurrentTab(1);
		assertEquals("首页 ffffffff HomeActivity;应用 ff24acf2 Style2_AppActivity;设置 ffffffff SettingActivity;", tabs(host));
		assertEquals(Arrays.asList("新闻资讯", "校园风景", "校车查询", "校园地图", "+"), tiles(appGrid()));

		// A back press alone must not finish the activity. It finishes only after confirm().
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(tab.isFinishing());
		confirm();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void appListFollowsLocalOrderDropsUninstalledAppsAndShowsMarketOnlyIfServerHasIt() throws Exception {
		ShareprefenceUtil.setHomeStyle(app(), 1);
		installed("0022", "1.0");
		installed("0012", "1.0");
		JSONArray apps = serverApps();
		// App 0011 is taken out of the server's list before the grid loads. The expected tiles
		// then have no "+" and hasMarket stays false.
		for (int i = 0; i < apps.length(); i++) {
			if ("0011".equals(apps.getJSONObject(i).getString("idApp"))) {
				apps.remove(i);
			}
		}
		assertEquals(Arrays.asList("校园地图", "新闻资讯", "校园风景", "校车查询"), tiles(appGrid()));
		assertFalse(MyConstant.hasMarket);
	}
}
