/*
 * Share-settings version of ShareLogic. It uses ShareSettingMsgType codes for fetching accounts.
 * It reports each commit to mainHandler with the bind/unbind flag in arg1 and the platform in
 * arg2, so one handler can tell which platform and which action finished.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;
import android.os.Handler;

import com.solrifen.snjob.common.FusionMessageType.ShareSettingMsgType;
import com.solrifen.snjob.logic.logic.itf.IShareSettingLogic;

/**
 * 分享设置Logic实现类
 */
public class ShareSettingLogic extends ShareLogic implements IShareSettingLogic {

	public ShareSettingLogic(Context context) {
		super(context);
	}

	/**
	 * 获取绑定的微博账号：GET_SHARE_SUC / GET_SHARE_FAIL
	 */
	@Override
	public void getWeiboMessage() {
		getWeiboMessage(ShareSettingMsgType.GET_SHARE_SUC, ShareSettingMsgType.GET_SHARE_FAIL);
	}

	/**
	 * 提交绑定信息，结果发到mainHandler：VALID_SHARE_SUC / VALID_SHARE_FAIL，arg1为sendType(1绑定，0解绑)，arg2为iPE(平台)
	 */
	@Override
	public void commitWeiboMessage(String msg, final int iPE, final int sendType,
			final Handler mainHandler) {
		commitWeiboMessage(msg, new CommitListener() {
			public void commitResult(boolean isSuc) {
				// Unlike the share screen, the platform travels in arg2 here, while arg1 carries
				// the send type.
				mainHandler.sendMessage(mainHandler.obtainMessage(
						isSuc ? ShareSettingMsgType.VALID_SHARE_SUC : ShareSettingMsgType.VALID_SHARE_FAIL,
						sendType, iPE));
			}
		});
	}
}
