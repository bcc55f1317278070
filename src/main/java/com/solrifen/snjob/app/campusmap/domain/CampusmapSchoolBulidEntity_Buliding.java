/*
 * One building on the campus map: its address, campus, ids, images, introduction, phone, type and
 * map placement. Every value is a string except imageList. Only id, name, type, coordinates and
 * zoom can be read back through getters. Any field whose setter was never called stays null.
 */
package com.solrifen.snjob.app.campusmap.domain;

import java.util.ArrayList;

/**
 * 一座建筑物，x为纬度、y为经度
 */
public class CampusmapSchoolBulidEntity_Buliding {

	private String address;
	private String campus;
	private String demo;
	private String id;
	private String idCampus;
	/**
	 * The building's images, each with size, file id and path. The reference is stored as given,
	 * not copied.
	 */
	private ArrayList<CampusmapDetailImgEntity> imageList;
	private String imageURL;
	private String initImage;
	private String introduction;
	private String name;
	private String phone;
	private String radius;
	private String type;
	private String typeName;
	/**
	 * Held as text, so map code has to parse it into a number before it can build a map point.
	 */
	private String x;
	private String y;
	/**
	 * A zoom level kept as a string. The overlay sends zoom to the route page in the same string
	 * form.
	 */
	private String zoom;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCampus(String campus) {
		this.campus = campus;
	}

	public void setDemo(String demo) {
		this.demo = demo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdCampus(String idCampus) {
		this.idCampus = idCampus;
	}

	public void setImageList(ArrayList<CampusmapDetailImgEntity> imageList) {
		this.imageList = imageList;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setInitImage(String initImage) {
		this.initImage = initImage;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	/**
	 * Returns the stored string as is, or null when none was set.
	 */
	public String getZoom() {
		return zoom;
	}

	public void setZoom(String zoom) {
		this.zoom = zoom;
	}
}
