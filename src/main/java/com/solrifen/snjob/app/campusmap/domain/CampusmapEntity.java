/*
 * Top level of the campus map data: the map center and the list of schools or campuses.
 */
package com.solrifen.snjob.app.campusmap.domain;

import java.util.ArrayList;

/**
 * 校园地图：地图中心和学校（校区）列表
 */
public class CampusmapEntity {

	private CampusmapEntity_mapcenter mapCenterEntity;
	/**
	 * Null until setSchoolList is called, so getSchoolList can return null.
	 */
	private ArrayList<CampusmapEntity_school> schoolList;

	public void setMapCenterEntity(CampusmapEntity_mapcenter mapCenterEntity) {
		this.mapCenterEntity = mapCenterEntity;
	}

	public ArrayList<CampusmapEntity_school> getSchoolList() {
		return schoolList;
	}

	public void setSchoolList(ArrayList<CampusmapEntity_school> schoolList) {
		this.schoolList = schoolList;
	}
}
