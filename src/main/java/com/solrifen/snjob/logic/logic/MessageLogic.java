/*
 * Reads the current user's per-app message entries from local storage, fills in each app's unread
 * count, and sends the list to every registered handler.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;

import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.database.message.MessageManage;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.logic.itf.IMessageLogic;
import com.solrifen.snjob.model.MessageNumberEntity;
import com.solrifen.snjob.util.ShareprefenceUtil;

import java.util.List;

/**
 * 消息列表Logic实现类：当前用户本地保存的推送消息，每个应用一项
 */
public class MessageLogic extends BaseLogic implements IMessageLogic {

	private Context mContext;

	public MessageLogic(Context context) {
		mContext = context;
	}

	@Override
	public void getMessageList() {
		// The user name saved in preferences selects whose messages are read.
		String user = ShareprefenceUtil.getUser(mContext);
		MessageManage msgManage = new MessageManage(mContext, user);
		List<MessageNumberEntity> msgList = msgManage.getMessageNumberList(user);
		for (MessageNumberEntity msgEntity : msgList) {
			// One extra unread-count query is made per app entry, so a list of n apps costs n+1
			// queries.
			msgEntity.setNumber(msgManage.getUnReadNumberByID(user, msgEntity.getIdApp()));
		}
		// All of this runs on the caller's thread; an empty list is still sent.
		sendMessage(FusionMessageType.MessageListMsgType.MESSAGELIST, msgList);
	}
}
