/*
 * Shared base for the splash and login logics: it sends the login request, then downloads and
 * unpacks the H5 package. Login errors go out with the caller's errWhat. Success is handed to the
 * subclass's onLogin on the main thread. Download and unzip both report through UNRAR_SUC or
 * UNRAR_FAIL, so the UI handles both failure kinds under one message type.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.FileManager;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.json.ParseJson;
import com.solrifen.snjob.model.LoginEntity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;

import java.util.HashMap;

/**
 * 登录请求、下载并解压H5应用包，启动页和登录页的Logic共用
 */
public abstract class JsZipLogic extends BaseLogic {

	private static final String TAG = "JsZipLogic";

	/** 下载的H5应用包文件名 */
	private static final String JS_ZIP_NAME = "js.zip";

	private Context mContext;

	public JsZipLogic(Context context) {
		mContext = context;
	}

	/**
	 * 登录请求：解析出的LoginEntity交给onLogin，请求或解析出错时以errWhat发出错误信息
	 */
	protected void requestLogin(HashMap<String, String> params, int requestCode, final int errWhat) {
		// Login always uses GET, so every parameter travels in the query string.
		RequestObject requestObj = new RequestObject(mContext, HttpHelper.LOGIN_URL, params);
		new HttpTask().start(requestObj, requestCode, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {

					@Override
					public void onError(String errStr) {
						sendMessage(errWhat, errStr);
					}

					@Override
					public void doHttpResponse(String json) {
						// A one-element array lets the anonymous parse listener record an error.
						// The check below sees only errors reported before parseLoginJson returns.
						final String[] parseErr = new String[1];
						LoginEntity loginEntity = ParseJson.parseLoginJson(json,
								new ParseJson.ParseJsonListener() {
									@Override
									public void parseJsonErr(String errMsg) {
										parseErr[0] = errMsg;
									}
								});
						// A reported parse error wins, even if an entity was also returned.
						if (parseErr[0] != null) {
							sendMessage(errWhat, parseErr[0]);
						} else {
							// Runs on the main thread, since HttpTask posts its callbacks there.
							onLogin(loginEntity);
						}
					}
				});
	}

	/** 登录返回 */
	protected abstract void onLogin(LoginEntity loginEntity);

	/**
	 * 下载H5应用包到MyConstant.JS_ZIP_PATH并显示进度，完成后解压
	 */
	public void downLoadFile(final ProgressBar progress, final TextView tvProgress) {
		// Saves the package as js.zip inside MyConstant.JS_ZIP_PATH and unzips it into that same
		// directory.
		FileManager.getInstance().downLoadFile(mContext, HttpHelper.JS_ZIP_URL,
				MyConstant.JS_ZIP_PATH, JS_ZIP_NAME, progress, tvProgress,
				new FileManager.downloadListener() {

					@Override
					public void downloading() {
					}

					@Override
					public void downloadSuccess() {
						// Unzipping starts only after a successful download.
						unZip();
					}

					@Override
					public void downloadErr() {
						sendMessage(FusionMessageType.SlashMsgType.UNRAR_FAIL, "下载失败，请检查网络设置");
					}
				});
	}

	/**
	 * 解压下载的H5应用包
	 */
	public void unZip() {
		// Unzipping runs on its own thread. sendMessage can be called from any thread because each
		// message is delivered through the receiving handler.
		new Thread() {
			@Override
			public void run() {
				try {
					FileManager.unZipFolder(MyConstant.JS_ZIP_PATH + "/" + JS_ZIP_NAME,
							MyConstant.JS_ZIP_PATH);
					// The flag is set before UNRAR_SUC is sent, so receivers already see it. A
					// failed unzip leaves it unchanged.
					ShareprefenceUtil.setJSStatus(mContext, true);
					sendMessage(FusionMessageType.SlashMsgType.UNRAR_SUC, null);
				} catch (Exception e) {
					Log.e(TAG, "unZip e--> " + e.getMessage());
					sendMessage(FusionMessageType.SlashMsgType.UNRAR_FAIL, "解压失败");
				}
			}
		}.start();
	}
}
