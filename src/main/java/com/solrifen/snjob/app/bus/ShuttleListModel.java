/*
 * Plain holder for one shuttle in a list: its id, name, departure time and preview text. All four
 * are kept as unparsed strings with no checks. Each one stays null until its setter is called, so
 * readers must allow for null.
 */
package com.solrifen.snjob.app.bus;

/**
 * 班车列表中的一趟班车
 */
public class ShuttleListModel {

	/** 班车id */
	private String shuttleId;
	/** 班车名称 */
	private String shuttleName;
	/** 发车时间 */
	private String shuttleStartTime;
	/** 始发地点、线路及备注 */
	private String shuttlePerview;

	public String getShuttleId() {
		return shuttleId;
	}

	public void setShuttleId(String shuttleId) {
		this.shuttleId = shuttleId;
	}

	public String getShuttleName() {
		return shuttleName;
	}

	public void setShuttleName(String shuttleName) {
		this.shuttleName = shuttleName;
	}

	public String getShuttleStartTime() {
		return shuttleStartTime;
	}

	public void setShuttleStartTime(String shuttleStartTime) {
		this.shuttleStartTime = shuttleStartTime;
	}

	public String getShuttlePerview() {
		return shuttlePerview;
	}

	public void setShuttlePerview(String shuttlePerview) {
		this.shuttlePerview = shuttlePerview;
	}
}
