/*
 * Reads and writes ContactTB rows through the app's ContentResolver, converting each row to and
 * from a ContactModel with the columns codeDept, name and userCount. A single lazily created
 * instance keeps the resolver of the first Context passed to getInstance. Every method catches and
 * logs exceptions, and the boolean methods return false only when the resolver call throws.
 * insertContact deletes by codeDept first, so an insert replaces rows with the same code.
 */
package com.solrifen.snjob.app.contact.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.solrifen.snjob.app.contact.domain.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class ContactDbAdapter {

	private ContentResolver mResolver;

	private static final String TAG = "ContactDbAdapter";

	private static ContactDbAdapter sInstance;

	/**
	 * Creates the instance on the first call only; later calls ignore their context argument.
	 */
	public static ContactDbAdapter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactDbAdapter(context);
		}
		return sInstance;
	}

	private ContactDbAdapter(Context context) {
		mResolver = context.getContentResolver();
	}

	/**
	 * 获取所有通讯列表
	 * 
	 * @return 通讯录列表
	 */
	public List<ContactModel> getContactList() {
		// Walks the cursor from first row to after-last and copies three columns per row. A null
		// cursor gives an empty list, and an exception partway through keeps the rows already
		// read. The finally block closes the cursor in every case.
		List<ContactModel> models = new ArrayList<ContactModel>();
		Cursor mCursor = null;
		try {
			mCursor = mResolver.query(ContactDB.ContactTB.CONTENT_URI, null,
					null, null, null);
			if (mCursor != null) {
				Log.i(TAG, " getContactList success count----->> "
								+ mCursor.getCount());
				for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
						.moveToNext()) {
					ContactModel contactIndex = new ContactModel();
					contactIndex
							.setCodeDept(mCursor.getString(mCursor
									.getColumnIndex(ContactDB.ContactTB.AREAID)));
					contactIndex
							.setNameDept(mCursor.getString(mCursor
									.getColumnIndex(ContactDB.ContactTB.NAME)));
					contactIndex
							.setUserCount(mCursor.getString(mCursor
									.getColumnIndex(ContactDB.ContactTB.USER_COUNT)));
					models.add(contactIndex);
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "getContactIndexList cursor exception ----> "
							+ e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return models;
	}

	/**
	 *插入通讯录
	 * 
	 * @param contactIndex
	 */
	public void insertContact(ContactModel contactIndex) {
		// Clears rows with the same codeDept before inserting, so inserting one model twice does
		// not add a second row for its code.
		deleteContact(contactIndex);
		try {
			// insert values
			Uri uri = mResolver.insert(ContactDB.ContactTB.CONTENT_URI,
					getContentValuesFromContactIndex(contactIndex));
			Log.d(TAG, "insertContactIndex success --> name : "
					+ contactIndex.getNameDept());
			if (uri != null) {
				uri.getPathSegments().get(1);
			}
		} catch (Exception e) {
			Log.e(TAG, "insertContactIndex Exception "
					+ e.getMessage());
		}

	}

	/**
	 * 删除通讯录
	 * 
	 * @param contactIndex
	 */
	public boolean deleteContact(ContactModel contactIndex) {
		try {
			mResolver.delete(ContactDB.ContactTB.CONTENT_URI,
					"codeDept = ?",
					new String[] { String.valueOf(contactIndex.getCodeDept()) });
			// True means the delete did not throw, not that any row matched.
			return true;
		} catch (Exception e) {
			Log.e(TAG, "deleteContactIndex exception"
					+ e.getMessage());
		}
		return false;
	}

	/**
	 * 更新通讯录
	 * 
	 * @param contactIndex
	 */
	public boolean updateContactIndex(ContactModel contactIndex) {
		try {
			ContentValues values = getContentValuesFromContactIndex(contactIndex);
			// Matches on the codeDept column through ContactTB.AREAID and writes all three values;
			// it returns true even when count is 0.
			int count = mResolver.update(ContactDB.ContactTB.CONTENT_URI,
					values,
					ContactDB.ContactTB.AREAID + " = ?",
					new String[] { String.valueOf(contactIndex.getCodeDept()) });
			Log.i(TAG, "updateContactIndex success count----->> "
							+ count);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "updateContactIndex exception "
					+ e.getMessage());
		}
		return false;
	}

	/**
	 * 清空通讯录
	 * 
	 * @return 是否成功
	 */
	public boolean clearContactIndexList() {
		try {
			// A null selection removes every ContactTB row.
			mResolver.delete(ContactDB.ContactTB.CONTENT_URI, null, null);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "clearContactIndexList exception"
							+ e.getMessage());
		}
		return false;
	}

	/**
	 * from bean
	 * 
	 * @param contactIndex
	 * @return
	 */
	private ContentValues getContentValuesFromContactIndex(
			ContactModel contactIndex) {
		// AREAID (codeDept) comes from getCodeDept, NAME from getNameDept and USER_COUNT from
		// getUserCount, the same pairs getContactList reads back.
		ContentValues values = new ContentValues();
		values.put(ContactDB.ContactTB.AREAID, contactIndex.getCodeDept());
		values.put(ContactDB.ContactTB.NAME, contactIndex.getNameDept());
		values.put(ContactDB.ContactTB.USER_COUNT, contactIndex.getUserCount());
		return values;
	}

}
