/*
 * Reads and writes the home app list through the ContentResolver on ApplistTB, using codeApp to
 * identify rows for insert, update and delete, and the APPID column for single-field lookups.
 * getContentValues and getAppList map the same twelve columns in both directions. Every method
 * catches its own exceptions and logs them: readers then return an empty, partial or default
 * result, and writers return false or nothing. The single instance holds the resolver from the
 * first context it was given.
 */
package com.solrifen.snjob.logic.adapter.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.solrifen.snjob.component.database.McpDB.ApplistTB;
import com.solrifen.snjob.model.HomeAppEntity;

import java.util.ArrayList;

/**
 * 首页应用列表的数据库操作，按codeApp区分应用
 */
public class ApplistDBManager {
	private final static String TAG = "ApplistDBManager";
	private ContentResolver mResolver;
	private static ApplistDBManager sInstance;

	/**
	 * Later calls ignore their context once the instance exists.
	 */
	public static ApplistDBManager getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new ApplistDBManager(ctx);
		}
		return sInstance;
	}

	private ApplistDBManager(Context ctx) {
		mResolver = ctx.getContentResolver();
	}

	/**
	 * 获取所有应用，按加入的先后排列
	 */
	public ArrayList<HomeAppEntity> getAppList() {
		ArrayList<HomeAppEntity> appList = new ArrayList<HomeAppEntity>();
		Cursor cursor = null;
		try {
			// Sorting by _ID returns rows in insertion order; the update path in insertHomeApp
			// keeps that order.
			cursor = mResolver.query(ApplistTB.CONTENT_URI, null, null, null, ApplistTB._ID);
			if (cursor != null) {
				// An empty cursor skips the loop and yields an empty list.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					HomeAppEntity app = new HomeAppEntity();
					app.setAppID(cursor.getString(cursor.getColumnIndex(ApplistTB.APPID)));
					app.setDisplayName(cursor.getString(cursor.getColumnIndex(ApplistTB.DISPLAYNAME)));
					app.setName(cursor.getString(cursor.getColumnIndex(ApplistTB.NAME)));
					app.setImgSrc(cursor.getString(cursor.getColumnIndex(ApplistTB.IMGSRC)));
					app.setVersion(cursor.getString(cursor.getColumnIndex(ApplistTB.VERSION)));
					app.setURL(cursor.getString(cursor.getColumnIndex(ApplistTB.URL)));
					app.setAppType(cursor.getString(cursor.getColumnIndex(ApplistTB.APPTYPE)));
					app.setZipPath(cursor.getString(cursor.getColumnIndex(ApplistTB.ZIPPATH)));
					app.setLocalPath(cursor.getString(cursor.getColumnIndex(ApplistTB.LOCALPATH)));
					app.setPublic(cursor.getInt(cursor.getColumnIndex(ApplistTB.ISPUBLIC)));
					app.setNeedUpdate(cursor.getInt(cursor.getColumnIndex(ApplistTB.NEEDUPDATE)));
					app.setCodeApp(cursor.getString(cursor.getColumnIndex(ApplistTB.CODEAPP)));
					appList.add(app);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getAppList exception ----> " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appList;
	}

	/**
	 * 加入应用；已有相同codeApp的应用时替换该行(位置不变)
	 */
	public void insertHomeApp(HomeAppEntity app) {
		try {
			// Update first, by codeApp. Only when no row matched is a new row inserted. An app
			// whose codeApp already exists therefore keeps its _ID, and with it its place in
			// getAppList.
			int count = mResolver.update(ApplistTB.CONTENT_URI, getContentValues(app),
					ApplistTB.CODEAPP + " = ?", new String[] { String.valueOf(app.getCodeApp()) });
			if (count == 0) {
				mResolver.insert(ApplistTB.CONTENT_URI, getContentValues(app));
			}
			Log.d(TAG, "insertHomeApp success --> codeApp : " + app.getCodeApp());
		} catch (Exception e) {
			Log.e(TAG, "insertHomeApp exception " + e.getMessage());
		}
	}

	/**
	 * 更新应用
	 */
	public boolean updateHomeApp(HomeAppEntity app) {
		// Returns true even when no row matched; false only means the resolver threw.
		try {
			mResolver.update(ApplistTB.CONTENT_URI, getContentValues(app),
					ApplistTB.CODEAPP + " = ?", new String[] { String.valueOf(app.getCodeApp()) });
		} catch (Exception e) {
			Log.e(TAG, "updateHomeApp exception " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * 删除应用
	 */
	public boolean deleteHomeApp(String codeApp) {
		// String.valueOf turns a null codeApp into the text "null", which is used as the selection
		// argument. Returns true even when nothing was deleted.
		try {
			mResolver.delete(ApplistTB.CONTENT_URI, ApplistTB.CODEAPP + " = ?",
					new String[] { String.valueOf(codeApp) });
		} catch (Exception e) {
			Log.e(TAG, "deleteHomeApp exception " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * 根据应用ID获取应用的入口地址
	 */
	public String getMessageURLByID(String idApp) {
		// The lookup uses the APPID column, not CODEAPP, and takes only the first matching row. It
		// returns null when no row matches or the query fails.
		String url = null;
		Cursor cursor = null;
		try {
			cursor = mResolver.query(ApplistTB.CONTENT_URI, new String[] { ApplistTB.URL },
					ApplistTB.APPID + " = ?", new String[] { String.valueOf(idApp) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				url = cursor.getString(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "getMessageURLByID exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return url;
	}

	/**
	 * 根据应用ID获取是否公开(1 公开)
	 */
	public int getisPublicByID(String idApp) {
		// UN_PUBLIC_LABEL is returned whenever no row matches or the query fails.
		int isPublic = HomeAppEntity.UN_PUBLIC_LABEL;
		Cursor cursor = null;
		try {
			cursor = mResolver.query(ApplistTB.CONTENT_URI, new String[] { ApplistTB.ISPUBLIC },
					ApplistTB.APPID + " = ?", new String[] { String.valueOf(idApp) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				isPublic = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "getisPublicByID exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isPublic;
	}

	/**
	 * Shared by the insert and update paths, so every write sets all twelve columns, including
	 * CODEAPP itself.
	 */
	private ContentValues getContentValues(HomeAppEntity app) {
		ContentValues cv = new ContentValues();
		cv.put(ApplistTB.APPID, app.getAppID());
		cv.put(ApplistTB.DISPLAYNAME, app.getDisplayName());
		cv.put(ApplistTB.NAME, app.getName());
		cv.put(ApplistTB.IMGSRC, app.getImgSrc());
		cv.put(ApplistTB.VERSION, app.getVersion());
		cv.put(ApplistTB.URL, app.getURL());
		cv.put(ApplistTB.APPTYPE, app.getAppType());
		cv.put(ApplistTB.ZIPPATH, app.getZipPath());
		cv.put(ApplistTB.LOCALPATH, app.getLocalPath());
		cv.put(ApplistTB.ISPUBLIC, app.getIsPublic());
		cv.put(ApplistTB.NEEDUPDATE, app.getNeedUpdate());
		cv.put(ApplistTB.CODEAPP, app.getCodeApp());
		return cv;
	}
}
