/*
 * Holds string constants shaped as Android Intent actions, one per screen, with no behaviour of
 * their own. Top-level constants share the prefix com.solrifen.snjob.action. followed by a screen
 * name. The nested ShuttleAction and ContactAction groups use the shorter com.solrifen.snjob.
 * prefix with upper-case names. Android resolves an action by exact string comparison, so any copy
 * of a value kept elsewhere must match it character for character.
 */
package com.solrifen.snjob.common;

/**
 * Every field is a compile-time String constant, so Java inlines its value into each class that
 * reads it; after changing a value, those classes must be recompiled too, or they keep the old
 * text.
 */
public class FusionAction {
	/** eapp首页Action */
	public static final String HOME_ACTION = "com.solrifen.snjob.action.HomeActivity";
	/** 校园地图首页Action */
	public static final String CAMPUSMAP_MAIN_ACTION = "com.solrifen.snjob.action.CampusmapActivity";
	/** 校园地图路线详情->地图Action */
	public static final String CAMPUSDETAILROUTEMAP_ACTION = "com.solrifen.snjob.action.CampusDetailRouteMapActivity";
	/** 应用市场 */
	public static final String APPMARKET_ACTION = "com.solrifen.snjob.action.AppMarketActivity";
	/** 新闻列表 */
	public static final String NEWS_ACTION = "com.solrifen.snjob.action.NewsActivity";
	/** 首页自定义列表 */
	public static final String CUSTOMLIST_ACTION = "com.solrifen.snjob.action.CustomListActivity";
	/** 首页消息列表 */
	public static final String MESSAGE_ACTION = "com.solrifen.snjob.action.MessageActivity";
	/** 消息详情 */
	public static final String MESSAGEDETAIL_ACTION = "com.solrifen.snjob.action.MessageDetailActivity";
	/** 消息提醒设置 */
	public static final String MESSAGE_SETTING_ACTION = "com.solrifen.snjob.action.MessageSettingActivity";
	/** 设置 */
	public static final String SETTING_ACTION = "com.solrifen.snjob.action.SettingActivity";
	/** 修改个人信息 */
	public static final String PERSION_ACTION = "com.solrifen.snjob.action.PersionActivity";
	/** 关于 */
	public static final String ABOUT_ACTION = "com.solrifen.snjob.action.AboutActivity";
	/** 背景设置 */
	public static final String CHANGEBG_ACTION = "com.solrifen.snjob.action.ChangebgActivity";
	/** 语言换肤 */
	public static final String CHANGESTYLE_ACTION = "com.solrifen.snjob.action.ChangeStyleActivity";
	/** 登录 */
	public static final String LOGIN_ACTION = "com.solrifen.snjob.action.LoginActivity";
	/** 输入框 */
	public static final String INPUT_ACTION = "com.solrifen.snjob.action.InputActivity";
	/** 设置-分享 */
	public static final String SHARE_ACTION = "com.solrifen.snjob.action.ShareSettingActivity";
	/** 分享发送 */
	public static final String SHARE_SEND_ACTION = "com.solrifen.snjob.action.ShareSendActivity";
	/** 换肤-壁纸查看 */
	public static final String BROWSEWALLPAPER_ACTION = "com.solrifen.snjob.action.BrowseWallpaperActivity";
	/** 照片列表 */
	public static final String PHOTOLIST_ACTION = "com.solrifen.snjob.action.PhotolistActivity";
	/** 关于-上传照片 */
	public static final String UPLOADPHOTO_ACTION = "com.solrifen.snjob.action.UploadPhotoActivity";
	
	/** 引导页画面 */
	public static final String ENTER_HOME_ACTION = "com.solrifen.snjob.action.Enter_HomeActivity";
	
	/** 第三层主页面 */
	public static final String STYLE2_HOMETAB_ACTION = "com.solrifen.snjob.action.Style2_HomeTab";
	/** 第二层主页面 */
	public static final String STYLE2_HOMEACTIVITY_ACTION = "com.solrifen.snjob.action.Style2_HomeActivity";
	/** 应用市场页面 */
	public static final String STYLE2_APPACTIVITY_ACTION = "com.solrifen.snjob.action.Style2_AppActivity";
	/** 校园风光标签页 */
	public static final String SCENETAB_ACTION = "com.solrifen.snjob.action.SceneTabActivity";
	/** 校园风光 */
	public static final String SCENE_ACTION = "com.solrifen.snjob.action.SceneActivity";
	/** 校园风光-我的图片 */
	public static final String SCENE_MYPHOTO_ACTION = "com.solrifen.snjob.action.SceneMyPhotoActivity";
	
	
	
	/**
	 * Holds the shuttle screen actions plus one extra key; these values drop the .action. segment
	 * used above. EXTRA_SHUTTLE_START_AND_END is a plain key name, not an action string, and it is
	 * the only member without the package prefix.
	 */
	public interface ShuttleAction{
		/** 班车列表页面*/
		public static final String SHUTTLE_LIST = "com.solrifen.snjob.SHUTTLE_LIST";
		
		/** 班车路线详情页面*/
		public static final String SHUTTLE_ROUTE = "com.solrifen.snjob.SHUTTLE_ROUTE";
		
		/**
		 * Its value ends in SHUTTLE_BUS, not SHUTTLE_BUS_LINE, so trace uses by value rather than
		 * by constant name.
		 */
		public static final String SHUTTLE_BUS_LINE = "com.solrifen.snjob.SHUTTLE_BUS";
		/** 班车起点和终点*/
		public final static String EXTRA_SHUTTLE_START_AND_END = "shuttle_start_and_end";
	}
	
	/**
	 * Holds the contact screen actions. FEEDBACK's value carries PROFILE_FEEDBACK, and the
	 * department values read DEPARMENT, so copy values exactly rather than rebuilding them from
	 * constant names.
	 */
	public interface ContactAction{
		/** 通讯录首页*/
		public final static String CONTACT_MAIN_ACTION = "com.solrifen.snjob.CONTACT_MAIN";
	
		/**部门*/
		public static final String CONTACT_DEPARTMENT = "com.solrifen.snjob.CONTACT_DEPARMENT";
		
		/**二级部门*/
		public static final String CONTACT_DEPARTMENT_2 = "com.solrifen.snjob.CONTACT_DEPARMENT_2";
		
		/**联系人详情*/
		public static final String CONTACT_DETAIL = "com.solrifen.snjob.CONTACT_DETAIL";
		
		/**意见反馈*/
		public static final String FEEDBACK = "com.solrifen.snjob.PROFILE_FEEDBACK";
	}
		
}
