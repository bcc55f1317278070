/*
 * One entry in the category grid: the display name, the id that is broadcast when tapped, and
 * imgIcon, a drawable resource id shown as the icon.
 */
package com.solrifen.snjob.app.campusmap.domain;

/**
 * 建筑物类别（分类页中的一项）
 */
public class CampusmapTypeEntity {

	private String name;
	private String id;
	private int imgIcon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getImgIcon() {
		return imgIcon;
	}

	public void setImgIcon(int imgIcon) {
		this.imgIcon = imgIcon;
	}
}
