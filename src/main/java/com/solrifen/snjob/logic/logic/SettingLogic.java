package com.solrifen.snjob.logic.logic;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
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
		new Thread() {
			@Override
			public void run() {
				ImageLoader.getInstance().clearMemoryCache();
				Utility.clearFiles(MyConstant.CACHE_PHOTO_PATH);
				sendMessage(3145731, null);
			}
		}.start();
	}

	/**
	 * 检查是否需要更新
	 */
	@Override
	public void getVersion(String versionName) {
		String url = HttpHelper.CHECK_VERSION_URL + versionName;
		RequestObject requestObj = new RequestObject(mContext, url, null);
		new HttpTask().start(requestObj, 1048584, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
			@Override
			public void onError(String responseStr) {
				sendMessage(-1048581, responseStr);
			}

			@Override
			public void doHttpResponse(String json) {
				try {
					CheckVersionModel checkVerionModel = ParseJson.getcheckVersionJson(json);
					sendMessage(3145730, checkVerionModel);
				} catch (JSONException e) {
					Log.e(TAG, "getVersion e--> " + e.getMessage());
					sendMessage(-1048581, "服务器异常");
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
		new HttpTask().start(requestObj, 1048581, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
			@Override
			public void onError(String responseStr) {
				sendMessage(-1048581, responseStr);
			}

			@Override
			public void doHttpResponse(String json) {
				boolean isSuc = ParseJson.getLogout(json, new ParseJson.ParseJsonListener() {
					@Override
					public void parseJsonErr(String err) {
						sendMessage(-1048581, err);
					}
				});
				if (isSuc) {
					sendMessage(3145732, null);
				}
			}
		});
	}
}
