package com.solrifen.snjob.component.http;

/**
 * Http请求的回调，在主线程调用
 */
public interface IHttpResponseListener {

	/**
	 * 请求成功
	 * 
	 * @param json 服务器返回的内容
	 */
	public void doHttpResponse(String json);

	/**
	 * 请求失败
	 * 
	 * @param errStr 提示给用户的错误信息
	 */
	public void onError(String errStr);
}
