package com.solrifen.snjob.app.contact.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.solrifen.snjob.app.contact.domain.ContactDetailModel;

/**
 * 联系人表(ContactPeopleTB)的操作
 */
public class ContactDetailDbAdapter {

	private ContentResolver mResolver;

	private static final String TAG = "ContactDetailDbAdapter";

	private static ContactDetailDbAdapter sInstance;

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
			mResolver.insert(ContactDB.ContactPeopleTB.CONTENT_URI, values);
		} catch (Exception e) {
			Log.e(TAG, "insertContactDetail Exception " + e.getMessage());
		}
	}

	/**
	 * 清空联系人
	 */
	public boolean clearContactDpmList() {
		try {
			mResolver.delete(ContactDB.ContactPeopleTB.CONTENT_URI, null, null);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "clearContactDpmList exception" + e.getMessage());
		}
		return false;
	}
}
