/*
 * Holds the context, URL and parameter map for one HttpTask request; none of them is reassigned
 * after construction, and a null map means no parameters.
 */
package com.solrifen.snjob.component.http;

import android.content.Context;

import java.util.HashMap;

/**
 * Http请求对象：地址和参数
 */
public class RequestObject {

	private Context mContext;
	private String mUrl;
	private HashMap<String, String> mParams;

	public RequestObject(Context context, String url, HashMap<String, String> params) {
		mContext = context;
		mUrl = url;
		mParams = params;
	}

	public Context getContext() {
		return mContext;
	}

	public String getUrl() {
		return mUrl;
	}

	public HashMap<String, String> getParams() {
		return mParams;
	}
}
