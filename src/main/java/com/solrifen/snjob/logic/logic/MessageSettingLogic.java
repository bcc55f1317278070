/*
 * Fetches and saves push-notification settings. All three public calls go through request, which
 * always uses GET and parses the reply into a MessageSettingEntity. A successful reply goes out
 * with the caller's message type. Network errors, a non-1 code and unparseable replies all arrive
 * as MESSAGESETTING_HTTP_ONERROR.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;

import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.logic.itf.IMessageSettingLogic;
import com.solrifen.snjob.model.MessageSettingEntity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 消息提醒设置Logic实现类
 */
public class MessageSettingLogic extends BaseLogic implements IMessageSettingLogic {

	private Context mContext;

	public MessageSettingLogic(Context context) {
		mContext = context;
	}

	/**
	 * 获取推送设置信息
	 */
	@Override
	public void getMessageSetting() {
		// Null parameters leave the URL without a query.
		request(HttpHelper.MESSAGESETTING_URL, null, FusionCode.REQUEST_MESSAGESETTING,
				FusionMessageType.MessageSettingMsgType.MESSAGE_SETTING);
	}

	/**
	 * 设置消息是否接收
	 */
	@Override
	public void setMessageFlag(boolean flag) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The boolean is sent as "1" or "0".
		params.put("flagAccept", flag ? "1" : "0");
		// Both save calls share this request code and message type, so a receiver cannot tell a
		// flag save from a time save.
		request(HttpHelper.MESSAGESETTING_SAVE_URL, params, FusionCode.REQUEST_MESSAGESETTING_SAVE,
				FusionMessageType.MessageSettingMsgType.MESSAGE_SETTING_SAVE);
	}

	/**
	 * 设置消息时间
	 */
	@Override
	public void setMessageSettingTime(String beginTime, String endTime) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("timeBeginaccept", beginTime);
		params.put("timeEndaccept", endTime);
		request(HttpHelper.MESSAGESETTING_SAVE_URL, params, FusionCode.REQUEST_MESSAGESETTING_SAVE,
				FusionMessageType.MessageSettingMsgType.MESSAGE_SETTING_SAVE);
	}

	/**
	 * 请求设置，成功时以what发送服务器返回的设置，失败发送MESSAGESETTING_HTTP_ONERROR
	 */
	private void request(String url, HashMap<String, String> params, int requestId, final int what) {
		RequestObject requestObj = new RequestObject(mContext, url, params);
		// Even the save requests use GET, with their parameters appended to the URL.
		new HttpTask().start(requestObj, requestId, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
			@Override
			public void onError(String errStr) {
				sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR, errStr);
			}

			@Override
			public void doHttpResponse(String json) {
				try {
					// The reply is expected to look like {"jsonp":{"code":1,"data":{...}}}. A
					// missing "jsonp" object throws and ends in the generic catch.
					JSONObject jsonp = new JSONObject(json).getJSONObject("jsonp");
					// A missing code reads as 0 and counts as failure, and the server's "msg" is
					// forwarded, or empty text if there is none.
					if (jsonp.optInt("code") != 1) {
						sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR, jsonp.optString("msg"));
						return;
					}
					JSONObject data = jsonp.getJSONObject("data");
					MessageSettingEntity entity = new MessageSettingEntity();
					// Only the exact text "1" means true. "0", a missing value or any other text
					// gives false.
					entity.setFlagAccept("1".equals(data.optString("flagAccept")));
					entity.setTimeBeginaccept(data.optString("timeBeginaccept"));
					entity.setTimeEndaccept(data.optString("timeEndaccept"));
					sendMessage(what, entity);
				} catch (Exception e) {
					// Any parse failure, such as non-JSON text or a missing "data" object, sends
					// one generic message.
					sendMessage(FusionMessageType.MESSAGESETTING_HTTP_ONERROR, "服务器异常");
				}
			}
		});
	}
}
