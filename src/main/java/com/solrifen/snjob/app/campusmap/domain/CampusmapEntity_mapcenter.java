/*
 * Map center point: its level, map level, description, image, name and two coordinate strings. All
 * are kept as unparsed strings, and only setters are declared.
 */
package com.solrifen.snjob.app.campusmap.domain;

/**
 * 校园地图：地图中心点
 */
public class CampusmapEntity_mapcenter {

	private String level;
	private String desciption;
	private String image;
	private String mapLevel;
	private String name;
	private String x;
	private String y;

	public void setLevel(String level) {
		this.level = level;
	}

	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMapLevel(String mapLevel) {
		this.mapLevel = mapLevel;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}
}
