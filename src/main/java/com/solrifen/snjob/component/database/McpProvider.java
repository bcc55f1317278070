/*
 * The single ContentProvider over one SQLite database, which holds the three McpDB tables and
 * three ContactDB tables. Every call turns the first URI path segment into a table name checked
 * against TABLES, then runs the plain SQLite query, insert, update or delete on that table.
 * Further segments such as a row id are ignored, so rows are filtered only by the selection.
 * Writes notify observers of the URI passed in, and query cursors watch that same URI, so cursors
 * from a query are flagged as changed after writes to it.
 */
package com.solrifen.snjob.component.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.solrifen.snjob.app.contact.db.ContactDB;
import com.solrifen.snjob.component.database.McpDB.ApplistTB;
import com.solrifen.snjob.component.database.McpDB.PushMessageTB;
import com.solrifen.snjob.component.database.McpDB.WallpaperTB;

import java.util.Arrays;
import java.util.List;

/**
 * 程序唯一的ContentProvider：提供McpDB和ContactDB中的表，
 * 地址为 content://com.solrifen.Snjob.provider/表名
 */
public class McpProvider extends ContentProvider {

	/**
	 * Used by getTable for lookups and by onUpgrade for dropping; a new table must be added both
	 * here and in onCreate.
	 */
	private static final List<String> TABLES = Arrays.asList(WallpaperTB.TABLE_NAME,
			ApplistTB.TABLE_NAME, PushMessageTB.TABLE_NAME,
			ContactDB.ContactTB.TABLE_NAME, ContactDB.ContactDpmTB.TABLE_NAME,
			ContactDB.ContactPeopleTB.TABLE_NAME);

	private DatabaseHelper mHelper;

