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
	/** 启动页背景，后接时间戳 */
	public static String SLASH_BG_URL;
	/** H5应用包 */
	public static String JS_ZIP_URL;
	/** 当前用户绑定的微博账号 */
	public static String WEIBO_MESSAGE_URL;
	/** 提交微博绑定信息，后接用户名及各项参数 */
	public static String COMMINT_WEIBOMESSAGE_URL;

	static {
		resetHttpUrl();
	}

	/**
	 * HEAD_URL改变后重新生成各地址
	 */
	public static void resetHttpUrl() {
		HOME_URL = HEAD_URL + "sid/homeService/vid/index";
		APPMARKET_URL = HEAD_URL + "sid/appService/vid/index";
		WALLPAPER_URL = HEAD_URL + "sid/wallpaperService/vid/index";
		PUSH_MESSAGE_URL = HEAD_URL + "sid/pushService/vid/getMessages?timeTag=";
		CHECK_VERSION_URL = HEAD_URL + "sid/versionService/vid/check?versionName=";
		LOGIN_URL = HEAD_URL + "sid/userService/vid/login";
		LOGOUT_URL = HEAD_URL + "sid/userService/vid/logout";
		SLASH_BG_URL = HEAD_URL + "sid/slashService/vid/getBackground?time=";
		JS_ZIP_URL = HEAD_URL + "sid/appService/vid/download?codeApp=91job";
		WEIBO_MESSAGE_URL = HEAD_URL + "sid/weiboService/vid/getWeiboMessage";
		COMMINT_WEIBOMESSAGE_URL = HEAD_URL + "sid/weiboService/vid/commitWeiboMessage?user=";
	}
}
