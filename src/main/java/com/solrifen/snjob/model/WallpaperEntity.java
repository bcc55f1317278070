/*
 * Holds one wallpaper's data as a mutable bean: an id, the full-size and thumbnail image
 * addresses, a name, a local path, whether it came from the server and whether it is selected.
 * Each field has a plain getter and setter with no checks. The string fields stay null until set,
 * and both flags start false.
 */
package com.solrifen.snjob.model;

/**
 * 壁纸
 */
public class WallpaperEntity {

	private String idFile;// 文件id
	private String imgSRC;// 大图地址
	private String name;// 名称
	private String path;// 本地路径
	private String smallImgSRC;// 缩略图地址
	private boolean fromHttp;// 是否来自服务器
	private boolean selected;// 是否选中

	public String getIdFile() {
		return idFile;
	}

	public void setIdFile(String idFile) {
		this.idFile = idFile;
	}

	public String getImgSRC() {
		return imgSRC;
	}

	public void setImgSRC(String imgSRC) {
		this.imgSRC = imgSRC;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSmallImgSRC() {
		return smallImgSRC;
	}

	public void setSmallImgSRC(String smallImgSRC) {
		this.smallImgSRC = smallImgSRC;
	}

	public boolean isFromHttp() {
		return fromHttp;
	}

	public void setFromHttp(boolean fromHttp) {
		this.fromHttp = fromHttp;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
