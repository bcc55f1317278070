/*
 * Runs a contact search on the server and delivers the outcome to the search screen as a Handler
 * message. getSearchData appends the text to CONTACT_SEARCH_URL. A network error is sent as
 * WHAT_CONTACT_SEARCH_FAIL with the error string. A reply is parsed by
 * ParseJson.getContactSearchJson, and the code sends either the parse error or the result list
 * with WHAT_CONTACT__SEARCH. Delivery goes through ContactSearchActivity.getContext().mHander, so
 * that screen must exist when a reply arrives.
 */
package com.solrifen.snjob.app.contact.logic;

import android.content.Context;

import com.solrifen.snjob.app.contact.ContactSearchActivity;
import com.solrifen.snjob.app.contact.domain.ContactDetailModel;
import com.solrifen.snjob.app.contact.http.ContactHttpHelper;
import com.solrifen.snjob.app.contact.http.ContactHttpManager;
import com.solrifen.snjob.common.FusionMessageType.ContactMsgType;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.json.ParseJson;

import java.util.List;

/**
 * 通讯录搜索Logic实现类
 */
public class ContactSearchLogic extends BaseLogic implements IContactSearchLogic {

	private Context mContext;

	public ContactSearchLogic(Context context) {
		mContext = context;
	}

	@Override
	public void getSearchData(String searchText) {
		// The search text is appended exactly as given.
		ContactHttpManager.getInstance(mContext).getContactSearch(mContext,
				ContactHttpHelper.CONTACT_SEARCH_URL + searchText, new IHttpResponseListener() {

					@Override
					public void onError(String errStr) {
						sendSearchMessage(ContactMsgType.WHAT_CONTACT_SEARCH_FAIL, errStr);
					}

					@Override
					public void doHttpResponse(String json) {
						// A one-element array lets the anonymous listener record the error,
						// because a captured local must be effectively final.
						final String[] parseErr = new String[1];
						List<ContactDetailModel> list = ParseJson.getContactSearchJson(json,
								new ParseJson.ParseJsonListener() {
									@Override
									public void parseJsonErr(String errMsg) {
										parseErr[0] = errMsg;
									}
								});
						// A reported parse error wins even if a list was also returned; the list
						// is sent only when the listener was never called.
						if (parseErr[0] != null) {
							sendSearchMessage(ContactMsgType.WHAT_CONTACT_SEARCH_FAIL, parseErr[0]);
						} else {
							sendSearchMessage(ContactMsgType.WHAT_CONTACT__SEARCH, list);
						}
					}
				});
	}

	/**
	 * 搜索结果交给搜索界面的mHander
	 */
	private void sendSearchMessage(int what, Object obj) {
		// obtainMessage followed by sendToTarget queues the message, so the screen handles it on
		// its handler's thread.
		ContactSearchActivity.getContext().mHander.obtainMessage(what, obj).sendToTarget();
	}
}
