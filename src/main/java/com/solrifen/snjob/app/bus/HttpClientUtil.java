/*
 * Sends blocking HTTP requests and turns the reply body into a JSONObject. Each static request
 * method takes a client from MyHttpClient.getHttpClient into the shared httpclient field. Relative
 * addresses get rootUrl prefixed through getUrl, and the response goes to getJSONObject, which
 * substitutes a canned success object for an empty or HTML body. getJsonByGet and getJsonByPost
 * set two-second connect and read timeouts; the background variants set none and return null on
 * any exception, whereas getJsonByPost returns a canned error object instead. upload is an
 * instance method that posts one file as multipart form data over HttpURLConnection.
 */
package com.solrifen.snjob.app.bus;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class HttpClientUtil {
	/**
	 * Reassigned at the start of each request method; no method reads it before assigning it.
	 */
	private static HttpClient httpclient = null;
	private static final String CHARSET = "UTF-8";

	/**
	 * Both values are in milliseconds and are applied only by getJsonByGet and getJsonByPost.
	 */
	private static final int REQUEST_TIMEOUT = 2 * 1000; // 设置请求超时2秒钟
	private static final int SO_TIMEOUT = 2 * 1000; // 设置等待数据超时时间2秒钟
	private static String rootUrl = "http://203.0.113.10:9080/"; // 服务器地址、端口

	/**
	 * Instance field read only by upload, so upload needs an instance while the other helpers are
	 * static.
	 */
	private String uploadUrl = "http://172.16.30.13:8088/file/upload/sdf/0";

	/**
	 * Returns null if execute throws; a body that getJSONObject cannot parse also yields null.
	 */
	public static JSONObject getJsonByGet(String url) {
		HttpResponse response = null;
		JSONObject jsonObject = null;
		httpclient = MyHttpClient.getHttpClient();
		httpclient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
		// 设置等待数据超时时间2秒钟
		httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, SO_TIMEOUT);
		// url must not be null, since getUrl calls startsWith on it; a malformed address makes
		// HttpGet throw outside the try, so that exception reaches the caller.
		HttpGet httpget = new HttpGet(getUrl(url));
		try {
			response = httpclient.execute(httpget);
			jsonObject = getJSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same as getJsonByGet except that no timeouts are set here.
	 */
	public static JSONObject getJsonByGetByBackground(String url) {
		HttpResponse response = null;
		JSONObject jsonObject = null;
		httpclient = MyHttpClient.getHttpClient();
		HttpGet httpget = new HttpGet(getUrl(url));
		try {
			response = httpclient.execute(httpget);
			jsonObject = getJSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * An exception while building or sending gives the canned error object; a reply that fails to
	 * parse still gives null from getJSONObject.
	 */
	public static JSONObject getJsonByPost(String url, Context ctx, HashMap<String, String> params) {
		JSONObject jsonObject = null;
		HttpResponse response = null;
		try {
			HttpPost httpPost = new HttpPost(getUrl(url));
			httpPost.addHeader("user-agent", "android");
			// Each map entry becomes one form pair; a null map gives an empty form body, and
			// entries with null values are dropped by stripNulls.
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			if (params != null) {
				Iterator<Entry<String, String>> it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					parms.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			try {
				HttpEntity entitys = new UrlEncodedFormEntity(stripNulls(parms), CHARSET);
				httpPost.setEntity(entitys);
			} catch (UnsupportedEncodingException e) {
				// Thrown inside the outer try, so the catch below turns it into the canned error
				// object as well.
				throw new IllegalArgumentException("Unable to encode http parameters.");
			}
			httpclient = MyHttpClient.getHttpClient();
			// 设置请求超时2秒钟
			httpclient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
			// 设置等待数据超时时间2秒钟
			httpclient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, SO_TIMEOUT);
			response = httpclient.execute(httpPost);
			jsonObject = getJSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = getRequestErrorJsonObj();
		}
		return jsonObject;
	}

	/**
	 * No timeouts are set, and any exception, including the encoding one below, ends in null.
	 */
	public static JSONObject getJsonByPostByBackground(String url, HashMap<String, String> params) {
		HttpResponse response = null;
		try {
			HttpPost httpPost = new HttpPost(getUrl(url));
			httpPost.addHeader("user-agent", "android");
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			if (params != null) {
				Iterator<Entry<String, String>> it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					parms.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			try {
				HttpEntity entitys = new UrlEncodedFormEntity(stripNulls(parms), CHARSET);
				httpPost.setEntity(entitys);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException("Unable to encode http parameters.");
			}
			httpclient = MyHttpClient.getHttpClient();

			response = httpclient.execute(httpPost);
			return getJSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Body layout: "--*****" and CRLF, a Content-Disposition line naming field file1 and the given
	 * file name, a blank line, the raw file bytes, CRLF, then "--*****--". Returns the reply
	 * parsed as JSON, or null on any failure.
	 */
	public JSONObject upload(String filePth, String fileName) {
		HttpURLConnection con = null;
		FileInputStream fStream = null;
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			URL url = new URL(uploadUrl);
			con = (HttpURLConnection) url.openConnection();  
			  
            /* 允许Input、Output，不使用Cache */  
            con.setDoInput(true);  
            con.setDoOutput(true);  
            con.setUseCaches(false);  
              
            /* 设置传送的method=POST */  
            con.setRequestMethod("POST");  
              
            /* setRequestProperty */  
            con.setRequestProperty("Connection", "Keep-Alive");  
            con.setRequestProperty("Charset", "UTF-8");  
              
            /* max bffer size*/  
            int bufferSize = 1024;  
              
            /* 设置DataOutputStream */  
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);  
            // getOutputStream starts the request, so method and header properties have to be set
            // before this line.
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());  
              
            ds.writeBytes(twoHyphens + boundary + end);  
            ds.writeBytes("Content-Disposition: form-data; "+  
                          "name=\"file1\";filename=\"" + fileName +"\"" + end);  
            ds.writeBytes(end);  
                                  
            /* 取得文件的FileInputStream */  
            fStream = new FileInputStream(filePth);  
              
            /* 从文件读取数据到缓冲区 */  
            byte[] buffer = new byte[bufferSize];  
              
            // read returns -1 at end of file; a short read writes only its length bytes, so the
            // buffer's stale tail never leaks into the body.
            int length = -1;  
              
            /* 将数据写入DataOutputStream 中 */  
            while((length = fStream.read(buffer)) != -1)  
            {  
                ds.write(buffer, 0, length);  
            }  
              
            ds.writeBytes(end);  
            // The closing delimiter is the boundary with "--" on both sides.
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);  
              
            /* 关闭fStream */  
            fStream.close();  
              
            /* 刷新ds */  
            ds.flush();  
              
            /* 取得Response内容 */  
            InputStream is = con.getInputStream();  
              
            StringBuffer responseText = new StringBuffer();  
              
            while(true)  
            {  
                   // Each byte read is cast to one char, with no charset decoding.
                   int ch = is.read();  
                   if(ch==-1)break;  
                   responseText.append((char) ch);  
            }  
              
              
            System.out.println("=========" + responseText.toString().trim());  
              
            /* 关闭ds */  
            ds.close();  
              
            // A reply that is not a JSON object throws a JSONException here, caught below, and
            // upload returns null.
            JSONObject json = new JSONObject(responseText.toString().trim());  
            return json;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// On every path the file is closed and the connection, with its streams, let go.
			try {
				if (fStream != null) fStream.close();
			} catch (Exception e) {
			}
			if (con != null) con.disconnect();
		}
		return null;
	}

	/**
	 * Reads every line and joins them without line breaks, since readLine drops the terminators;
	 * the status code is printed but not checked, so any status with a JSON body parses normally.
	 * Any failure gives null.
	 */
	private static JSONObject getJSONObject(HttpResponse response) {
		JSONObject jsonObject = null;
		try {
			StringBuilder builder = new StringBuilder();
			System.out.println("response statusCode:" + response.getStatusLine().getStatusCode());
			HttpEntity resEntity = response.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent()));
			String s = reader.readLine();
			while (s != null) {
				builder.append(s);
				s = reader.readLine();
			}
			System.out.println("data from server:" + builder.toString());
			// The test is case-sensitive: a body containing "<HTML>" goes to the JSON parse, fails
			// and gives null.
			if (builder.toString().contains("<html>") || builder.toString().equals("")) {
				// Parsed again from text so the caller gets its own object; a null from
				// getRequestSuccesJsonObj would throw here and end in null.
				jsonObject = new JSONObject(getRequestSuccesJsonObj().toString());
			} else {
				jsonObject = new JSONObject(builder.toString());
			}
			System.out.println("-----------------------jsonObject:" + jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Example: "C:\a/b?c" becomes "C:/a/b?c", then "C:/a/bc", then "C:abc", then "Cabc".
	 */
	private static String filterPath(String x) {
		return x.replace("\\", "/").replace("?", "").replace("/", "").replace(":", "");
	}

	/**
	 * 如果服务器没有返回json数据的话，则默认返回成功
	 * 
	 * @return
	 */
	private static JSONObject getRequestSuccesJsonObj() {
		JSONObject jsonObject = null;
		try {
			// Canned reply wrapped under "json" with state "1", status 0 and empty data.
			String myjson = "{\"json\":{\"data\":\"\",\"state\":\"1\",\"msg\":\"\u95ac\u56e7\u57ccxml\u93b4\u682b\u2516\u6769\u65bf\u6d16\",\"status\":0}}";
			jsonObject = new JSONObject(myjson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 请求异常时返回默认的错误数据
	 * 
	 * @return
	 */
	private static JSONObject getRequestErrorJsonObj() {
		JSONObject jsonObject = null;
		try {
			// Canned reply wrapped under "json" with state "0", status 1 and two zero counters as
			// data.
			String myjson = "{\"json\":{\"data\":{\"mobileOffice\":0,\"document\":0},\"state\":\"0\",\"msg\":\"\u93c3\u72b5\u7d89\u7f01\u6ec6\ue1ec\u7ecb\u5d85\u6097\u9350\u5d88\u762f\",\"status\":1}}";
			jsonObject = new JSONObject(myjson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Keeps the original order and drops only pairs whose value is null; a null list gives an
	 * empty list.
	 */
	private static List<NameValuePair> stripNulls(List<NameValuePair> nameValuePairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (nameValuePairs != null) {
			for (NameValuePair nameValuePair : nameValuePairs) {
				if (nameValuePair.getValue() != null) {
					params.add(nameValuePair);
				}
			}
		}
		return params;
	}

	private static String getUrl(String action) {
		if (!action.startsWith("http://")) {
			System.out.println("-----------------------getUrl:" + rootUrl + action);
			action = rootUrl + action;
		}
		return action;
	}
}
