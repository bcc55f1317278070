/*
 * One campus as shown on the map. Its center point is flattened into center-prefixed fields that
 * match CampusmapEntity_mapcenter: level, description, image, map level, name and the two
 * coordinates. It also holds two action strings and the list of building categories. Everything
 * except the category list is an unparsed string. Only the center level, the center coordinates
 * and the category list can be read back.
 */
package com.solrifen.snjob.app.campusmap.domain;

import java.util.ArrayList;

/**
 * 校区：中心点和各类建筑物
 */
public class CampusmapSchoolareaEntity {

	private String centerLevel;
	private String centerDesciption;
	private String centerImage;
	private String centerMapLevel;
	private String centerName;
	private String centerX;
	private String centerY;
	/**
	 * Stored as given, with no getter in this class.
	 */
	private String buildListAction;
	private String searchAction;
	/**
	 * Each entry is one category, which holds its own building list. Null until set.
	 */
	private ArrayList<CampusmapSchoolBulidEntity> bulidList;

	public String getCenterLevel() {
		return centerLevel;
	}

	public void setCenterLevel(String centerLevel) {
		this.centerLevel = centerLevel;
	}

	public void setCenterDesciption(String centerDesciption) {
		this.centerDesciption = centerDesciption;
	}

	public void setCenterImage(String centerImage) {
		this.centerImage = centerImage;
	}

	public void setCenterMapLevel(String centerMapLevel) {
		this.centerMapLevel = centerMapLevel;
	}

	public void setCenterName(String centerName) {
		this.centerName = centerName;
	}

	public String getCenterX() {
		return centerX;
	}

	public void setCenterX(String centerX) {
		this.centerX = centerX;
	}

	public String getCenterY() {
		return centerY;
	}

	public void setCenterY(String centerY) {
		this.centerY = centerY;
	}

	public void setBuildListAction(String buildListAction) {
		this.buildListAction = buildListAction;
	}

	public void setSearchAction(String searchAction) {
		this.searchAction = searchAction;
	}

	public ArrayList<CampusmapSchoolBulidEntity> getBulidList() {
		return bulidList;
	}

	public void setBulidList(ArrayList<CampusmapSchoolBulidEntity> bulidList) {
		this.bulidList = bulidList;
	}
}
