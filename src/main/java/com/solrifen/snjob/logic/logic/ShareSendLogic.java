/*
 * Share-screen version of ShareLogic. It binds its own ShareSendMsgType codes for fetching
 * accounts. It turns each commit result into a Handler message with the platform in arg1 and arg2
 * fixed at 0.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;
import android.os.Handler;

import com.solrifen.snjob.common.FusionMessageType.ShareSendMsgType;
import com.solrifen.snjob.logic.logic.itf.IShareSendLogic;

/**
 * 分享页面Logic实现类
 */
public class ShareSendLogic extends ShareLogic implements IShareSendLogic {

	public ShareSendLogic(Context context) {
		super(context);
	}

	/**
	 * 获取绑定的微博账号：GET_SHARE_SUC / GET_SHARE_FAIL
	 */
	@Override
	public void getWeiboMessage() {
		getWeiboMessage(ShareSendMsgType.GET_SHARE_SUC, ShareSendMsgType.GET_SHARE_FAIL);
	}

	/**
	 * 提交授权后的账号(绑定)，结果发到mainHandler：VALID_SHARE_SUC / VALID_SHARE_FAIL，arg1为shareType(平台)
	 */
	@Override
	public void commitWeiboMessage(String msg, final int shareType, final Handler mainHandler) {
		commitWeiboMessage(msg, new CommitListener() {
			public void commitResult(boolean isSuc) {
				// obtainMessage ties the message to mainHandler, so the result is handled on that
				// handler's thread, not on the HTTP callback's thread.
				mainHandler.sendMessage(mainHandler.obtainMessage(
						isSuc ? ShareSendMsgType.VALID_SHARE_SUC : ShareSendMsgType.VALID_SHARE_FAIL,
						shareType, 0));
			}
		});
	}
}
