/*
 * Contract constants for the local SQLite store served by McpProvider: the database name and
 * version, the provider authority, and for each table its name, content URI and column names. Each
 * table URI is the authority base followed by the table name, and McpProvider maps that single
 * path segment back to a table. Every table class inherits _ID from BaseColumns.
 */
package com.solrifen.snjob.component.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 本地数据库的表和列(通过McpProvider访问)
 */
public class McpDB {

	public static final String AUTHORITY = "com.solrifen.Snjob.provider";

	public static final String DATABASE_NAME = "snjob.db";
	/**
	 * Raising this makes McpProvider drop and recreate every table, which loses all stored rows.
	 */
	public static final int DATABASE_VERSION = 1;

	public interface McpColumns extends BaseColumns {
		/**
		 * Shared prefix; appending a table name gives that table's URI.
		 */
		final static String CONTENT_URI_BASE = "content://" + AUTHORITY + "/";
	}

	/** 壁纸 */
	public static final class WallpaperTB implements McpColumns {
		public final static String TABLE_NAME = "WallpaperTB";
		public final static Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + TABLE_NAME);

		public final static String IDFILE = "idFile";
		public final static String IMGSRC = "imgSRC";
		public final static String NAME = "name";
		public final static String PATH = "path";
		public final static String SMALLIMGSRC = "smallImgSRC";
		/** 1 来自服务器，0 本地 */
		public final static String ISFROMHTTP = "isFromHttp";
		/** 1 选中 */
		public final static String ISSELECTED = "isSelected";
	}

	/** 首页应用 */
	public static final class ApplistTB implements McpColumns {
		public final static String TABLE_NAME = "ApplistTB";
		public final static Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + TABLE_NAME);

		public final static String APPID = "appID";
		public final static String DISPLAYNAME = "displayName";
		public final static String NAME = "name";
		public final static String IMGSRC = "imgSrc";
		public final static String VERSION = "version";
		public final static String URL = "URL";
		public final static String APPTYPE = "appType";
		public final static String ZIPPATH = "zipPath";
		public final static String LOCALPATH = "localPath";
		public final static String ISPUBLIC = "isPublic";
		/**
		 * Stored as INTEGER, like ISPUBLIC, in the table McpProvider creates.
		 */
		public final static String NEEDUPDATE = "needUpdate";
		public final static String CODEAPP = "codeApp";
	}

	/** 推送消息 */
	public static final class PushMessageTB implements McpColumns {
		public final static String TABLE_NAME = "PushMessageTB";
		public final static Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + TABLE_NAME);

		/** 所属用户 */
		public final static String USER = "user";
		/**
		 * Groups messages by app; MessageManage counts messages and marks them read by user plus
		 * this column.
		 */
		public final static String IDAPP = "idApp";
		public final static String NAMEAPP = "nameApp";
		/**
		 * Server message id. MessageManage deletes any row with the same user and id before
		 * inserting, so it stays unique per user.
		 */
		public final static String IDPUSHMSG = "idPushmsg";
		public final static String TITLE = "title";
		public final static String TIMEPUSH = "timePush";
		public final static String CONTPUSHMSG = "contPushmsg";
		public final static String PARAM = "param";
		/** 1 已读 */
		public final static String ISREAD = "isRead";
	}
}
