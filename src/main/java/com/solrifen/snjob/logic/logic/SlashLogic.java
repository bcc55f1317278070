/*
 * Splash-screen work: automatic login, refreshing the stored splash background, and a one-time
 * copy of the bundled H5 files from assets to external storage. Login parameters are handed to the
 * inherited requestLogin, and onLogin overrides the parent hook that receives the parsed
 * LoginEntity. The background check downloads through ImageLoader only when the server's timestamp
 * differs from the saved one. It then stores the image path and timestamp in shared preferences.
 * The asset copy runs on its own thread, guarded by a preference flag.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.logic.json.ParseJson;
import com.solrifen.snjob.logic.logic.itf.ISlashLogic;
import com.solrifen.snjob.model.LoginEntity;
import com.solrifen.snjob.model.SlashBgEntity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 启动页Logic实现类
 */
public class SlashLogic extends JsZipLogic implements ISlashLogic {

	private static final String TAG = "SlashLogic";

	/** 程序自带的H5文件在assets中的目录 */
	private static final String JS_ASSETS_DIR = "js";
	/** 启动页背景文件名 */
	private static final String SLASH_BG_NAME = "slash_bg.png";

	private Context mContext;

	public SlashLogic(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 自动登录，参数依次为：用户名、密码、设备号、运营商、屏幕、版本、网络、客户端
	 */
	@Override
	public void autoLogin(String userName, String passWord, String deviceId,
			String operator, String screen, String version, String net, String client) {
		// Each argument goes into the request parameters under a fixed key, the password included;
		// the request code and error type passed on mark this as the splash auto-login.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("passWord", passWord);
		params.put("deviceId", deviceId);
		params.put("operator", operator);
		params.put("screen", screen);
		params.put("version", version);
		params.put("net", net);
		params.put("client", client);
		requestLogin(params, FusionCode.REQUEST_SLASH_AUTOLOGIN, FusionMessageType.SLASH_HTTP_ONERROR);
	}

	@Override
	protected void onLogin(LoginEntity loginEntity) {
		// A parsed result with status false reuses the splash error type with the server's msg;
		// the entity itself is sent only when status is true.
		if (!loginEntity.isStatus()) {
			// 用户名或密码错误：自动登录失败
			sendMessage(FusionMessageType.SLASH_HTTP_ONERROR, loginEntity.getMsg());
		} else {
			sendMessage(FusionMessageType.SlashMsgType.AUTOLOGIN_SUC, loginEntity);
		}
	}

	/**
	 * 获取启动页背景：服务器的背景比本地保存的新时，下载保存，下次启动显示
	 * 
	 * @param backgroundTime 本地保存的背景时间戳
	 */
	@Override
	public void getBackground(final ImageLoader mImageLoader, final String backgroundTime) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The locally saved timestamp goes out as the time parameter; backgroundTime must be
		// non-null, because equals is also called on it below.
		params.put("time", backgroundTime);
		RequestObject requestObj = new RequestObject(mContext, HttpHelper.SLASH_BG_URL, params);
		new HttpTask().start(requestObj, FusionCode.REQUEST_SLASH_GETBG, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr) {
						// Failures here are only logged and no message is sent, so nothing on disk
						// or in the preferences changes.
						Log.e(TAG, "getBackground onError --> " + errStr);
					}

					@Override
					public void doHttpResponse(String json) {
						final SlashBgEntity bgEntity = ParseJson.parseSlashBg(json,
								new ParseJson.ParseJsonListener() {
									@Override
									public void parseJsonErr(String errMsg) {
										Log.e(TAG, "getBackground parseJsonErr --> " + errMsg);
									}
								});
						// Skips when parsing failed, when there is no image path, or when the
						// server's time equals the saved one. For example, saved "100" and server
						// "100" means no download, while any other value, older or newer, triggers
						// one.
						if (bgEntity == null || bgEntity.getImgSRC() == null
								|| bgEntity.getImgSRC().length() == 0
								|| backgroundTime.equals(bgEntity.getTime())) {
							// 没有新的背景
							return;
						}
						// A throwaway ImageView only satisfies displayImage; the bitmap itself is
						// taken from onLoadingComplete.
						mImageLoader.displayImage(HttpHelper.HEAD_URL + bgEntity.getImgSRC(),
								new ImageView(mContext), -1, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted() {
									}

									@Override
									public void onLoadingFailed(FailReason failReason) {
										Log.e(TAG, "getBackground onLoadingFailed");
									}

									@Override
									public void onLoadingComplete(final Bitmap loadedImage) {
										// Saving moves off the loader's callback onto a new thread
										// because writing to the SD card is disk I/O; path and
										// time are stored only after the save call returns.
										new Thread() {
											@Override
											public void run() {
												Utility.saveBitmapToSDcard(loadedImage,
														MyConstant.SLASH_BG_PATH, SLASH_BG_NAME);
												String path = MyConstant.SLASH_BG_PATH + "/"
														+ SLASH_BG_NAME;
												ShareprefenceUtil.setSlashBgPath(mContext, path);
												ShareprefenceUtil.setSlashBgTime(mContext,
														bgEntity.getTime());
												sendMessage(FusionMessageType.SlashMsgType.GETBG_SUC, path);
											}
										}.start();
									}

									@Override
									public void onLoadingCancelled() {
									}
								});
					}
				});
	}

	/**
	 * 把程序自带的H5文件(assets/js)复制到SD卡(MyConstant.JS_ZIP_PATH)，只复制一次
	 */
	@Override
	public void copyJsToSD() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The flag is set only after the whole copy succeeds, so a failure partway
					// through repeats the full copy on the next call.
					if (!ShareprefenceUtil.getJSStatus(mContext)) {
						copyAssets(mContext.getAssets(), JS_ASSETS_DIR, new File(
								MyConstant.JS_ZIP_PATH));
						ShareprefenceUtil.setJSStatus(mContext, true);
					}
					// Success is also sent when the copy was already done earlier, so callers go
					// on either way.
					sendMessage(FusionMessageType.SlashMsgType.COPY_JS_TO_SD_SUC, null);
				} catch (Exception e) {
					Log.e(TAG, "copyJsToSD e--> " + e.getMessage());
					sendMessage(FusionMessageType.SlashMsgType.COPY_JS_TO_SD_FAIL, e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Recursively mirrors an assets path onto target. AssetManager.list returns no names for a
	 * plain file, so an empty listing is copied as a file and anything else is treated as a
	 * directory. For example, js/a/b.html becomes JS_ZIP_PATH/a/b.html.
	 */
	private void copyAssets(AssetManager assets, String assetPath, File target)
			throws Exception {
		String[] names = assets.list(assetPath);
		if (names == null || names.length == 0) {
			// 文件
			target.getParentFile().mkdirs();
			InputStream is = assets.open(assetPath);
			OutputStream os = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
		} else {
			target.mkdirs();
			for (String name : names) {
				copyAssets(assets, assetPath + "/" + name, new File(target, name));
			}
		}
	}
}