	/**
	 * SQLiteOpenHelper creates snjob.db on the first getReadableDatabase or getWritableDatabase
	 * call, not in the provider's onCreate.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, McpDB.DATABASE_NAME, null, McpDB.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every table gets an autoincrement _ID. All other columns are TEXT except ISFROMHTTP,
			// ISSELECTED, ISPUBLIC, NEEDUPDATE and ISREAD, which are INTEGER.
			db.execSQL("CREATE TABLE " + WallpaperTB.TABLE_NAME + " ("
					+ WallpaperTB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ WallpaperTB.IDFILE + " TEXT," + WallpaperTB.IMGSRC + " TEXT,"
					+ WallpaperTB.NAME + " TEXT," + WallpaperTB.PATH + " TEXT,"
					+ WallpaperTB.SMALLIMGSRC + " TEXT," + WallpaperTB.ISFROMHTTP + " INTEGER,"
					+ WallpaperTB.ISSELECTED + " INTEGER)");
			db.execSQL("CREATE TABLE " + ApplistTB.TABLE_NAME + " ("
					+ ApplistTB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ApplistTB.APPID + " TEXT," + ApplistTB.DISPLAYNAME + " TEXT,"
					+ ApplistTB.NAME + " TEXT," + ApplistTB.IMGSRC + " TEXT,"
					+ ApplistTB.VERSION + " TEXT," + ApplistTB.URL + " TEXT,"
					+ ApplistTB.APPTYPE + " TEXT," + ApplistTB.ZIPPATH + " TEXT,"
					+ ApplistTB.LOCALPATH + " TEXT," + ApplistTB.ISPUBLIC + " INTEGER,"
					+ ApplistTB.NEEDUPDATE + " INTEGER," + ApplistTB.CODEAPP + " TEXT)");
			db.execSQL("CREATE TABLE " + PushMessageTB.TABLE_NAME + " ("
					+ PushMessageTB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ PushMessageTB.USER + " TEXT," + PushMessageTB.IDAPP + " TEXT,"
					+ PushMessageTB.NAMEAPP + " TEXT," + PushMessageTB.IDPUSHMSG + " TEXT,"
					+ PushMessageTB.TITLE + " TEXT," + PushMessageTB.TIMEPUSH + " TEXT,"
					+ PushMessageTB.CONTPUSHMSG + " TEXT," + PushMessageTB.PARAM + " TEXT,"
					+ PushMessageTB.ISREAD + " INTEGER)");
			db.execSQL("CREATE TABLE " + ContactDB.ContactTB.TABLE_NAME + " ("
					+ ContactDB.ContactTB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ContactDB.ContactTB.AREAID + " TEXT," + ContactDB.ContactTB.NAME + " TEXT,"
					+ ContactDB.ContactTB.USER_COUNT + " TEXT)");
			db.execSQL("CREATE TABLE " + ContactDB.ContactDpmTB.TABLE_NAME + " ("
					+ ContactDB.ContactDpmTB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ContactDB.ContactDpmTB.DPMID + " TEXT," + ContactDB.ContactDpmTB.AREAID + " TEXT,"
					+ ContactDB.ContactDpmTB.DPMNAME + " TEXT,"
					+ ContactDB.ContactDpmTB.USER_COUNT + " TEXT)");
			db.execSQL("CREATE TABLE " + ContactDB.ContactPeopleTB.TABLE_NAME + " ("
					+ ContactDB.ContactPeopleTB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ContactDB.ContactPeopleTB.USERID + " TEXT,"
					+ ContactDB.ContactPeopleTB.USERCODE + " TEXT,"
					+ ContactDB.ContactPeopleTB.TEL1 + " TEXT,"
					+ ContactDB.ContactPeopleTB.TEL2 + " TEXT,"
					+ ContactDB.ContactPeopleTB.NAME_PARENT + " TEXT,"
					+ ContactDB.ContactPeopleTB.DPMID + " TEXT,"
					+ ContactDB.ContactPeopleTB.AREAID + " TEXT,"
					+ ContactDB.ContactPeopleTB.NAME_DEPT + " TEXT,"
					+ ContactDB.ContactPeopleTB.USERNAME + " TEXT,"
					+ ContactDB.ContactPeopleTB.PHOTO + " TEXT,"
					+ ContactDB.ContactPeopleTB.QQ + " TEXT,"
					+ ContactDB.ContactPeopleTB.EMAIL + " TEXT,"
					+ ContactDB.ContactPeopleTB.OFFICE + " TEXT,"
					+ ContactDB.ContactPeopleTB.ADDRESS + " TEXT,"
					+ ContactDB.ContactPeopleTB.POSITION + " TEXT,"
					+ ContactDB.ContactPeopleTB.DES + " TEXT,"
					+ ContactDB.ContactPeopleTB.NICK + " TEXT,"
					+ ContactDB.ContactPeopleTB.MOBILENUM + " TEXT,"
					+ ContactDB.ContactPeopleTB.PASSWORD + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards all data: each table is dropped and recreated empty, not
			// migrated.
			for (String table : TABLES) {
				db.execSQL("DROP TABLE IF EXISTS " + table);
			}
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper, so opening the database waits until the first data call;
		// returning true reports a successful load.
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * 地址中的表名
	 */
	private String getTable(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() == 0 || !TABLES.contains(segments.get(0))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return segments.get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(getTable(uri), projection, selection, selectionArgs, null,
				null, sortOrder);
		// Makes the cursor watch this URI, so notifyChange from insert, update or delete on the
		// same URI marks it as changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every table reports the directory MIME type, e.g.
		// vnd.android.cursor.dir/vnd.snjob.ApplistTB, even for a URI that carries a row id.
		return "vnd.android.cursor.dir/vnd.snjob." + getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = getTable(uri);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// db.insert returns -1 on failure instead of throwing; that case gives a null URI and
		// sends no change notification.
		long rowId = db.insert(table, null, values);
		if (rowId < 0) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(Uri.parse(McpDB.McpColumns.CONTENT_URI_BASE + table), rowId);
		getContext().getContentResolver().notifyChange(uri, null);
		return rowUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// A null selection deletes every row in the table. The count is the number of rows
		// removed, and observers are notified even when it is 0.
		int count = db.delete(getTable(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Same pattern as delete: the selection picks the rows, the number of changed rows is
		// returned, and observers are notified either way.
		int count = db.update(getTable(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
