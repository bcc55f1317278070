/*
 * Builds the contact module's request URLs from HttpHelper.HEAD_URL. The static block fills them
 * once when the class loads. resetHttpUrl must be called again whenever HEAD_URL changes, or the
 * fields keep the old prefix. Most of the URLs end in a query key, so callers append the value, as
 * in CONTACT_DETAIL_URL + "42".
 */
package com.solrifen.snjob.app.contact.http;

import com.solrifen.snjob.component.http.HttpHelper;

/**
 * 通讯录模块的服务器地址
 */
public class ContactHttpHelper {

	/**
	 * Initial value only; resetHttpUrl overwrites it.
	 */
	public static String ROOT_URL = HttpHelper.HEAD_URL; // 请求的根地址

	/** 通讯录首页：学校名称、总人数、一级部门 */
	public static String CONTACT_LIST_URL;
	/** 部门列表，后接上级部门编码 */
	public static String CONTACT_DPM_URL;
	/** 部门的人员及二级部门，后接部门编码 */
	public static String CONTACT_DPM2_URL;
	/** 搜索，后接搜索内容 */
	public static String CONTACT_SEARCH_URL;
	/** 联系人详情，后接用户id */
	public static String CONTACT_DETAIL_URL;

	static {
		resetHttpUrl();
	}

	/**
	 * HttpHelper.HEAD_URL改变后调用
	 */
	public static void resetHttpUrl() {
		ROOT_URL = HttpHelper.HEAD_URL;
		CONTACT_LIST_URL = ROOT_URL + "sid/contactService/vid/index";
		CONTACT_DPM_URL = ROOT_URL + "sid/contactService/vid/getDepts?codeDept=";
		CONTACT_DPM2_URL = ROOT_URL + "sid/contactService/vid/getPeople?codeDept=";
		CONTACT_SEARCH_URL = ROOT_URL + "sid/contactService/vid/search?searchText=";
		CONTACT_DETAIL_URL = ROOT_URL + "sid/contactService/vid/getUser?userId=";
	}
}
