/*
 * Shuttle-bus subclass of the common request object; it only passes the context, URL and parameter
 * map to the parent constructor.
 */
package com.solrifen.snjob.app.bus;

import android.content.Context;

import java.util.HashMap;

/**
 * 班车请求对象：发起请求的界面(实现IHttpResponse)、地址和参数
 */
public class RequestObject extends com.solrifen.snjob.component.http.RequestObject {

	public RequestObject(Context context, String url, HashMap<String, String> params) {
		super(context, url, params);
	}
}
