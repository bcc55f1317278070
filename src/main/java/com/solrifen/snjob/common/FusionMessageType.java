/*
 * Integer message codes, one nested interface per screen. Each group starts at BASE_TYPE (65536)
 * times a distinct multiplier plus one and adds small offsets, so no two codes in this file share
 * a value. Error codes are negative, and SlashMsgType uses the small values 0 to 8, which keeps
 * both apart from the large positive groups.
 */
package com.solrifen.snjob.common;

/**
 * @Description : 放置消息定义
 */
public class FusionMessageType {
	private static final int BASE_TYPE = 65536;
	/** 通用异常，如 Socket，解析json ... */
	private static final int BASE_HTTP_ONERROR = -BASE_TYPE*16-1;
	/**
	 * BASE_HTTP_ONERROR is -65536*16-1 = -1048577, and each error code steps further down from it.
	 * SLASH is -1048578, APPMARKET -1048579 and HOME -1048580, down to WHAT_CONTACT_NO_NETWORK at
	 * -1048586, so the next free offset is -10.
	 */
	public static final int SLASH_HTTP_ONERROR = BASE_HTTP_ONERROR-1;
	public static final int HOME_HTTP_ONERROR = BASE_HTTP_ONERROR-3;
	public static final int APPMARKET_HTTP_ONERROR = BASE_HTTP_ONERROR-2;
	/** 退出系统 */
	public static final int SETTING_HTTP_ONERROR = BASE_HTTP_ONERROR-4;
	public static final int CHANGEBG_HTTP_ONERROR = BASE_HTTP_ONERROR-5;
	public static final int PERSION_HTTP_ONERROR = BASE_HTTP_ONERROR-6;
	public static final int LOGIN_HTTP_ONERROR = BASE_HTTP_ONERROR-7;
	public static final int MESSAGESETTING_HTTP_ONERROR = BASE_HTTP_ONERROR-8;
	

	/** 通用异常，如 未检测到网络 */
	public static final int WHAT_CONTACT_NO_NETWORK = BASE_HTTP_ONERROR-9;
	/** 通讯录首页*/
	public interface ContactMsgType{
		 /**
		  * 272*65536+1 = 17825793. The codes use offsets +1 to +10, except
		  * WHAT_CONTACT_SEARCH_FAIL, which sits below at BASE-2 = 17825791.
		  */
		 public static final int BASE = BASE_TYPE*272+1;
		 
		 /** 联系人信息列表*/
		 public final static int WHAT_CONTACT_LIST = BASE+1;
		 
		 /** 通讯录信息搜索*/
		 public final static int WHAT_CONTACT__SEARCH = BASE+2;
				 
		 /** 查询次数超限 */
		 public final static int WHAT_CONTACT__SEARCH_UNSUPPORT_URL=BASE+3;
		
		 /** 联系人信息列表网路异常*/
		 public final static int WHAT_CONTACT_FAIL = BASE+4;
		 
		 /** 部门列表*/ 
		 public final static int WHAT_CONTACT_DPM_LIST = BASE+5;
		
		 /** 获取部门列表错误*/ 
		 public final static int WHAT_CONTACT_DPM_FAIL = BASE+6;
		
		 /** 二级部门列表*/
		 public final static int WHAT_CONTACT_DPM_2_LIST = BASE+7;
		
		 /** 搜索结果错误*/
		 public final static int WHAT_CONTACT_SEARCH_FAIL = BASE-2;
		
		 /** 获取二级部门列表错误*/
		 public final static int WHAT_CONTACT_DPM_2_FAIL = BASE+8;
		 
		 /** 联系人详细信息*/
		 public final static int WHAT_CONTACT_DETAIL = BASE+9;
		 
		 /** 联系人详细信息错误*/
		 public final static int WHAT_CONTACT_DETAIL_FAIL =  BASE+10;
	}
	/** 登录消息 */
	public interface LoginMsgType{
		/**
		 * 128*65536+1 = 8388609, so LOGIN is 8388610.
		 */
		public static final int BASE = BASE_TYPE*128+1;
		public static final int LOGIN = BASE+1;
	}
	/** 消息列表 */
	public interface MessageListMsgType {
		/**
		 * 112*65536+1 = 7340033, so MESSAGELIST is 7340034.
		 */
		public static final int BASE = BASE_TYPE*112+1;
		/** 消息列表 */
		public static final int MESSAGELIST = BASE+1;
	}
	/** 消息设置 */
	public interface MessageSettingMsgType {
		/**
		 * 144*65536+1 = 9437185; the two settings codes follow at +1 and +2.
		 */
		public static final int BASE = BASE_TYPE*144+1;
		/**  保存配置 */
		public static final int MESSAGE_SETTING = BASE+1;
		/**  保存配置成功 */
		public static final int MESSAGE_SETTING_SAVE = BASE+2;
	}
	/** 应用市场 */
	public interface AppmarketMsgType {
		/**
		 * 16*65536+1 = 1048577, the lowest positive group base here.
		 */
		public static final int BASE = BASE_TYPE*16+1;
		/**  获取基本消息 */
		public static final int APPMARKET_SUC = BASE+1;
	}
	public interface HomeMsgType {
		/**
		 * 32*65536+1 = 2097153, so HOME_SUC and VERSION are 2097154 and 2097155.
		 */
		public static final int BASE = BASE_TYPE*32+1;
		public static final int HOME_SUC = BASE+1;
		public static final int VERSION = BASE+2;
	}
	public interface SlashMsgType {
		/**
		 * BASE is just 1, so this group stays in single digits. UNRAR_FAIL is a bare 0 not derived
		 * from BASE, and offsets +1 to +7 give 2 to 8, which leaves 1 itself unused.
		 */
		public static final int BASE = 1;
		/**  begin INFORMATION_UNRAR  */
		public static final int UNRAR_FAIL = 0;
		public static final int TEST_MSG_ID = BASE+1;
		public static final int UNRAR_SUC = BASE+2;
		public static final int AUTOLOGIN_SUC = BASE+3;
		public static final int GETBG_SUC = BASE+4;
		public static final int COPY_JS_TO_SD_SUC = BASE+5;
		
