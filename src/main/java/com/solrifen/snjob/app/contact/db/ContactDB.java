/*
 * Names the contact tables and their columns for a content provider and builds one content URI per
 * table. Each table class gets the authority base from ContactColumns, so every CONTENT_URI is
 * that base followed by the table name. BaseColumns adds the standard _ID and _COUNT column names.
 * ContactDbAdapter uses the ContactTB names for its queries.
 */
package com.solrifen.snjob.app.contact.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 通讯录数据库表示列
 */
public class ContactDB {

	/**
	 * Shared by the three table classes, so each one inherits the base string and the BaseColumns
	 * names.
	 */
	public interface ContactColumns extends BaseColumns {
		final static String CONTENT_URI_BASE = "content://com.solrifen.Snjob.provider/";
	}

	/**
	 * Department-level rows with a code, a name and a user count. Its AREAID constant holds the
	 * column name codeDept, not areaID, and it is the key ContactDbAdapter deletes and updates by.
	 */
	public static final class ContactTB implements ContactColumns {
		// table name
		public final static String TABLE_NAME = "ContactTB";
		// content_uri base path
		public final static Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE
				+ TABLE_NAME);
		// codeDept name
		public final static String AREAID = "codeDept";
		// people name
		public final static String NAME = "name";

		// user_count
		public final static String USER_COUNT = "userCount";
	}

	public static final class ContactDpmTB implements ContactColumns {
		// table name
		public final static String TABLE_NAME = "ContactDpmTB";
		// content_uri base path
		public final static Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE
				+ TABLE_NAME);
		// 单位id
		public final static String DPMID = "dpmID";
		/**
		 * Same column name as ContactPeopleTB.AREAID, unlike ContactTB.AREAID, which is codeDept.
		 */
		public final static String AREAID = "areaID";
		// 单位名称
		public final static String DPMNAME = "dpmname";

		// user_count
		public final static String USER_COUNT = "userCount";
	}

	/**
	 * Per-person rows; DPMID and AREAID use the same column names, dpmID and areaID, as
	 * ContactDpmTB.
	 */
	public static final class ContactPeopleTB implements ContactColumns {
		// table name
		public final static String TABLE_NAME = "ContactPeopleTB";
		// content_uri base path
		public final static Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE
				+ TABLE_NAME);

		// user_id
		public final static String USERID = "userId";
		// user_code
		public final static String USERCODE = "userCode";
		// 手机号码1
		public final static String TEL1 = "tel1";
		// 手机号码2
		public final static String TEL2 = "tel2";
		// NAME_PARENT
		public final static String NAME_PARENT = "nameParent";
		// 单位id
		public final static String DPMID = "dpmID";
		public final static String AREAID = "areaID";

		// codeDept name
		public final static String NAME_DEPT = "nameDept";
		// people name
		public final static String USERNAME = "userName";

		// photo
		public final static String PHOTO = "photo";
		// QQ
		public final static String QQ = "qq";
		// EMAIL
		public final static String EMAIL = "email";
		// 办公 室
		public final static String OFFICE = "office";
		// 地址
		public final static String ADDRESS = "address";
		// 职位
		public final static String POSITION = "position";
		// 描述
		public final static String DES = "des";
		// 昵称
		public final static String NICK = "nick";
		// 移动电话
		public final static String MOBILENUM = "mobileNum";
		// 密码
		public final static String PASSWORD = "passWord";
	}
}
