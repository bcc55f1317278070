package com.solrifen.snjob.app.contact.http;

import android.content.Context;

import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;

/**
 * 通讯录模块的服务器请求
 */
public class ContactHttpManager {

	private static ContactHttpManager sInstance;

	public static synchronized ContactHttpManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactHttpManager();
		}
		return sInstance;
	}

	private ContactHttpManager() {
	}

	/**
	 * 获取联系人详情
	 * 
	 * @param url ContactHttpHelper.CONTACT_DETAIL_URL + 用户id
	 */
	public void getContactDetail(Context context, String url, IHttpResponseListener listener) {
		RequestObject requestObj = new RequestObject(context, url, null);
		new HttpTask().start(requestObj, 1, HttpTask.REQUEST_TYPE_GET, listener);
	}
}
