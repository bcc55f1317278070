/*
 * Settings actions: clearing the image caches, checking for a newer app version, and logging out,
 * each reporting through sendMessage. Cache clearing runs on its own thread. The other two go
 * through HttpTask, report transport failures as SETTING_HTTP_ONERROR, and leave JSON parsing to
 * ParseJson.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.json.ParseJson;
import com.solrifen.snjob.logic.logic.itf.ISettingLogic;
import com.solrifen.snjob.model.CheckVersionModel;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.Utility;

import org.json.JSONException;

/**
 * 设置Logic实现类
 */
public class SettingLogic extends BaseLogic implements ISettingLogic {

	private static final String TAG = "SettingLogic";
	private Context mContext;

	public SettingLogic(Context context) {
		mContext = context;
	}

	/**
	 * 清空缓存：图片加载器缓存的图片和下载的图片
	 */
	@Override
	public void clearCache() {
		// A worker thread is used because deleting the files under CACHE_PHOTO_PATH is disk I/O;
		// CLEARCACHE is sent only after both the loader's memory cache and the files are cleared.
		new Thread() {
			@Override
			public void run() {
				ImageLoader.getInstance().clearMemoryCache();
				Utility.clearFiles(MyConstant.CACHE_PHOTO_PATH);
				sendMessage(FusionMessageType.SettingMsgType.CLEARCACHE, null);
			}
		}.start();
	}

	/**
	 * 检查是否需要更新
	 */
	@Override
	public void getVersion(String versionName) {
		// The version name is appended directly, so version 1.2 requests CHECK_VERSION_URL
		// followed by 1.2.
		String url = HttpHelper.CHECK_VERSION_URL + versionName;
		RequestObject requestObj = new RequestObject(mContext, url, null);
		new HttpTask().start(requestObj, FusionCode.REQUEST_CHECK_VERSION, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
			@Override
			public void onError(String responseStr) {
				sendMessage(FusionMessageType.SETTING_HTTP_ONERROR, responseStr);
			}

			@Override
			public void doHttpResponse(String json) {
				try {
					CheckVersionModel checkVerionModel = ParseJson.getcheckVersionJson(json);
					sendMessage(FusionMessageType.SettingMsgType.VERSION, checkVerionModel);
				} catch (JSONException e) {
					// Malformed version JSON becomes a generic server-error message instead of a
					// VERSION message.
					Log.e(TAG, "getVersion e--> " + e.getMessage());
					sendMessage(FusionMessageType.SETTING_HTTP_ONERROR, "服务器异常");
				}
			}
		});
	}

	/**
	 * 退出登录
	 */
	@Override
	public void logout() {
		RequestObject requestObj = new RequestObject(mContext, HttpHelper.LOGOUT_URL, null);
		new HttpTask().start(requestObj, FusionCode.REQUEST_LOGOUT, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
			@Override
			public void onError(String responseStr) {
				sendMessage(FusionMessageType.SETTING_HTTP_ONERROR, responseStr);
			}

			@Override
			public void doHttpResponse(String json) {
				// ParseJson reports its own errors through this listener, which sends
				// SETTING_HTTP_ONERROR at once; LOGOUT is sent only when the call returns true.
				boolean isSuc = ParseJson.getLogout(json, new ParseJson.ParseJsonListener() {
					@Override
					public void parseJsonErr(String err) {
						sendMessage(FusionMessageType.SETTING_HTTP_ONERROR, err);
					}
				});
				if (isSuc) {
					sendMessage(FusionMessageType.SettingMsgType.LOGOUT, null);
				}
			}
		});
	}
}
