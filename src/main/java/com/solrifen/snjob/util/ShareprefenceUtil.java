/*
 * Reads and writes app settings and user data as key-value pairs in one private SharedPreferences
 * file. Each setter writes a single key with commit(), which saves synchronously before returning.
 * Each getter supplies its own default when its key is absent. The server address, saved login,
 * timestamps and campus id default to null, the home style defaults to 0, the H5 status to false,
 * and the display name and user to guest values.
 */
package com.solrifen.snjob.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在SharedPreferences中的设置和用户信息
 */
public class ShareprefenceUtil {

	/**
	 * Every key lives in this one file, so renaming it would leave every previously saved value
	 * unread.
	 */
	private static final String SP_NAME = "snjob_sp";

	private static final String HOME_STYLE = "home_style";
	private static final String HTTP_URL = "http_url";
	private static final String JS_STATUS = "js_status";
	private static final String LOGIN_USERNAME = "login_username";
	private static final String LOGIN_PASSWORD = "login_password";
	private static final String USER_NAME = "user_name";
	private static final String USER = "user";
	private static final String TOKEN = "token";
	private static final String SLASH_BG_TIME = "slash_bg_time";
	private static final String SLASH_BG_PATH = "slash_bg_path";
	private static final String CAPUSMAP_AREAID = "capusmap_areaid";

	private static SharedPreferences getSP(Context context) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		// commit() blocks until the write finishes, and its boolean result is ignored here.
		getSP(context).edit().putString(key, value).commit();
	}

	/** 首页风格：0 九宫格，1 Tab */
	public static int getHomeStyle(Context context) {
		// Defaults to 0, the nine-grid home, when no style was saved.
		return getSP(context).getInt(HOME_STYLE, 0);
	}

	public static void setHomeStyle(Context context, int style) {
		getSP(context).edit().putInt(HOME_STYLE, style).commit();
	}

	/** 服务器地址 */
	public static String getHttpURL(Context context) {
		// Returns null when nothing was saved, and MainApplication then uses the built-in address.
		return getSP(context).getString(HTTP_URL, null);
	}

	public static void setHttpURL(Context context, String url) {
		putString(context, HTTP_URL, url);
	}

	/** H5文件是否已复制到SD卡 */
	public static boolean getJSStatus(Context context) {
		// Returns false until set, which means the H5 files have not yet been copied.
		return getSP(context).getBoolean(JS_STATUS, false);
	}

	public static void setJSStatus(Context context, boolean status) {
		getSP(context).edit().putBoolean(JS_STATUS, status).commit();
	}

	/** 保存的登录账号 */
	public static String getLoginUserName(Context context) {
		// Returns null when no account was saved.
		return getSP(context).getString(LOGIN_USERNAME, null);
	}

	public static void setLoginUserName(Context context, String userName) {
		putString(context, LOGIN_USERNAME, userName);
	}

	/** 保存的登录密码 */
	public static String getLoginPassword(Context context) {
		return getSP(context).getString(LOGIN_PASSWORD, null);
	}

	public static void setLoginPassword(Context context, String password) {
		putString(context, LOGIN_PASSWORD, password);
	}

	/** 显示的用户名，游客为"游客" */
	public static String getUserName(Context context) {
		// The display name and the user id use separate keys with different guest defaults, "游客"
		// and "guest". LoginActivity writes both from the same name.
		return getSP(context).getString(USER_NAME, "游客");
	}

	public static void setUserName(Context context, String userName) {
		putString(context, USER_NAME, userName);
	}

	/** 当前用户，游客为"guest" */
	public static String getUser(Context context) {
		return getSP(context).getString(USER, "guest");
	}

	public static void setUser(Context context, String user) {
		putString(context, USER, user);
	}

	/**
	 * The class has only a setter for the token, so it is written here but not read back through
	 * this class.
	 */
	public static void setToken(Context context, String token) {
		putString(context, TOKEN, token);
	}

	/** 启动页背景的时间戳 */
	public static String getSlashBgTime(Context context) {
		return getSP(context).getString(SLASH_BG_TIME, null);
	}

	public static void setSlashBgTime(Context context, String time) {
		putString(context, SLASH_BG_TIME, time);
	}

	/** 启动页背景图片文件 */
	public static String getSlashBgPath(Context context) {
		return getSP(context).getString(SLASH_BG_PATH, null);
	}

	public static void setSlashBgPath(Context context, String path) {
		putString(context, SLASH_BG_PATH, path);
	}

	/** 校园地图选中的校区 */
	public static String getCapusmap_areaID(Context context) {
		return getSP(context).getString(CAPUSMAP_AREAID, null);
	}

	public static void setCapusmap_areaID(Context context, String areaID) {
		putString(context, CAPUSMAP_AREAID, areaID);
	}
}
