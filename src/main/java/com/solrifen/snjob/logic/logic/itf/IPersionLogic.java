package com.solrifen.snjob.logic.logic.itf;

import java.io.File;

/**
 * savePersionMessage takes the save address, the field and its value in that order. uploadPhoto
 * takes a File, while motifyPhoto takes a name.
 */
public interface IPersionLogic {

	/**
	 * 修改照片
	 * */
	public void motifyPhoto(String newPhotoName);

	/**
	 * 获取个人信息
	 */
	public void getPersionMessage();

	/**
	 * 保存个人信息
	 * 
	 * @param url
	 * @param key
	 * @param value
	 */
	public void savePersionMessage(String url, String key,
			String value);

	/**
	 * 上传个人照片
	 */
	public void uploadPhoto(File mFile);
}
