/*
 * Holds one scrolling picture item of a news page: its id, caption title and image address, filled
 * by ParseNewsJson.getNews from each entry of the slideList array.
 */
package com.solrifen.snjob.app.news.domain;

/**
 * 滚动图片新闻
 */
public class NewsSlideEntity {

	private String idSlide;// 图片新闻id
	private String title;// 标题
	private String imgURL;// 图片，相对地址或http://...

	public String getIdSlide() {
		return idSlide;
	}

	public void setIdSlide(String idSlide) {
		this.idSlide = idSlide;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
}
