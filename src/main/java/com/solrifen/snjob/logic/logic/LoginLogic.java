/*
 * Builds the login parameters and hands them to JsZipLogic's shared request, then forwards the
 * parsed result to every registered handler.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;

import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.logic.logic.itf.ILoginLogic;
import com.solrifen.snjob.model.LoginEntity;

import java.util.HashMap;

/**
 * 登录页Logic实现类
 */
public class LoginLogic extends JsZipLogic implements ILoginLogic {

	public LoginLogic(Context context) {
		super(context);
	}

	/**
	 * 登录，参数依次为：用户名、密码、运营商、设备号、md5Key、客户端、屏幕、版本；
	 * 服务器返回的结果(LoginEntity)以LoginMsgType.LOGIN发出，请求或解析出错以LOGIN_HTTP_ONERROR发出
	 */
	@Override
	public void login(String userName, String password, String serHost,
			String deviceId, String md5Key, String ua, String extInfo,
			String clientVersion) {
		// The server keys differ from the argument names: serHost is sent as "operator", ua as
		// "client", and extInfo as "screen".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("passWord", password);
		params.put("operator", serHost);
		params.put("deviceId", deviceId);
		params.put("md5Key", md5Key);
		params.put("client", ua);
		params.put("screen", extInfo);
		params.put("version", clientVersion);
		// The request code only labels HttpTask's log line. Failures from the request or from
		// parsing arrive as LOGIN_HTTP_ONERROR.
		requestLogin(params, FusionCode.REQUEST_LOGIN, FusionMessageType.LOGIN_HTTP_ONERROR);
	}

	@Override
	protected void onLogin(LoginEntity loginEntity) {
		// Every registered handler receives the entity, not only the login screen's.
		sendMessage(FusionMessageType.LoginMsgType.LOGIN, loginEntity);
	}
}
