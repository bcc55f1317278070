/*
 * Keeps a table of wallpaper records behind a content provider, reached through one
 * ContentResolver held by a lazily created single instance. getWallpaperList reads rows into
 * WallpaperEntity objects, and getContentValues maps an entity back to columns, storing the two
 * boolean flags as 0 or 1. Records are matched by the idFile column: an insert first deletes any
 * row with the same idFile, and an update rewrites the rows that match it. updateSelectedWallpaper
 * rewrites every row so that only the matching idFile keeps isSelected set, then broadcasts
 * HomeActivity.CHANGWALLPAPER_BR. Each resolver call sits in a try that logs an exception instead
 * of throwing it.
 */
package com.solrifen.snjob.logic.adapter.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.solrifen.snjob.component.database.McpDB;
import com.solrifen.snjob.model.WallpaperEntity;
import com.solrifen.snjob.ui.HomeActivity;

import java.util.ArrayList;

public class WallpaperDBManager {
    private final static  String TAG = "WallpaperDBManager";
	private ContentResolver mResolver;
	private static WallpaperDBManager sInstance;

	private Context context;

	/**
	 * The first caller's Context is kept for the life of the instance; later calls ignore their
	 * argument and return the same object.
	 */
	public static WallpaperDBManager getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new WallpaperDBManager(ctx);
		}
		return sInstance;
	}

	private WallpaperDBManager(Context ctx) {
		mResolver = ctx.getContentResolver();
		context = ctx;
	}

	/**
	 * Reads every row with no selection or sort order, so the list follows the provider's default
	 * order. An exception while querying or reading is logged and the rows read so far are
	 * returned; a null cursor gives an empty list, and null is never returned. The finally block
	 * closes the cursor either way.
	 */
	public ArrayList<WallpaperEntity> getWallpaperList() {
		ArrayList<WallpaperEntity> wallpaperList = new ArrayList<WallpaperEntity>();
		Cursor cursor = null;
		try {
			try {
				cursor = mResolver.query(McpDB.WallpaperTB.CONTENT_URI, null, null, null, null);
				if (cursor != null) {
					Log.i(TAG, " getAppList success count----->> "
							+ cursor.getCount());
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						WallpaperEntity wallpaperRecord = new WallpaperEntity();
						wallpaperRecord.setIdFile(cursor.getString(cursor
								.getColumnIndex("idFile")));
						wallpaperRecord.setImgSRC(cursor.getString(cursor
								.getColumnIndex("imgSRC")));
						wallpaperRecord.setName(cursor.getString(cursor
								.getColumnIndex("name")));
						wallpaperRecord.setPath(cursor.getString(cursor
								.getColumnIndex("path")));
						wallpaperRecord.setSmallImgSRC(cursor.getString(cursor
								.getColumnIndex("smallImgSRC")));
						int isFromHttp = cursor.getInt(cursor
								.getColumnIndex("isFromHttp"));
						// A value other than 0 or 1 skips the setter and leaves the entity's own
						// default in place; isSelected below is handled the same way.
						if (isFromHttp == 0) {
							wallpaperRecord.setFromHttp(false);
						} else if (isFromHttp == 1) {
							wallpaperRecord.setFromHttp(true);
						}
						int isSelected = cursor.getInt(cursor
								.getColumnIndex("isSelected"));
						if (isSelected == 0) {
							wallpaperRecord.setSelected(false);
						} else if (isSelected == 1) {
							wallpaperRecord.setSelected(true);
						}
						wallpaperList.add(wallpaperRecord);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "getWallpaperList cursor exception ----> "
						+ e.getMessage());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wallpaperList;
	}

	/**
	 * Acts as an upsert keyed by idFile: deleting the old row first means a repeated insert leaves
	 * one row. A failing insert is only logged, and the caller gets no result.
	 */
	public void insertWallpaper(WallpaperEntity wallpaperRecord) {
	    //先删除原来的数据
	    deleteWallpaper(wallpaperRecord.getIdFile());
		try {
			Uri uri = mResolver.insert(McpDB.WallpaperTB.CONTENT_URI,
					getContentValues(wallpaperRecord));
			Log.d(TAG, "insertWallpaper success --> name : "
					+ wallpaperRecord.getName());
			// The second path segment of the returned row URI is read but not used; a null or
			// shorter URI throws here, and the catch logs it after the success line has already
			// been written.
			@SuppressWarnings("unused")
            String id = uri.getPathSegments().get(1);
		} catch (Exception e) {
			Log.e(TAG, "insertWallpaper Exception " + e.getMessage());
		}

	}

	/**
	 * Returns true whenever delete did not throw, even when count is 0 because no row matched; a
	 * null idFile becomes the string "null" through String.valueOf.
	 */
	public boolean deleteWallpaper(String idFile) {
		try {
			int count = mResolver.delete(McpDB.WallpaperTB.CONTENT_URI,
					"idFile = ?", new String[] { String.valueOf(idFile) });
			Log.d(TAG, "count : " + count);
		} catch (Exception e) {
			Log.e(TAG, "deleteWallpaper exception" + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Every column, idFile included, is overwritten on the rows whose idFile equals the entity's.
	 * true means only that no exception was thrown, not that a row changed.
	 */
	public boolean updateWallpaper(WallpaperEntity wallpaperRecord) {
		try {
			ContentValues contentvalues = getContentValues(wallpaperRecord);
			int count = mResolver.update(McpDB.WallpaperTB.CONTENT_URI,
					contentvalues, "idFile = ?",
					new String[] { String.valueOf(wallpaperRecord.getIdFile()) });
			Log.i(TAG, "updateWallpaper success count----->> " + count);
		} catch (Exception e) {
			Log.e(TAG, "updateWallpaper exception " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * 更新选中的壁纸，选中标志
	 */
	public void updateSelectedWallpaper(WallpaperEntity wallPaperEntity) {
		// Issues one update per stored row. Example: rows a, b, c and an entity with idFile b end
		// with isSelected 0, 1, 0. The broadcast goes out even if some updates failed, because
		// updateWallpaper's result is not checked.
		ArrayList<WallpaperEntity> wallPaperList = getWallpaperList();

		for (int i = 0, iLen = wallPaperList.size(); i < iLen; i++) {
			WallpaperEntity wallPaper = wallPaperList.get(i);
			String wallPaperIdFile = wallPaper.getIdFile();
			if (wallPaperIdFile.equals(wallPaperEntity.getIdFile())) {
				wallPaper.setSelected(true);
			} else {
				wallPaper.setSelected(false);
			}
			updateWallpaper(wallPaper);
		}
		//发送广播，通知界面更新壁纸
        context.sendBroadcast(new Intent(HomeActivity.CHANGWALLPAPER_BR));
	}
	
	/**
	 * 判断壁纸是否为选中状态
	 */
	public boolean getSelectedWallpaperState(WallpaperEntity wallPaperEntity) {
		
		// Returns false both when no stored row has the entity's idFile and when the matching row
		// is not selected; the loop stops at the first match.
		boolean isSelected = false;
		
		ArrayList<WallpaperEntity> wallPaperList = getWallpaperList();

		for (int i = 0, iLen = wallPaperList.size(); i < iLen; i++) {
			WallpaperEntity wallPaper = wallPaperList.get(i);
			String wallPaperIdFile = wallPaper.getIdFile();
			if (wallPaperIdFile.equals(wallPaperEntity.getIdFile())) {
				if(wallPaper.isSelected()){
					isSelected = true;
				}
				break;
			} 
		}
		return isSelected;
	}

	/**
	 * 删除所有的记录
	 */
	public boolean clearAllWallpaper() {
		try {
			// A null where clause with no arguments deletes every row in the table.
			mResolver.delete(McpDB.WallpaperTB.CONTENT_URI, null, null);
		} catch (Exception e) {
			Log.e(TAG, "clearAllWallpaper exception" + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Stores isFromHttp and isSelected as 1 for true and 0 for false, the same encoding
	 * getWallpaperList decodes.
	 */
	private ContentValues getContentValues(WallpaperEntity wallpaperRecord) {
		ContentValues cv = new ContentValues();
		cv.put("idFile", wallpaperRecord.getIdFile());
		cv.put("imgSRC", wallpaperRecord.getImgSRC());
		cv.put("name", wallpaperRecord.getName());
		cv.put("path", wallpaperRecord.getPath());
		cv.put("smallImgSRC",
				wallpaperRecord.getSmallImgSRC());
		int isSelected = 0;
		if (wallpaperRecord.isSelected()) {
			isSelected = 1;
		}
		cv.put("isFromHttp",
				(wallpaperRecord.isFromHttp() ? 1 : 0));
		cv.put("isSelected", isSelected);
		return cv;
	}

}
