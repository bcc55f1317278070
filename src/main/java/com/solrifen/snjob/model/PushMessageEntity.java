/*
 * Holds one push message: the source app's ID and name, the message ID, title, push time, content
 * and an extra param string. All seven fields are plain strings that start null, and the getters
 * and setters store and return them unchanged, with no parsing or checking. Any format in timePush
 * or param is left to the code that reads them.
 */
package com.solrifen.snjob.model;

/**
 * 推送消息
 * 
 */
public class PushMessageEntity {

	private String idApp;
	private String nameApp;
	private String idPushmsg;
	private String title;
	private String timePush;
	private String contPushmsg;
	/**
	 * Kept as an opaque string. Nothing in this class interprets it.
	 */
	private String param;

	public String getIdApp() {
		return idApp;
	}

	public void setIdApp(String idApp) {
		this.idApp = idApp;
	}

	public String getNameApp() {
		return nameApp;
	}

	public void setNameApp(String nameApp) {
		this.nameApp = nameApp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIdPushmsg() {
		return idPushmsg;
	}

	public void setIdPushmsg(String idPushmsg) {
		this.idPushmsg = idPushmsg;
	}

	public String getTimePush() {
		return timePush;
	}

	public void setTimePush(String timePush) {
		this.timePush = timePush;
	}

	public String getContPushmsg() {
		return contPushmsg;
	}

	public void setContPushmsg(String contPushmsg) {
		this.contPushmsg = contPushmsg;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

}
