/*
 * One school or campus: its id, name, introduction, photo and coordinates as strings. Only id and
 * name can be read back through getters.
 */
package com.solrifen.snjob.app.campusmap.domain;

/**
 * 校园地图：学校（校区），x为纬度、y为经度
 */
public class CampusmapEntity_school {

	/**
	 * A string id, compared as text rather than as a number.
	 */
	private String id;
	private String indtroduction;
	private String name;
	private String photo;
	private String x;
	private String y;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIndtroduction(String indtroduction) {
		this.indtroduction = indtroduction;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}
}
