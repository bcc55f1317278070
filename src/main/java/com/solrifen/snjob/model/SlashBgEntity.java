/*
 * Plain mutable holder of three strings, each read and written only through its own getter and
 * setter, with no checks or conversion; all start null.
 */
package com.solrifen.snjob.model;

/**
 * 启动页背景
 */
public class SlashBgEntity {

	private String imgSRC;// 图片地址
	private String state;// 状态
	private String time;// 时间戳

	public String getImgSRC() {
		return imgSRC;
	}

	public void setImgSRC(String imgSRC) {
		this.imgSRC = imgSRC;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
