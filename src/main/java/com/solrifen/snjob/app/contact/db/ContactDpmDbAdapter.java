/*
 * Handles department rows in ContactDpmTB with the same pattern: a lazy singleton holding the
 * first context's ContentResolver, an insert from a ContactDepartmentModel, a query by parent code
 * and a delete-all. The model's codeDept is stored in the DPMID column and read back into
 * codeDept, so the value round-trips although the names differ. Each method logs and swallows
 * exceptions.
 */
package com.solrifen.snjob.app.contact.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.solrifen.snjob.app.contact.domain.ContactDepartmentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门表(ContactDpmTB)的操作
 */
public class ContactDpmDbAdapter {

	private ContentResolver mResolver;

	private static final String TAG = "ContactDpmDbAdapter";

	private static ContactDpmDbAdapter sInstance;

	public static ContactDpmDbAdapter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactDpmDbAdapter(context);
		}
		return sInstance;
	}

	private ContactDpmDbAdapter(Context context) {
		mResolver = context.getContentResolver();
	}

	/**
	 * 插入部门
	 */
	public void insertContactDpm(ContactDepartmentModel dpm) {
		try {
			ContentValues values = new ContentValues();
			values.put(ContactDB.ContactDpmTB.DPMID, dpm.getCodeDept());
			values.put(ContactDB.ContactDpmTB.AREAID, dpm.getAreaID());
			values.put(ContactDB.ContactDpmTB.DPMNAME, dpm.getNameDept());
			// Stores whatever userCount holds; the department screen notes that it carries the
			// department phone here.
			values.put(ContactDB.ContactDpmTB.USER_COUNT, dpm.getUserCount());
			mResolver.insert(ContactDB.ContactDpmTB.CONTENT_URI, values);
		} catch (Exception e) {
			Log.e(TAG, "insertContactDpm Exception " + e.getMessage());
		}
	}

	/**
	 * 获取上级部门下的部门，按插入顺序
	 */
	public List<ContactDepartmentModel> getContactDpmList(String areaID) {
		List<ContactDepartmentModel> models = new ArrayList<ContactDepartmentModel>();
		Cursor cursor = null;
		try {
			// Filters on the parent code only, ordered by _ID, which is insertion order.
			cursor = mResolver.query(ContactDB.ContactDpmTB.CONTENT_URI, null,
					ContactDB.ContactDpmTB.AREAID + " = ?", new String[] { areaID },
					ContactDB.ContactDpmTB._ID);
			while (cursor.moveToNext()) {
				ContactDepartmentModel dpm = new ContactDepartmentModel();
				dpm.setAreaID(cursor.getString(cursor.getColumnIndex(ContactDB.ContactDpmTB.AREAID)));
				dpm.setCodeDept(cursor.getString(cursor.getColumnIndex(ContactDB.ContactDpmTB.DPMID)));
				dpm.setNameDept(cursor.getString(cursor.getColumnIndex(ContactDB.ContactDpmTB.DPMNAME)));
				dpm.setUserCount(cursor.getString(cursor.getColumnIndex(ContactDB.ContactDpmTB.USER_COUNT)));
				models.add(dpm);
			}
		} catch (Exception e) {
			Log.e(TAG, "getContactDpmList exception " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null; it is empty when nothing matches or the query throws.
		return models;
	}

	/**
	 * 清空部门
	 */
	public boolean clearContactDpmList() {
		try {
			// Deletes the departments of every parent, not only one area.
			mResolver.delete(ContactDB.ContactDpmTB.CONTENT_URI, null, null);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "clearContactDpmList exception" + e.getMessage());
		}
		return false;
	}
}
