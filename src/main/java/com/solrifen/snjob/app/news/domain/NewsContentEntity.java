/*
 * One news item on a list page: id, title, summary, source, time and image path, all strings as
 * received.
 */
package com.solrifen.snjob.app.news.domain;

/**
 * 列表中的一条新闻
 */
public class NewsContentEntity {

	/**
	 * Appended to REQUEST_HTTP_URL_NEWS_DETAIL to request the full article.
	 */
	private String idNews;// 新闻id
	private String titleNews;// 标题
	private String descNews;// 摘要
	private String from;// 来源
	private String time;// 时间
	/**
	 * A relative path, so it needs a base address before it can be loaded.
	 */
	private String imagePath;// 图片，相对地址

	public String getIdNews() {
		return idNews;
	}

	public void setIdNews(String idNews) {
		this.idNews = idNews;
	}

	public String getTitleNews() {
		return titleNews;
	}

	public void setTitleNews(String titleNews) {
		this.titleNews = titleNews;
	}

	public String getDescNews() {
		return descNews;
	}

	public void setDescNews(String descNews) {
		this.descNews = descNews;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
