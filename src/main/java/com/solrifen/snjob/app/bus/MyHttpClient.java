/*
 * Holds one lazily created HttpClient that all callers share.
 */
package com.solrifen.snjob.app.bus;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * 班车模块共用的HttpClient
 */
public class MyHttpClient {

	private static HttpClient sHttpClient;

	/**
	 * The method is synchronized, so two threads asking at once still create only one client. The
	 * pooling connection manager lets that shared client serve requests from several threads.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (sHttpClient == null) {
			sHttpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return sHttpClient;
	}
}
