/*
 * Home-screen data: the user's name and photo plus the list of HomeAppEntity items. The list
 * reference is stored and returned as is, so changes made through it are seen by every holder of
 * this object.
 */
package com.solrifen.snjob.model;

import java.util.ArrayList;

/**
 * 首页数据
 */
public class HomeEntity {

	private String name;// 用户名称
	private String photo;// 头像
	private ArrayList<HomeAppEntity> appList;// 应用列表

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public ArrayList<HomeAppEntity> getAppList() {
		return appList;
	}

	public void setAppList(ArrayList<HomeAppEntity> appList) {
		this.appList = appList;
	}
}
