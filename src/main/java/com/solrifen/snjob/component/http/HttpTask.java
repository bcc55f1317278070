/*
 * Runs one HTTP request per call on a new background thread and hands the outcome back on the main
 * thread. createRequest turns a RequestObject into a GET with a query string or a POST with a form
 * body, using UTF-8 either way. After each executed request, the shared static loginToken is
 * refreshed from the client's cookie store. For each started request, exactly one listener
 * callback is posted: doHttpResponse with the body when the status is 200, or onError with a
 * message for the user.
 */
package com.solrifen.snjob.component.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Http请求任务：在子线程请求，在主线程回调
 */
public class HttpTask {

	private static final String TAG = "HttpTask";

	public static final int REQUEST_TYPE_GET = 1;
	public static final int REQUEST_TYPE_POST = 2;

	private static final String CHARSET = "UTF-8";

	/** 服务器给当前会话的令牌(会话cookie "名=值")，未登录或会话已丢弃时为null */
	public static String loginToken;

	/**
	 * 开始请求
	 * 
	 * @param requestObj 请求地址和参数
	 * @param requestCode 请求标识
	 * @param requestType REQUEST_TYPE_GET 参数放在地址后；REQUEST_TYPE_POST 参数作为表单提交
	 * @param listener 回调
	 */
	public void start(final RequestObject requestObj, final int requestCode,
			final int requestType, final IHttpResponseListener listener) {
		// Created with the main looper, not the caller's looper, so the listener always runs on
		// the UI thread whichever thread calls start.
		final Handler handler = new Handler(Looper.getMainLooper());
		// A new thread is created for every call, with no queue or pool, so concurrent starts run
		// in parallel.
		new Thread() {
			@Override
			public void run() {
				String result = null;
				String errStr = null;
				try {
					HttpUriRequest request = createRequest(requestObj, requestType);
					HttpResponse response = BasicHttpClient.getHttpClient().execute(request);
					// This runs after any executed request, including non-200 ones, and sets the
					// token to null when the store holds no cookies.
					loginToken = sessionCookie();
					int statusCode = response.getStatusLine().getStatusCode();
					// The body is read before the status check, so the entity is consumed on every
					// path; for non-200 responses it is then discarded.
					String body = EntityUtils.toString(response.getEntity(), CHARSET);
					if (statusCode == 200) {
						result = body;
					} else {
						errStr = "服务器异常，请稍后再试";
					}
				} catch (ConnectTimeoutException e) {
					errStr = "连接超时，请检查网络设置";
				} catch (SocketTimeoutException e) {
					errStr = "连接超时，请检查网络设置";
				} catch (Exception e) {
					errStr = "网络异常，请检查网络设置";
				}
				Log.d(TAG, "requestCode : " + requestCode + " url : " + requestObj.getUrl()
						+ (errStr == null ? "" : " err : " + errStr));

				// Copied into final locals so the posted Runnable can capture them.
				final String json = result;
				final String err = errStr;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (err == null) {
							listener.doHttpResponse(json);
						} else {
							listener.onError(err);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * HttpClient保存的会话cookie
	 */
	private static String sessionCookie() {
		// The cast requires getHttpClient() to return a DefaultHttpClient instance, since only
		// that type exposes getCookieStore here.
		DefaultHttpClient client = (DefaultHttpClient) BasicHttpClient.getHttpClient();
		List<Cookie> cookies = client.getCookieStore().getCookies();
		if (cookies.isEmpty()) {
			return null;
		}
		// Only the first stored cookie is used. A cookie named s with value 42 gives "s=42".
		return cookies.get(0).getName() + "=" + cookies.get(0).getValue();
	}

	private HttpUriRequest createRequest(RequestObject requestObj, int requestType)
			throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		HashMap<String, String> params = requestObj.getParams();
		// A null parameter map yields no pairs: an empty form body for POST, or an unchanged URL
		// for GET.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		String url = requestObj.getUrl();
		// For POST the URL is used exactly as given, and the parameters go only into the form
		// body.
		if (requestType == REQUEST_TYPE_POST) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
			return post;
		}
		// The separator depends on whether the URL already has a query. For example, "a?x=1" with
		// {k="v w"} becomes "a?x=1&k=v+w". Parameter order follows HashMap iteration, so it is not
		// fixed.
		if (pairs.size() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&")
					+ URLEncodedUtils.format(pairs, CHARSET);
		}
		return new HttpGet(url);
	}
}
