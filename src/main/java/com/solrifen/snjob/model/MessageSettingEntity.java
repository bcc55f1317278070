/*
 * Holds the push-message settings: whether messages are accepted and the accept window given as
 * begin and end time strings. flagAccept defaults to false, and both time strings are null until
 * set.
 */
package com.solrifen.snjob.model;

public class MessageSettingEntity {

	/**
	 * Stored as a boolean even though its comment describes 1/0. true corresponds to 1 (accept)
	 * and false to 0.
	 */
	private boolean flagAccept;// 1-接收;0-不接收
	private String timeBeginaccept;// 开始时间
	private String timeEndaccept;// 结束时间

	public String getTimeBeginaccept() {
		return timeBeginaccept;
	}

	public void setTimeBeginaccept(String timeBeginaccept) {
		this.timeBeginaccept = timeBeginaccept;
	}

	public String getTimeEndaccept() {
		return timeEndaccept;
	}

	public void setTimeEndaccept(String timeEndaccept) {
		this.timeEndaccept = timeEndaccept;
	}

	public boolean isFlagAccept() {
		return flagAccept;
	}

	public void setFlagAccept(boolean flagAccept) {
		this.flagAccept = flagAccept;
	}

}
