/*
 * Shared base for the two share screens' logic. It fetches the user's bound Weibo accounts,
 * letting ParseJson store them using the context, and it submits binding changes. Fetch results go
 * out as message types supplied by the subclass. Commit results go to a CommitListener instead, so
 * each subclass builds its own Handler message.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;

import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.json.ParseJson;

import org.json.JSONObject;

/**
 * 分享设置和分享页面共用：从服务器取当前用户绑定的微博账号(写入ShareSDK)，提交绑定信息
 */
abstract class ShareLogic extends BaseLogic {

	protected Context mContext;

	protected ShareLogic(Context context) {
		mContext = context;
	}

	/** 提交结果，在主线程回调 */
	interface CommitListener {
		/**
		 * isSuc is true only when the server answered with jsonp.code equal to 1.
		 */
		void commitResult(boolean isSuc);
	}

	/**
	 * 获取绑定的微博账号并写入ShareSDK，成功发出sucType，失败发出failType(obj为出错信息)
	 */
	protected void getWeiboMessage(final int sucType, final int failType) {
		RequestObject requestObj = new RequestObject(mContext, HttpHelper.WEIBO_MESSAGE_URL, null);
		new HttpTask().start(requestObj, FusionCode.REQUEST_WEIBO, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr) {
						sendMessage(failType, errStr);
					}

					@Override
					public void doHttpResponse(String json) {
						// Captures the parser's error. Success needs both a true return and no
						// reported error, so a parser that reports an error yet returns true still
						// counts as a failure.
						final String[] parseErr = new String[1];
						boolean isSuc = ParseJson.parseWeiboMessage(mContext, json,
								new ParseJson.ParseJsonListener() {
									@Override
									public void parseJsonErr(String errMsg) {
										parseErr[0] = errMsg;
									}
								});
						if (isSuc && parseErr[0] == null) {
							sendMessage(sucType, null);
						} else {
							sendMessage(failType, parseErr[0]);
						}
					}
				});
	}

	/**
	 * 提交绑定信息(地址已带全部参数)，服务器返回code为1即成功
	 */
	protected void commitWeiboMessage(String url, final CommitListener listener) {
		RequestObject requestObj = new RequestObject(mContext, url, null);
		new HttpTask().start(requestObj, FusionCode.REQUEST_COMMIT_WEIBO, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr) {
						// A transport error is reduced to false, and its text is dropped.
						listener.commitResult(false);
					}

					@Override
					public void doHttpResponse(String json) {
						boolean isSuc = false;
						try {
							// Missing or malformed JSON throws and leaves isSuc false, so the
							// listener is still called with a result.
							isSuc = new JSONObject(json).getJSONObject("jsonp").optInt("code") == 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
						listener.commitResult(isSuc);
					}
				});
	}
}
