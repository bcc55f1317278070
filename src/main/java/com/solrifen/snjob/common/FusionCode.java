/*
 * Integer request codes and a few string keys shared across the app. HTTP request codes count up
 * from HTTP_REQUEST_BASE (65536*16+1 = 1048577), and activity-result codes count up from
 * ONRESULT_REQUEST_BASE (65536*80+1 = 5242881), so the two ranges stay far apart. The last group
 * holds shuttle-line codes as strings.
 */
package com.solrifen.snjob.common;

/**
 * @Description : 放置顶层action 等常量
 */
public class FusionCode {
	/**
	 * 65536 is 2^16; each base is a multiple of it plus one.
	 */
	private static final int BASE = 65536;

	/**
	 * Written from BASE directly, but it equals HTTP_REQUEST_BASE+1 = 1048578, so it sits just
	 * below REQUEST_APPMARKET (1048579) and clear of the +2 to +17 offsets below.
	 */
	public static final int REQUEST_SLASH_AUTOLOGIN 	= BASE*16+2;
	
	
	/**
	 * Offsets +1 to +7 from this base give the activity-result codes 5242882 to 5242888.
	 */
	private static final int ONRESULT_REQUEST_BASE = 	BASE*80+1;
	private static final int HTTP_REQUEST_BASE = 		BASE*16+1;
	
	/**
	 * Offsets +2 to +17 are each used once, though +8/+9 and +11/+12 are declared out of order. A
	 * new code needs an unused offset, such as +18 = 1048595.
	 */
	public static final int REQUEST_APPMARKET = 		HTTP_REQUEST_BASE+2;
	/**刷新个人信息 成功后不刷新界面 */
	public static final int REQUEST_HOME = 				HTTP_REQUEST_BASE+3;
	/** 退出登录[从显示界面 直接退出]  */
	public static final int REQUEST_LOGOUT = 			HTTP_REQUEST_BASE+4;
	public static final int REQUEST_WALLPAPER = 		HTTP_REQUEST_BASE+5;
	/** 个人信息[从显示界面获取基本信息]  */
	public static final int REQUEST_PERSION = 			HTTP_REQUEST_BASE+6;
	/** 检测新版本  */
	public static final int REQUEST_CHECK_VERSION =  	HTTP_REQUEST_BASE+7;
	/** 重新激活[由后台重新激活] */
	public static final int REQUEST_LOGIN = 			HTTP_REQUEST_BASE+9;
	/** 最新动态  */
	public static final int REQUEST_PUSH_MESSAGE = 		HTTP_REQUEST_BASE+8;
	/** 上传照片 */
	public static final int REQUEST_UPLOAD_PHOTO = 		HTTP_REQUEST_BASE+10;
	/** 保存个人信息 */
	public static final int REQUEST_PERSION_SAVE = 		HTTP_REQUEST_BASE+12;
	/** 照片修改 */
	public static final int REQUEST_PHOTO_MOTIFY = 		HTTP_REQUEST_BASE+11;
	/** 获得消息提醒详细参数  */
	public static final int REQUEST_MESSAGESETTING =    HTTP_REQUEST_BASE+13;
	/** 保存消息提醒设置参数  */
	public static final int REQUEST_MESSAGESETTING_SAVE = HTTP_REQUEST_BASE+14;
	
	public static final int REQUEST_SLASH_GETBG 		= 	HTTP_REQUEST_BASE+15;
	/** 消息 */
	public static final int REQUEST_WEIBO 				= 	HTTP_REQUEST_BASE+16;
	/** 评论 */
	public static final int REQUEST_COMMIT_WEIBO 		= 	HTTP_REQUEST_BASE+17;
	/**
	 * These are string keys, not request codes, so they sit outside the numeric ranges above.
	 */
	public static final String CONTROL_MAP_CONTACT = "contactAdapter";
	public static final String CONTROL_MAP_CONTACT_DPM = "contact_dpm_Adapter";


	/***~~~~~~~~~~~~~~~~~~~~onActivityResult Start~~~~~~~~~~~~~~~~~~~~~~~*/
	/** 个人信息-修改手机号码 */
	public static final int ONRESULT_REQUEST_PERSION_MOBILE = 	ONRESULT_REQUEST_BASE+2;
	/** 个人信息-修改签名 */
	public static final int ONRESULT_REQUEST_PERSION_SIGNNAME = 	ONRESULT_REQUEST_BASE+1;
	/** 个人信息-修改邮箱 */
	public static final int ONRESULT_REQUEST_PERSION_EMAIL = 	ONRESULT_REQUEST_BASE+3;
	/** 个人信息-修改QQ */
	public static final int ONRESULT_REQUEST_PERSION_QQ = 	ONRESULT_REQUEST_BASE+4;
	
	/** 关于-上传照片(从手机图库文件取) */
	public static final int ONRESULT_REQUEST_PHOTOLIST_LOCALPHOTO = 	ONRESULT_REQUEST_BASE+5;
	/** 关于-上传照片(从手机摄像头拍取) */
	public static final int ONRESULT_REQUEST_PHOTOLIST_CAMERA = 	ONRESULT_REQUEST_BASE+6;
	/** 关于-上传照片(预览) */
	public static final int ONRESULT_REQUEST_PHOTOLIST_PERVIEW = 	ONRESULT_REQUEST_BASE+7;
	/***~~~~~~~~~~~~~~~~~~~~onActivityResult End~~~~~~~~~~~~~~~~~~~~~~~*/
	
	/* 班车定制 */
	/** 上午班车 */
	public final static String SHUTTLE_LINE_MORNING = "1";
	
	/** 下午班车 */
	public final static String SHUTTLE_LINE_AFTERNOON = "2";
	/** 晚上班车 */
	public final static String SHUTTLE_LINE_NIGHT = "3";


}
