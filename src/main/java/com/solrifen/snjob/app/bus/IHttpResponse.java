package com.solrifen.snjob.app.bus;

/**
 * 请求结果回调，由发起请求的Activity实现，在主线程调用
 */
public interface IHttpResponse {

	/**
	 * @param param param[0] 返回的JSONObject，失败为null；param[1] 请求标识
	 */
	public void doHttpResponse(Object... param);

	public void doHttpCanceled(Object... param);
}
