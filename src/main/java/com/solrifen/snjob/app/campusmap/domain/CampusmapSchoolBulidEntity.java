/*
 * One category of buildings in a campus: its id, its name and the buildings that belong to it.
 */
package com.solrifen.snjob.app.campusmap.domain;

import java.util.ArrayList;

/**
 * 校区中的一类建筑物
 */
public class CampusmapSchoolBulidEntity {

	private String id;
	private String name;
	/**
	 * Null until setBuildingList is called. Callers iterating getBuildingList must check for null.
	 */
	private ArrayList<CampusmapSchoolBulidEntity_Buliding> buildingList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CampusmapSchoolBulidEntity_Buliding> getBuildingList() {
		return buildingList;
	}

	public void setBuildingList(ArrayList<CampusmapSchoolBulidEntity_Buliding> buildingList) {
		this.buildingList = buildingList;
	}
}
