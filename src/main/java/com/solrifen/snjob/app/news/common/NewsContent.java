/*
 * Holds the news module's request URLs, built from HttpHelper.HEAD_URL. The field initializers
 * fill them when the class loads, and resetHttpUrl rebuilds the same strings. It must be called
 * after HEAD_URL changes, or requests keep the old root. The two detail URLs end in their query
 * key and take an id appended.
 */
package com.solrifen.snjob.app.news.common;

import com.solrifen.snjob.component.http.HttpHelper;

/**
 * 新闻资讯模块的服务器地址
 */
public class NewsContent {

	/**
	 * Must stay declared before the URL fields, because static initializers run in textual order
	 * and those fields read it.
	 */
	public static String ROOT_URL = HttpHelper.HEAD_URL; // 请求的根地址

	/** 新闻栏目列表 */
	public static String REQUEST_HTTP_URL_NEWSTYPELIST = ROOT_URL + "sid/newsService/vid/getNewsType";
	/** 栏目新闻列表，后接?idType=...（翻页时再接pageNo、param、actionUrl、method） */
	public static String REQUEST_HTTP_URL_NEWS = ROOT_URL + "sid/newsService/vid/getNews";
	/** 新闻详情，后接新闻id */
	public static String REQUEST_HTTP_URL_NEWS_DETAIL = ROOT_URL + "sid/newsService/vid/getNewsDetail?idNews=";
	/** 滚动图片新闻详情，后接图片新闻id */
	public static String REQUEST_HTTP_URL_SLIDE_DETAIL = ROOT_URL + "sid/newsService/vid/getSlideDetail?idSlide=";

	/**
	 * HttpHelper.HEAD_URL改变后调用
	 */
	public static void resetHttpUrl() {
		// The root is reread first so that all four URLs below use the new prefix.
		ROOT_URL = HttpHelper.HEAD_URL;
		REQUEST_HTTP_URL_NEWSTYPELIST = ROOT_URL + "sid/newsService/vid/getNewsType";
		// Has no query string; callers add ?idType=... and the paging values themselves.
		REQUEST_HTTP_URL_NEWS = ROOT_URL + "sid/newsService/vid/getNews";
		REQUEST_HTTP_URL_NEWS_DETAIL = ROOT_URL + "sid/newsService/vid/getNewsDetail?idNews=";
		REQUEST_HTTP_URL_SLIDE_DETAIL = ROOT_URL + "sid/newsService/vid/getSlideDetail?idSlide=";
	}
}
