/*
 * Plain holder for one stop on a route: its name and arrival time as strings, null until set.
 */
package com.solrifen.snjob.app.bus;

/**
 * 班车线路上的一个站点
 */
public class ShuttleRouteModel {

	/** 站点名称 */
	private String stationName;
	/** 到站时间 */
	private String stationTime;

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationTime() {
		return stationTime;
	}

	public void setStationTime(String stationTime) {
		this.stationTime = stationTime;
	}
}
