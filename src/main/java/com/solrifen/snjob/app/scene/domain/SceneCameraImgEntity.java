/*
 * Holds one campus scenery photo as returned by the server: ids, uploader details, image and
 * thumbnail addresses, pixel size, like and report counts, and the optional shooting position. It
 * is Serializable so it can travel in Intent extras, both as part of a list handed to the photo
 * pager and as a single updated entry sent back by broadcast. Counts and coordinates are kept as
 * Strings, while the pixel size is kept as ints for the aspect-ratio arithmetic in the adapters.
 */
package com.solrifen.snjob.app.scene.domain;

import java.io.Serializable;

/**
 * @Description : 校园风景的一张图片
 * @Program : snjob
 */
public class SceneCameraImgEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps entries written into Intent extras readable, since sender and
	 * receiver share this class.
	 */
	private static final long serialVersionUID = 1L;

	/** 校区编号 */
	private String campusCode;
	/** 校区名称 */
	private String campusName;
	/** 图片id */
	private String id;
	/** 上传者id */
	private String idUser;
	/** 图片名称 */
	private String name;
	/** 上传者姓名 */
	private String nameUser;
	/** 被举报次数 */
	private String report;
	/** 缩略图地址(相对HEAD_URL) */
	private String thumbUrl;
	/** 上传时间 */
	private String timeCreate;
	/** 分类编号 */
	private String typeCode;
	/** 分类名称 */
	private String typeName;
	/** 图片地址(相对HEAD_URL) */
	private String url;
	/** 上传者头像(相对HEAD_URL) */
	private String userPhoto;
	/** 拍摄地点纬度，无位置时为空 */
	private String x;
	/** 拍摄地点经度，无位置时为空 */
	private String y;
	/** 赞的次数 */
	private String zan;
	/** 图片高度 */
	private int height;
	/** 图片宽度 */
	private int width;

	public void setCampusCode(String campusCode) {
		this.campusCode = campusCode;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getTimeCreate() {
		return timeCreate;
	}

	public void setTimeCreate(String timeCreate) {
		this.timeCreate = timeCreate;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	/**
	 * Kept as the server's decimal string; the map screen parses its "x" and "y" extras with
	 * Double.parseDouble.
	 */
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
	 * The count is a String, so the adapters show it with setText as text exactly as received.
	 */
	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	/**
	 * A value of 0 or below means the size is unknown; the adapters then use their default height
	 * instead of the aspect ratio.
	 */
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
