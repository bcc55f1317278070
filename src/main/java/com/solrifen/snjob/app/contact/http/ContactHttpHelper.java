package com.solrifen.snjob.app.contact.http;

import com.solrifen.snjob.component.http.HttpHelper;

/**
 * 通讯录模块的服务器地址
 */
public class ContactHttpHelper {

	public static String ROOT_URL = HttpHelper.HEAD_URL; // 请求的根地址

	/** 联系人详情，后接用户id */
	public static String CONTACT_DETAIL_URL = ROOT_URL + "sid/contactService/vid/detail?userId=";

	/**
	 * HttpHelper.HEAD_URL改变后调用
	 */
	public static void resetHttpUrl() {
		ROOT_URL = HttpHelper.HEAD_URL;
		CONTACT_DETAIL_URL = ROOT_URL + "sid/contactService/vid/detail?userId=";
	}
}
