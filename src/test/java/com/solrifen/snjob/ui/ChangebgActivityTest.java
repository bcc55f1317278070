/*
 * Checks the wallpaper chooser reached from settings: the bundled wallpapers, choosing one as the
 * settings background, and browsing, downloading and then choosing a server wallpaper. The chosen
 * wallpaper is read back from the wallpaper database by selectedId. Row taps go through tapRow,
 * which waits until the grid has laid out that row.
 */
package com.solrifen.snjob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.logic.adapter.db.WallpaperDBManager;
import com.solrifen.snjob.model.WallpaperEntity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;

@RunWith(RobolectricTestRunner.class)
public class ChangebgActivityTest extends SettingsTestBase {

	private String selectedId() {
		// Returns the file id of the first entry marked selected, or null if none is.
		for (WallpaperEntity w : WallpaperDBManager.getInstance(ctx).getWallpaperList()) {
			if (w.isSelected()) {
				return w.getIdFile();
			}
		}
		return null;
	}

	/** Taps row i of a grid once it is laid out. */
	private void tapRow(GridView grid, int i) throws Exception {
		waitFor(() -> grid.getChildCount() > i);
		// Row index and adapter position match here because the grid is at its top.
		grid.performItemClick(grid.getChildAt(i), i, 0);
	}

	@Test
	public void bundledWallpapersAndTheChosenOneBecomesTheBackground() throws Exception {
		ShareprefenceUtil.setHomeStyle(ctx, 1);
		SettingActivity setting = openSetting();
		ChangebgActivity a = open(tap(setting, R.id.setting_changebg_layout));
		GridView local = (GridView) a.findViewById(R.id.changebg_local_gridview);
		// Three bundled wallpapers, all laid out; assets--1 starts selected and its row shows the
		// mark.
		waitFor(() -> local.getAdapter().getCount() == 3 && local.getChildCount() == 3);
		assertEquals("assets--1", selectedId());
		assertEquals(View.VISIBLE, local.getChildAt(0).findViewById(R.id.wallpager_item_select).getVisibility());
		// 重绘一行时沿用已解码的图片，不再每次解码一张
		ImageView pic = (ImageView) local.getChildAt(1).findViewById(R.id.wallpager_item_pic);
		BitmapDrawable shown = (BitmapDrawable) pic.getDrawable();
		// Rebinding row 1 with its own view as convertView must leave the very same bitmap object
		// in place.
		local.getAdapter().getView(1, local.getChildAt(1), local);
		assertSame(shown.getBitmap(), ((BitmapDrawable) pic.getDrawable()).getBitmap());
		// The background is held by reference; the later wait compares identity, so any new
		// drawable counts as a change.
		Drawable before = setting.findViewById(R.id.setting_layout).getBackground();

		tapRow(local, 2);
		waitForToast("壁纸设置成功！");
		assertEquals("assets-1", selectedId());
		// Choosing row 2 clears the mark from row 0.
		assertEquals(View.GONE, local.getChildAt(0).findViewById(R.id.wallpager_item_select).getVisibility());
		waitFor(() -> setting.findViewById(R.id.setting_layout).getBackground() != before);
	}

	@Test
	public void serverWallpaperIsBrowsedDownloadedThenSelected() throws Exception {
		ChangebgActivity a = open(new Intent("com.solrifen.snjob.action.ChangebgActivity"));
		GridView http = (GridView) a.findViewById(R.id.changebg_http_gridview);
		// Load more fetches the server's three wallpapers and then hides itself.
		a.findViewById(R.id.changebg_loadmorebtn).performClick();
		waitFor(() -> http.getAdapter().getCount() == 3);
		assertEquals(View.GONE, a.findViewById(R.id.changebg_loadmorebtn).getVisibility());
		tapRow(http, 0);
		// A wallpaper not yet downloaded gets a shadow on its row, and the tap starts the browse
		// screen instead of selecting it.
		assertEquals(View.VISIBLE, http.getChildAt(0).findViewById(R.id.wallpager_item_shadow).getVisibility());

		Intent browse = nextStarted();
		assertEquals("蓝天", browse.getStringExtra("name"));
		BrowseWallpaperActivity b = open(browse);
		ImageView photo = (ImageView) b.findViewById(R.id.uploadphoto_img);
		waitFor(() -> photo.getDrawable() != null);
		// The right title button saves the picture to the wallpaper folder as its id plus .png,
		// then finishes the screen.
		b.findViewById(R.id.title_rightbtn).performClick();
		waitForToast("壁纸已下载至本地");
		assertTrue(b.isFinishing());
		assertTrue(new File(MyConstant.SDCARD_WALLPAPER_PATH, "wp101.png").isFile());

		// Once the file exists, the same tap selects it.
		tapRow(http, 0);
		waitForToast("壁纸设置成功！");
		assertEquals("wp101", selectedId());
	}
}
