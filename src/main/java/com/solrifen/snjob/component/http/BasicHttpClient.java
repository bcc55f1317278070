/*
 * Builds on first use one HttpClient shared by all callers, with 20-second connect and read
 * timeouts. Its cookie store carries the server session across requests until clearHttpClient
 * drops the client.
 */
package com.solrifen.snjob.component.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 全局共用的HttpClient，保存服务器的会话(cookie)
 */
public class BasicHttpClient {

	private static final int TIMEOUT = 20 * 1000; // 连接、读取超时20秒

	private static HttpClient sHttpClient;

	public static synchronized HttpClient getHttpClient() {
		if (sHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			// 多个请求同时使用
			sHttpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
		}
		return sHttpClient;
	}

	/**
	 * 丢弃当前的HttpClient及其会话，下次请求重新创建
	 */
	public static synchronized void clearHttpClient() {
		// Only drops the reference; the next getHttpClient call builds a new client with no
		// cookies.
		sHttpClient = null;
	}
}