		public static final int COPY_JS_TO_SD_FAIL = BASE+6;
		/** 发消息，让引导页跳转 底层tab activity */
		public static final int STARTHOME = BASE+7;

	}
	/** 底层背景设置接口 */
	public interface ChangebgMsgType {
		/**
		 * 80*65536+1 = 5242881, so LOCAL_IMAGE and HTTP_IMAGE are 5242882 and 5242883.
		 */
		public static final int BASE = BASE_TYPE*80+1;
		/** 加载本地图片 */
		public static final int LOCAL_IMAGE = BASE+1;
		/** 加载网络图片 */
		public static final int HTTP_IMAGE = BASE+2;
	}
	
	/** 个人信息 */
	public interface PersionMsgType {
		/**
		 * 96*65536+1 = 6291457. Offsets +1, +2 and +7 to +10 are used and +3 to +6 are free, and
		 * the photo codes are declared out of numeric order, with +8 before +7.
		 */
		public static final int BASE = BASE_TYPE*96+1;
		/** 基本信息 */
		public static final int PERSION = BASE+1;
		/** 保存信息 */
		public static final int PERSION_SAVE = BASE+2;
		/** 上传照片失败后回调 */
		public static final int NOTIFY_PHOTO_UPLOAD_FAILED = BASE+8;
		/** 修改后照片压缩完成：可以上传 */
		public static final int NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY = BASE+7;
		/** 删除原照片，保存新照片，解析、填充、通知成功，才到个人信息界面填值 */
		public static final int NOTIFY_PHOTO_MOTIFY_SUCCESSFULLY = BASE+9;
		/** 个人信息中修改头像后，主页中跟着修改头像 */
		public static final int NOTIFY_HOME_PHOTO_CHAGED = BASE+10;
	}
	/** 照片列表 */
	public interface PhotolistMsgType {
		/**
		 * 64*65536+1 = 4194305, so PHOTOLIST is 4194306.
		 */
		public static final int BASE =  BASE_TYPE*64 + 1;
		public static final int PHOTOLIST = BASE+1;
	}
	public interface SettingMsgType {
		/**
		 * 48*65536+1 = 3145729, so this VERSION is 3145730, not the 2097155 of
		 * HomeMsgType.VERSION.
		 */
		public static final int BASE =  BASE_TYPE*48 + 1;
		public static final int VERSION = BASE+1;
		public static final int CLEARCACHE = BASE+2;
		public static final int LOGOUT = BASE+3;
	}
	public interface ShuttleMsgType{
		/**
		 * 256*65536+1 = 16777217; SHUTTLE_ERR is a positive +3 here, unlike the negative error
		 * codes at the top.
		 */
		public static final int BASE = BASE_TYPE*256+1;
		/** 班车列表 */
		public static final int GET_SHUTTLE_LIST = BASE+1;
		/** 班车路线 */
		public static final int GET_SHUTTLE_ROUTE = BASE+2;
		public static final int SHUTTLE_ERR = BASE+3;
		
	}
	/**
	 * @Discription : 分享配置页面
	 */
	public interface ShareSettingMsgType{
		/**
		 * 288*65536+1 = 18874369; the four share codes take +1 to +4.
		 */
		public static final int BASE = BASE_TYPE*288+1;
		public static final int GET_SHARE_SUC = BASE+1;
		public static final int GET_SHARE_FAIL = BASE+2;
		public static final int VALID_SHARE_SUC = BASE+3;
		public static final int VALID_SHARE_FAIL = BASE+4;
		
	}
	public interface ShareSendMsgType{
		/**
		 * 304*65536+1 = 19922945, the largest base here and well within int range. Member names
		 * repeat those of ShareSettingMsgType, but each value is 1048576 higher, so the interface
		 * prefix decides which code is meant.
		 */
		public static final int BASE = BASE_TYPE*304+1;
		public static final int GET_SHARE_SUC = BASE+1;
		public static final int GET_SHARE_FAIL = BASE+2;
		public static final int VALID_SHARE_SUC = BASE+3;
		public static final int VALID_SHARE_FAIL = BASE+4;
		public static final int SHARE_MESSAGE_SEND = BASE+5;
		
	}
	

}
