/*
 * One full article: title, source, time and body, all as strings.
 */
package com.solrifen.snjob.app.news.domain;

/**
 * 新闻详情
 */
public class NewsDetailEntity {

	private String newsTitle;// 标题
	private String from;// 来源
	private String time;// 时间
	/**
	 * HTML markup, so it needs rendering as HTML rather than as plain text.
	 */
	private String content;// 正文（HTML）

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
