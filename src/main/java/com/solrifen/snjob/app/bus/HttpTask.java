/*
 * Runs a GET on a new background thread and posts the resulting JSONObject back to the main
 * thread. There it calls doHttpResponse on the request's context, which must therefore implement
 * IHttpResponse.
 */
package com.solrifen.snjob.app.bus;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * 请求任务：在子线程请求，结果在主线程交给发起请求的界面
 */
public class HttpTask {

	public static final int REQUEST_TYPE_GET = 1;

	public void start(final RequestObject request, final int requestCode, final int requestType) {
		// The handler is created on the calling thread but bound to the main looper, so the
		// callback runs on the UI thread whichever thread calls start.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final JSONObject result = HttpClientUtil.getJsonByGet(request.getUrl());
				// The context is cast to IHttpResponse when the callback runs; a context that does
				// not implement it fails there with a ClassCastException. param[1] carries the
				// requestCode, so one screen can tell its requests apart.
				handler.post(new Runnable() {
					public void run() {
						((IHttpResponse) request.getContext()).doHttpResponse(result, requestCode);
					}
				});
			}
		}.start();
	}
}
