/*
 * Sends the contact module's GET requests. Each public method only picks a request code from
 * ContactMsgType and passes the caller's finished URL and listener to get. get wraps them in a
 * RequestObject with no extra parameters and starts a new HttpTask. The singleton holds no state,
 * and getInstance does not use its Context argument.
 */
package com.solrifen.snjob.app.contact.http;

import android.content.Context;

import com.solrifen.snjob.common.FusionMessageType.ContactMsgType;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;

/**
 * 通讯录模块的请求，地址见ContactHttpHelper，结果在主线程回调
 */
public class ContactHttpManager {

	/**
	 * Has no fields, so sharing one instance carries nothing between requests.
	 */
	private static ContactHttpManager sInstance;

	public static ContactHttpManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactHttpManager();
		}
		return sInstance;
	}

	private ContactHttpManager() {
	}

	/**
	 * 通讯录首页
	 */
	public void getContactList(Context ctx, String url, IHttpResponseListener listener) {
		get(ctx, url, ContactMsgType.WHAT_CONTACT_LIST, listener);
	}

	/**
	 * 部门列表
	 */
	public void getContactDpmList(Context ctx, String url, IHttpResponseListener listener) {
		get(ctx, url, ContactMsgType.WHAT_CONTACT_DPM_LIST, listener);
	}

	/**
	 * 部门的人员及二级部门
	 */
	public void getContactDpm2List(Context ctx, String url, IHttpResponseListener listener) {
		get(ctx, url, ContactMsgType.WHAT_CONTACT_DPM_2_LIST, listener);
	}

	/**
	 * 搜索
	 */
	public void getContactSearch(Context ctx, String url, IHttpResponseListener listener) {
		get(ctx, url, ContactMsgType.WHAT_CONTACT__SEARCH, listener);
	}

	/**
	 * 联系人详情
	 */
	public void getContactDetail(Context ctx, String url, IHttpResponseListener listener) {
		get(ctx, url, ContactMsgType.WHAT_CONTACT_DETAIL, listener);
	}

	private void get(Context ctx, String url, int requestCode, IHttpResponseListener listener) {
		// The null third argument adds nothing beyond the URL, which already carries the query.
		RequestObject request = new RequestObject(ctx, url, null);
		// Each call starts a fresh HttpTask, so requests run independently and nothing here orders
		// or cancels them.
		new HttpTask().start(request, requestCode, HttpTask.REQUEST_TYPE_GET, listener);
	}
}
