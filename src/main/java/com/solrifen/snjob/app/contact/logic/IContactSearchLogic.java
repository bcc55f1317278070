package com.solrifen.snjob.app.contact.logic;

/**
 * 通讯录搜索Logic接口
 */
public interface IContactSearchLogic {

	/**
	 * 搜索联系人或部门，结果发送到ContactSearchActivity的mHander
	 * 
	 * @param searchText 搜索内容
	 */
	public void getSearchData(String searchText);
}
