/*
 * Holds one page of scene images together with its paging data, as produced when an image-list
 * reply is parsed. Screens read nextPage to decide whether to load more and add imgList to what
 * they already show.
 */
package com.solrifen.snjob.app.scene.domain;

import java.util.List;

/**
 * @Description : 一页图片列表及分页信息
 * @Program : snjob
 */
public class SceneCameraImgObj {

	/** 当前页 */
	private int currPage;
	/** 下一页，没有下一页时小于等于0 */
	private int nextPage;
	/** 图片总数 */
	private int total;
	private List<SceneCameraImgEntity> imgList;

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	/**
	 * Read by the list screens: a value of 0 or below stops further load-more requests and hides
	 * the footer.
	 */
	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * May be null; SceneMyPhotoActivity checks for null before adding the entries to its list.
	 */
	public List<SceneCameraImgEntity> getImgList() {
		return imgList;
	}

	public void setImgList(List<SceneCameraImgEntity> imgList) {
		this.imgList = imgList;
	}
}
