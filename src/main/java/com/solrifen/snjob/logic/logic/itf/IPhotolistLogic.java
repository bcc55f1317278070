/*
 * Declares one call, getPhotolist, which per its comment loads all photo sets.
 */
package com.solrifen.snjob.logic.logic.itf;

public interface IPhotolistLogic {

	/**
	 * 获取所有照片集列表
	 */
	public void getPhotolist();

}
