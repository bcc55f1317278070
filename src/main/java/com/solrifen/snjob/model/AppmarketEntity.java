/*
 * Pairs a category list with an app list for the market screen. Each setter stores the reference
 * it is given, and each getter returns that same list. Both lists are null until set, which is why
 * AppMarketActivity checks getAppList for null.
 */
package com.solrifen.snjob.model;

import java.util.ArrayList;

public class AppmarketEntity {

	private ArrayList<AppcatEntity> appcatList;
	private ArrayList<AppEntity> appList;

	public ArrayList<AppEntity> getAppList() {
		return appList;
	}

	public void setAppList(ArrayList<AppEntity> appList) {
		this.appList = appList;
	}

	public ArrayList<AppcatEntity> getAppcatList() {
		return appcatList;
	}

	public void setAppcatList(ArrayList<AppcatEntity> appcatList) {
		this.appcatList = appcatList;
	}
}
