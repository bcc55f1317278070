/*
 * Fetches and edits the current user's profile and avatar over HTTP, and every outcome comes back
 * only as a BaseLogic.sendMessage call. The profile fetch and the URL-encoded saves go through
 * HttpTask listeners. The avatar upload builds a multipart body by hand on its own thread and
 * posts it with the shared BasicHttpClient. Saves and avatar changes share the private request
 * helper, which uses getErrMsg to read the server's jsonp envelope, where code 1 means success.
 * motifyPhoto appends a photo name to PHOTO_MOTIFY_URL to turn an uploaded file into the avatar.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;
import android.util.Log;

import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.BasicHttpClient;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.json.ParseJson;
import com.solrifen.snjob.logic.logic.itf.IPersionLogic;
import com.solrifen.snjob.model.PersionEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 个人信息Logic实现类
 */
public class PersionLogic extends BaseLogic implements IPersionLogic {

	private static final String TAG = "PersionLogic";
	/**
	 * Multipart separator written both into the body and into the Content-Type header; the two
	 * must match or the server cannot split the parts, and the sequence must not occur inside the
	 * image bytes.
	 */
	private static final String BOUNDARY = "----snjobPhotoBoundary";
	private Context mContext;

	public PersionLogic(Context context) {
		mContext = context;
	}

	/**
	 * 获取个人信息
	 */
	@Override
	public void getPersionMessage() {
		RequestObject requestObj = new RequestObject(mContext, HttpHelper.PERSION_URL, null);
		new HttpTask().start(requestObj, FusionCode.REQUEST_PERSION, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
			@Override
			public void onError(String errStr) {
				sendMessage(FusionMessageType.PERSION_HTTP_ONERROR, errStr);
			}

			@Override
			public void doHttpResponse(String json) {
				// A one-element array lets the anonymous parse listener hand its error text back
				// out, because a local captured by an inner class must be effectively final.
				final String[] parseErr = new String[1];
				PersionEntity persionEntity = ParseJson.parsePersionMessage(json, new ParseJson.ParseJsonListener() {
					@Override
					public void parseJsonErr(String errMsg) {
						parseErr[0] = errMsg;
					}
				});
				// A null entity means parsing failed; the parser's own message is sent if it
				// reported one, otherwise a generic server-error text.
				if (persionEntity == null) {
					sendMessage(FusionMessageType.PERSION_HTTP_ONERROR, parseErr[0] == null ? "服务器异常" : parseErr[0]);
				} else {
					sendMessage(FusionMessageType.PersionMsgType.PERSION, persionEntity);
				}
			}
		});
	}

	/**
	 * 保存个人信息
	 * 
	 * @param url 保存地址(已带上字段和值)
	 * @param key 保存的字段(PersionActivity.PERSION_SAVE_*)
	 * @param value 保存的值
	 */
	@Override
	public void savePersionMessage(String url, final String key, final String value) {
		// The url already carries the field and value; the key/value pair is only sent back as the
		// success object, so the caller learns which field was saved.
		request(url, FusionCode.REQUEST_PERSION_SAVE, FusionMessageType.PersionMsgType.PERSION_SAVE, new String[] { key, value });
	}

	/**
	 * 上传头像(multipart)，成功返回文件id
	 */
	@Override
	public void uploadPhoto(final File mFile) {
		// A plain thread instead of HttpTask, because this is a raw multipart POST; results still
		// arrive as messages.
		new Thread() {
			@Override
			public void run() {
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// Part header: boundary line, form field named file with the local file's
					// name, image/jpeg type, then the blank line that separates part headers from
					// content.
					body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
							+ mFile.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
					InputStream is = new FileInputStream(mFile);
					// The whole file is buffered in memory in 8 KB reads, so the body size is
					// header plus file length plus the closing line.
					byte[] buffer = new byte[8192];
					int len;
					while ((len = is.read(buffer)) != -1) {
						body.write(buffer, 0, len);
					}
					is.close();
					// The closing delimiter is the boundary followed by --, which ends the
					// multipart body.
					body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));

					HttpPost post = new HttpPost(HttpHelper.UPLOAD_PHOTO_URL);
					ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
					entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
					post.setEntity(entity);
					HttpResponse response = BasicHttpClient.getHttpClient().execute(post);
					String json = EntityUtils.toString(response.getEntity(), "UTF-8");
					// A null error means jsonp.code was 1; only then is jsonp.data.fileId read,
					// and a missing field throws into the catch below.
					String err = getErrMsg(json);
					if (err == null) {
						String fileId = new JSONObject(json).getJSONObject("jsonp").getJSONObject("data")
								.getString("fileId");
						sendMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY, fileId);
					} else {
						sendMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_FAILED, err);
					}
				} catch (Exception e) {
					Log.e(TAG, "uploadPhoto e--> " + e.getMessage());
					sendMessage(FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_FAILED, null);
				}
			}
		}.start();
	}

	/**
	 * 把上传的文件设为头像
	 */
	@Override
	public void motifyPhoto(String newPhotoName) {
		// The photo name is appended to the URL as is; success sends no object.
		request(HttpHelper.PHOTO_MOTIFY_URL + newPhotoName, FusionCode.REQUEST_PHOTO_MOTIFY,
				FusionMessageType.PersionMsgType.NOTIFY_PHOTO_MOTIFY_SUCCESSFULLY, null);
	}

	/**
	 * 请求url：成功(code为1)时发送successWhat和successObj，出错时发送PERSION_HTTP_ONERROR和错误信息
	 */
	private void request(String url, int requestCode, final int successWhat, final Object successObj) {
		// Shared by save and avatar change: a transport error and a non-1 code both become
		// PERSION_HTTP_ONERROR, so callers tell the two requests apart only by the success type
		// they passed.
		RequestObject requestObj = new RequestObject(mContext, url, null);
		new HttpTask().start(requestObj, requestCode, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
			@Override
			public void onError(String errStr) {
				sendMessage(FusionMessageType.PERSION_HTTP_ONERROR, errStr);
			}

			@Override
			public void doHttpResponse(String json) {
				String err = getErrMsg(json);
				if (err == null) {
					sendMessage(successWhat, successObj);
				} else {
					sendMessage(FusionMessageType.PERSION_HTTP_ONERROR, err);
				}
			}
		});
	}

	/**
	 * 返回结果code为1时返回null，否则返回错误信息
	 */
	private static String getErrMsg(String json) {
		try {
			// Expects {"jsonp":{"code":..,"msg":..}}; optInt gives 0 when code is absent, so a
			// missing code counts as failure, and optString gives an empty string when msg is
			// absent.
			JSONObject jsonp = new JSONObject(json).getJSONObject("jsonp");
			return jsonp.optInt("code") == 1 ? null : jsonp.optString("msg");
		} catch (Exception e) {
			// Unparseable JSON or a missing jsonp object returns a generic server-error text, so
			// any non-null return means failure.
			return "服务器异常";
		}
	}
}
