package com.solrifen.snjob.component.database.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.solrifen.snjob.component.database.McpDB.PushMessageTB;
import com.solrifen.snjob.model.PushMessageEntity;

import java.util.List;

/**
 * 推送消息的本地存储(按用户区分)
 */
public class MessageManage {
	private final static String TAG = "MessageManage";

	private ContentResolver mResolver;
	private String mUser;

	public MessageManage(Context context, String user) {
		mResolver = context.getContentResolver();
		mUser = user;
	}

	/**
	 * 保存消息(未读)，相同消息ID的替换
	 */
	public void saveMessage(List<PushMessageEntity> list) {
		for (PushMessageEntity entity : list) {
			try {
				mResolver.delete(PushMessageTB.CONTENT_URI, PushMessageTB.USER + " = ? and "
						+ PushMessageTB.IDPUSHMSG + " = ?",
						new String[] { String.valueOf(mUser), String.valueOf(entity.getIdPushmsg()) });
				ContentValues cv = new ContentValues();
				cv.put(PushMessageTB.USER, mUser);
				cv.put(PushMessageTB.IDAPP, entity.getIdApp());
				cv.put(PushMessageTB.NAMEAPP, entity.getNameApp());
				cv.put(PushMessageTB.IDPUSHMSG, entity.getIdPushmsg());
				cv.put(PushMessageTB.TITLE, entity.getTitle());
				cv.put(PushMessageTB.TIMEPUSH, entity.getTimePush());
				cv.put(PushMessageTB.CONTPUSHMSG, entity.getContPushmsg());
				cv.put(PushMessageTB.PARAM, entity.getParam());
				cv.put(PushMessageTB.ISREAD, 0);
				mResolver.insert(PushMessageTB.CONTENT_URI, cv);
			} catch (Exception e) {
				Log.e(TAG, "saveMessage exception " + e.getMessage());
			}
		}
	}
}
