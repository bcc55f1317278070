/*
 * Stores push messages through McpProvider's PushMessageTB and reads them back as entities, counts
 * and per-app summaries. Every row carries a user name, so all queries filter by user. Most
 * methods use the constructor's user, while getUnReadNumberByID, setPushMessageToRead and
 * getMessageNumberList take the user as an argument. Saved messages start unread, and
 * setPushMessageToRead marks all of one app's messages read, which lowers the counts from
 * getNewsNum and getUnReadNumberByID. Each method catches its exceptions and logs them instead of
 * throwing.
 */
package com.solrifen.snjob.component.database.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.solrifen.snjob.component.database.McpDB.ApplistTB;
import com.solrifen.snjob.component.database.McpDB.PushMessageTB;
import com.solrifen.snjob.model.MessageNumberEntity;
import com.solrifen.snjob.model.PushMessageEntity;

import java.util.ArrayList;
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
		// Each entity has its own try: a failure is logged and the loop moves on, so one bad
		// entity does not stop the rest.
		for (PushMessageEntity entity : list) {
			try {
				// Deleting before inserting keeps one row per user and message id; a resent
				// message replaces the old row and becomes unread again.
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

	/**
	 * 本地最新一条消息的推送时间，形如20130902103000(yyyyMMddHHmmss)，没有消息时为0
	 */
	public long getNewmsgTime() {
		long newTime = 0;
		Cursor cursor = null;
		try {
			cursor = mResolver.query(PushMessageTB.CONTENT_URI, new String[] { PushMessageTB.TIMEPUSH },
					PushMessageTB.USER + " = ?", new String[] { String.valueOf(mUser) }, null);
			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					// TIMEPUSH is TEXT, so every row is scanned and its non-digits stripped:
					// 2013-09-02 10:30:00 becomes 20130902103000, and the largest number wins. A
					// null value turns into the string null, which strips to empty and is skipped.
					String digits = String.valueOf(cursor.getString(0)).replaceAll("\\D", "");
					if (digits.length() > 0 && Long.parseLong(digits) > newTime) {
						newTime = Long.parseLong(digits);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getNewmsgTime exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return newTime;
	}

	/**
	 * 未读消息总数
	 */
	public int getNewsNum() {
		// count() reads only _ID and returns 0 if the query fails.
		return count(PushMessageTB.USER + " = ? and " + PushMessageTB.ISREAD + " = 0",
				new String[] { String.valueOf(mUser) });
	}

	/**
	 * 某应用的未读消息数
	 */
	public int getUnReadNumberByID(String user, String idApp) {
		return count(PushMessageTB.USER + " = ? and " + PushMessageTB.IDAPP + " = ? and "
				+ PushMessageTB.ISREAD + " = 0", new String[] { String.valueOf(user), String.valueOf(idApp) });
	}

	/**
	 * 把某应用的消息设为已读
	 */
	public void setPushMessageToRead(String user, String idApp) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(PushMessageTB.ISREAD, 1);
			mResolver.update(PushMessageTB.CONTENT_URI, cv, PushMessageTB.USER + " = ? and "
					+ PushMessageTB.IDAPP + " = ?", new String[] { String.valueOf(user), String.valueOf(idApp) });
		} catch (Exception e) {
			Log.e(TAG, "setPushMessageToRead exception " + e.getMessage());
		}
	}

	/**
	 * 每个应用一项(该应用最新的消息)，最新的在前；未读条数由getUnReadNumberByID另取
	 */
	public List<MessageNumberEntity> getMessageNumberList(String user) {
		List<MessageNumberEntity> list = new ArrayList<MessageNumberEntity>();
		List<String> idList = new ArrayList<String>();
		// Messages arrive newest first, so the first one seen for each app is its latest; later
		// ones for that app are skipped, and the list keeps that order.
		for (PushMessageEntity msg : getMessages(PushMessageTB.USER + " = ?", new String[] { String.valueOf(user) })) {
			if (!idList.contains(msg.getIdApp())) {
				idList.add(msg.getIdApp());
				MessageNumberEntity entity = new MessageNumberEntity();
				entity.setIdApp(msg.getIdApp());
				entity.setNameApp(msg.getNameApp());
				entity.setTitle(msg.getTitle());
				// One extra provider query per app, looking up the icon in ApplistTB; the result
				// is null when the app is not listed there.
				entity.setIconURL(getIconURL(msg.getIdApp()));
				list.add(entity);
			}
		}
		return list;
	}

	/**
	 * 某应用的消息，最新的在前
	 */
	public List<PushMessageEntity> getMessageListByID(String idApp) {
		return getMessages(PushMessageTB.USER + " = ? and " + PushMessageTB.IDAPP + " = ?",
				new String[] { String.valueOf(mUser), String.valueOf(idApp) });
	}

	private List<PushMessageEntity> getMessages(String selection, String[] args) {
		List<PushMessageEntity> list = new ArrayList<PushMessageEntity>();
		Cursor cursor = null;
		try {
			cursor = mResolver.query(PushMessageTB.CONTENT_URI, null, selection, args,
					PushMessageTB.TIMEPUSH + " desc, " + PushMessageTB._ID + " desc");
			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					PushMessageEntity entity = new PushMessageEntity();
					// USER, _ID and ISREAD are read by the query but not copied into the entity.
					entity.setIdApp(cursor.getString(cursor.getColumnIndex(PushMessageTB.IDAPP)));
					entity.setNameApp(cursor.getString(cursor.getColumnIndex(PushMessageTB.NAMEAPP)));
					entity.setIdPushmsg(cursor.getString(cursor.getColumnIndex(PushMessageTB.IDPUSHMSG)));
					entity.setTitle(cursor.getString(cursor.getColumnIndex(PushMessageTB.TITLE)));
					entity.setTimePush(cursor.getString(cursor.getColumnIndex(PushMessageTB.TIMEPUSH)));
					entity.setContPushmsg(cursor.getString(cursor.getColumnIndex(PushMessageTB.CONTPUSHMSG)));
					entity.setParam(cursor.getString(cursor.getColumnIndex(PushMessageTB.PARAM)));
					list.add(entity);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getMessages exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private int count(String selection, String[] args) {
		int count = 0;
		Cursor cursor = null;
		try {
			// Only the row count is needed, so only _ID is fetched.
			cursor = mResolver.query(PushMessageTB.CONTENT_URI, new String[] { PushMessageTB._ID }, selection, args, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			Log.e(TAG, "count exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/** 应用图标：首页应用表中该应用的localPath */
	private String getIconURL(String idApp) {
		String iconURL = null;
		Cursor cursor = null;
		try {
			cursor = mResolver.query(ApplistTB.CONTENT_URI, new String[] { ApplistTB.LOCALPATH },
					ApplistTB.APPID + " = ?", new String[] { String.valueOf(idApp) }, null);
			// Uses only the first matching row; moveToFirst returns false on an empty cursor,
			// which leaves null.
			if (cursor != null && cursor.moveToFirst()) {
				iconURL = cursor.getString(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "getIconURL exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return iconURL;
	}
}
