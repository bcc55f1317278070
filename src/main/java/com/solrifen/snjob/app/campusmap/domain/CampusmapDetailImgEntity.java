/*
 * Holds one building image's height, width, file id and path as raw strings. Only setters are
 * declared here.
 */
package com.solrifen.snjob.app.campusmap.domain;

/**
 * 建筑物的图片
 */
public class CampusmapDetailImgEntity {

	private String height;
	private String idFile;
	private String path;
	private String width;

	public void setHeight(String height) {
		this.height = height;
	}

	public void setIdFile(String idFile) {
		this.idFile = idFile;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
