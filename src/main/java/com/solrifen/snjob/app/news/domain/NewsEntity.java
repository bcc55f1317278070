/*
 * One page of a news column: slide items, list items and the paging fields the server returns.
 * nextParam, nextAction and nextMethod are sent back unchanged, together with nextPage, to fetch
 * the following page.
 */
package com.solrifen.snjob.app.news.domain;

import java.util.List;

/**
 * 一页新闻：滚动图片、新闻列表和翻页信息
 */
public class NewsEntity {

	/**
	 * A primitive int, so an instance that is never set holds 0, not -1; only an explicit -1 means
	 * there is no next page.
	 */
	private int nextPage;// 下一页页码，-1为没有下一页
	private String nextParam;// 翻页参数，原样传回
	private String nextAction;// 翻页地址，原样传回，为空且nextPage为-1时没有更多
	private String nextMethod;// 翻页方法，原样传回
	/**
	 * Null until set; nothing in this class creates an empty list.
	 */
	private List<NewsSlideEntity> slideList;// 滚动图片新闻
	private List<NewsContentEntity> newsContentList;// 新闻列表

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public String getNextParam() {
		return nextParam;
	}

	public void setNextParam(String nextParam) {
		this.nextParam = nextParam;
	}

	public String getNextAction() {
		return nextAction;
	}

	public void setNextAction(String nextAction) {
		this.nextAction = nextAction;
	}

	public String getNextMethod() {
		return nextMethod;
	}

	public void setNextMethod(String nextMethod) {
		this.nextMethod = nextMethod;
	}

	public List<NewsSlideEntity> getSlideList() {
		return slideList;
	}

	public void setSlideList(List<NewsSlideEntity> slideList) {
		this.slideList = slideList;
	}

	public List<NewsContentEntity> getNewsContentList() {
		return newsContentList;
	}

	public void setNewsContentList(List<NewsContentEntity> newsContentList) {
		this.newsContentList = newsContentList;
	}
}
