/*
 * Declares two calls that, per their comments, load wallpaper images from local storage and from
 * the network.
 */
package com.solrifen.snjob.logic.logic.itf;

public interface IChangebgLogic {

	/**
	 * 获得本地的视图壁纸
	 */
	void getLocalImage();

	/**
	 * 获得网络的视图壁纸
	 */
	void getHttpImage();

}
