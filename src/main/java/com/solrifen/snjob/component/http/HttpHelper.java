/*
 * Builds every server address as a fixed path appended to HEAD_URL and keeps them in public static
 * fields. The class initializer runs resetHttpUrl once, while HEAD_URL is still empty, so each
 * address starts out as a bare relative path. Code that changes HEAD_URL must call resetHttpUrl
 * afterwards, or the derived fields keep the old prefix. Addresses ending in "=" expect the caller
 * to append a value, such as a timestamp or version name.
 */
package com.solrifen.snjob.component.http;

/**
 * 服务器地址
 */
public class HttpHelper {

	/** 服务器根地址，以"/"结尾 */
	public static String HEAD_URL = "";

	/** 首页应用列表 */
	public static String HOME_URL;
	/** 应用市场 */
	public static String APPMARKET_URL;
	/** 壁纸列表 */
	public static String WALLPAPER_URL;
	/** 推送消息，后接时间戳 */
	public static String PUSH_MESSAGE_URL;
	/** 检查新版本，后接版本号 */
	public static String CHECK_VERSION_URL;
	/** 登录 */
	public static String LOGIN_URL;
	/** 退出登录 */
	public static String LOGOUT_URL;
	/** 启动页背景 */
	public static String SLASH_BG_URL;
	/** H5应用包 */
	public static String JS_ZIP_URL;
	/** 当前用户绑定的微博账号 */
	public static String WEIBO_MESSAGE_URL;
	/** 提交微博绑定信息，后接用户名及各项参数 */
	public static String COMMINT_WEIBOMESSAGE_URL;
	/** 个人信息 */
	public static String PERSION_URL;
	/** 保存个人信息，后接"?字段=值" */
	public static String PERSION_SAVE;
	/** 上传头像 */
	public static String UPLOAD_PHOTO_URL;
	/** 设置头像，后接上传得到的文件id */
	public static String PHOTO_MOTIFY_URL;
	/** 照片列表 */
	public static String PHOTOLIST_URL;
	/** 消息提醒设置 */
	public static String MESSAGESETTING_URL;
	/** 保存消息提醒设置 */
	public static String MESSAGESETTING_SAVE_URL;

	static {
		// This runs when the class loads, before any caller can set HEAD_URL, so every derived
		// address here is just its path.
		resetHttpUrl();
	}

	/**
	 * HEAD_URL改变后重新生成各地址
	 */
	public static void resetHttpUrl() {
		// Each field is a one-time string concatenation, so nothing tracks HEAD_URL afterwards.
		// For example, with HEAD_URL = "a/" the home address becomes "a/" followed by the home
		// path. Setting HEAD_URL to "b/" leaves it at "a/..." until this method runs again.
		HOME_URL = HEAD_URL + "sid/homeService/vid/index";
		APPMARKET_URL = HEAD_URL + "sid/appService/vid/index";
		WALLPAPER_URL = HEAD_URL + "sid/wallpaperService/vid/index";
		PUSH_MESSAGE_URL = HEAD_URL + "sid/pushService/vid/getMessages?timeTag=";
		CHECK_VERSION_URL = HEAD_URL + "sid/versionService/vid/check?versionName=";
		LOGIN_URL = HEAD_URL + "sid/userService/vid/login";
		LOGOUT_URL = HEAD_URL + "sid/userService/vid/logout";
		SLASH_BG_URL = HEAD_URL + "sid/slashService/vid/getBackground";
		JS_ZIP_URL = HEAD_URL + "files/apps/91job.zip";
		WEIBO_MESSAGE_URL = HEAD_URL + "sid/weiboService/vid/getWeiboMessage";
		COMMINT_WEIBOMESSAGE_URL = HEAD_URL + "sid/weiboService/vid/commitWeiboMessage?user=";
		PERSION_URL = HEAD_URL + "sid/persionService/vid/get";
		PERSION_SAVE = HEAD_URL + "sid/persionService/vid/save";
		UPLOAD_PHOTO_URL = HEAD_URL + "sid/persionService/vid/uploadPhoto";
		PHOTO_MOTIFY_URL = HEAD_URL + "sid/persionService/vid/modifyPhoto?fileId=";
		PHOTOLIST_URL = HEAD_URL + "sid/photoService/vid/list";
		MESSAGESETTING_URL = HEAD_URL + "sid/messageSettingService/vid/get";
		MESSAGESETTING_SAVE_URL = HEAD_URL + "sid/messageSettingService/vid/save";
	}
}
