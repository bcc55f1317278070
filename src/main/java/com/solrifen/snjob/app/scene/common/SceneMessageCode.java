/*
 * Integer message codes for the scene screens, one nested interface per screen, each counting from
 * its own BASE_MSG (a multiple of 256 plus one) so the groups' values stay apart.
 */
package com.solrifen.snjob.app.scene.common;

/**
 * @Description : 放置scene本地消息定义
 * @Program : snjob
 */
public class SceneMessageCode {
	public interface SceneMsg {
		/**
		 * 17*256+1 = 4353. HTTPERR sits one below at 4352, and the other codes run upward from
		 * 4354 to 4359, so no code here equals BASE_MSG itself.
		 */
		public static final int BASE_MSG 		= 17*256+1;
		public static final int HTTPERR 		= BASE_MSG-1;
		public static final int GETCAMERAIMG 	= 	BASE_MSG+1;
		/**换一组 获取热门图片*/
		public static final int GETHOTIMG 	= 	BASE_MSG+2;
		public static final int MYPHOTO 		= 	BASE_MSG+3;
		public static final int GETMORECAMERAIMG = 	BASE_MSG+4;
		/**我的图片 加载更多*/
		public static final int MYPHOTO_MORE 	= 	BASE_MSG+5;
		/**获取热门图片时出错*/
		public static final int GETHOTIMG_ERR 	= 	BASE_MSG+6;
		
	}
	/**
	 * @Description : 发照片界面
	 * @Program : snjob
	 */
	public interface SceneSendphotoMsg {
		/**
		 * 49*256+1 = 12545, so SEND is 12546 and SEND_FAIL is 12547.
		 */
		public static final int BASE_MSG = 49*256+1;
		/**待发送*/
		public static final int SEND = BASE_MSG+1;
		/**发送失败*/
		public static final int SEND_FAIL = BASE_MSG+2;
	}
	public interface ScenePagerMsg {
		/**
		 * 33*256+1 = 8449, so this HTTPERR is 8448, not the 4352 of SceneMsg.HTTPERR. The pager
		 * codes run from 8450 to 8453.
		 */
		public static final int BASE_MSG = 33*256+1;
		public static final int HTTPERR = BASE_MSG-1;
		/**举报*/
		public static final int JUBAO = BASE_MSG+1;
		/**点赞*/
		public static final int ZAN = BASE_MSG+2;
		/**删除自己的图片*/
		public static final int DELETE_MYPHOTO = BASE_MSG+3;
		/**判断当前图片是否能举报或点赞*/
		public static final int ISCANJUBAO = BASE_MSG+4;
	}
}
