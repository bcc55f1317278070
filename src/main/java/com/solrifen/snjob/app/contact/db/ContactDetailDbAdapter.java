/*
 * Stores and reads person records in ContactPeopleTB through the ContentResolver. getInstance
 * creates one instance lazily, and it keeps the resolver from the first context passed.
 * insertContactDetail maps each ContactDetailModel field to its own column. getContactDetailList
 * maps the columns back for one area and department pair, and clearContactDpmList deletes every
 * row. Each method catches and logs exceptions, so callers never see one: a failed insert is
 * silent, a failed query returns the rows read before the failure, and a failed clear returns
 * false.
 */
package com.solrifen.snjob.app.contact.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.solrifen.snjob.app.contact.domain.ContactDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人表(ContactPeopleTB)的操作
 */
public class ContactDetailDbAdapter {

	/**
	 * Taken from the context given on the first getInstance call; contexts passed later are
	 * ignored.
	 */
	private ContentResolver mResolver;

	private static final String TAG = "ContactDetailDbAdapter";

	private static ContactDetailDbAdapter sInstance;

	/**
	 * Not synchronized; the first caller's context decides which resolver is used.
	 */
	public static ContactDetailDbAdapter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactDetailDbAdapter(context);
		}
		return sInstance;
	}

	private ContactDetailDbAdapter(Context context) {
		mResolver = context.getContentResolver();
	}

	/**
	 * 插入联系人
	 */
	public void insertContactDetail(ContactDetailModel detail) {
		// Any failure inside, including a null detail, is logged and swallowed.
		try {
			ContentValues values = new ContentValues();
			values.put(ContactDB.ContactPeopleTB.USERID, detail.getUserID());
			values.put(ContactDB.ContactPeopleTB.USERCODE, detail.getUserCode());
			values.put(ContactDB.ContactPeopleTB.TEL1, detail.getTel1());
			values.put(ContactDB.ContactPeopleTB.TEL2, detail.getTel2());
			values.put(ContactDB.ContactPeopleTB.NAME_PARENT, detail.getNameParent());
			values.put(ContactDB.ContactPeopleTB.DPMID, detail.getDpmID());
			values.put(ContactDB.ContactPeopleTB.AREAID, detail.getAreaID());
			values.put(ContactDB.ContactPeopleTB.NAME_DEPT, detail.getNameDept());
			values.put(ContactDB.ContactPeopleTB.USERNAME, detail.getUserName());
			values.put(ContactDB.ContactPeopleTB.PHOTO, detail.getPhoto());
			values.put(ContactDB.ContactPeopleTB.QQ, detail.getQq());
			values.put(ContactDB.ContactPeopleTB.EMAIL, detail.getEmail());
			values.put(ContactDB.ContactPeopleTB.OFFICE, detail.getOffice());
			values.put(ContactDB.ContactPeopleTB.ADDRESS, detail.getAddress());
			values.put(ContactDB.ContactPeopleTB.POSITION, detail.getPosition());
			values.put(ContactDB.ContactPeopleTB.DES, detail.getDes());
			values.put(ContactDB.ContactPeopleTB.NICK, detail.getNick());
			values.put(ContactDB.ContactPeopleTB.MOBILENUM, detail.getMobileNum());
			values.put(ContactDB.ContactPeopleTB.PASSWORD, detail.getPassWord());
			// Each call adds a new row; nothing here replaces an existing row with the same user
			// ID.
			mResolver.insert(ContactDB.ContactPeopleTB.CONTENT_URI, values);
		} catch (Exception e) {
			Log.e(TAG, "insertContactDetail Exception " + e.getMessage());
		}
	}

	/**
	 * 获取部门下的联系人，按插入顺序
	 */
	public List<ContactDetailModel> getContactDetailList(String areaID, String dpmID) {
		List<ContactDetailModel> models = new ArrayList<ContactDetailModel>();
		Cursor c = null;
		try {
			// areaID and dpmID must both match; sorting by _ID returns rows in insertion order.
			c = mResolver.query(ContactDB.ContactPeopleTB.CONTENT_URI, null,
					ContactDB.ContactPeopleTB.AREAID + " = ? AND " + ContactDB.ContactPeopleTB.DPMID + " = ?",
					new String[] { areaID, dpmID }, ContactDB.ContactPeopleTB._ID);
			// If the query returns null, moveToNext throws, the catch logs it and the empty list
			// is returned.
			while (c.moveToNext()) {
				ContactDetailModel detail = new ContactDetailModel();
				// Columns are looked up by name, so the table's column order does not matter.
				detail.setUserID(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.USERID)));
				detail.setUserCode(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.USERCODE)));
				detail.setTel1(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.TEL1)));
				detail.setTel2(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.TEL2)));
				detail.setNameParent(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.NAME_PARENT)));
				detail.setDpmID(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.DPMID)));
				detail.setAreaID(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.AREAID)));
				detail.setNameDept(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.NAME_DEPT)));
				detail.setUserName(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.USERNAME)));
				detail.setPhoto(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.PHOTO)));
				detail.setQq(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.QQ)));
				detail.setEmail(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.EMAIL)));
				detail.setOffice(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.OFFICE)));
				detail.setAddress(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.ADDRESS)));
				detail.setPosition(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.POSITION)));
				detail.setDes(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.DES)));
				detail.setNick(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.NICK)));
				detail.setMobileNum(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.MOBILENUM)));
				detail.setPassWord(c.getString(c.getColumnIndex(ContactDB.ContactPeopleTB.PASSWORD)));
				models.add(detail);
			}
		} catch (Exception e) {
			Log.e(TAG, "getContactDetailList exception " + e.getMessage());
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (c != null) {
				c.close();
			}
		}
		// Never null; it is empty when nothing matches or the query fails before any row is read.
		return models;
	}

	/**
	 * 清空联系人
	 */
	public boolean clearContactDpmList() {
		try {
			// A null where clause deletes the rows of every department, not only one.
			mResolver.delete(ContactDB.ContactPeopleTB.CONTENT_URI, null, null);
			// true means the delete call returned, not that any rows existed.
			return true;
		} catch (Exception e) {
			Log.e(TAG, "clearContactDpmList exception" + e.getMessage());
		}
		return false;
	}
}
