/*
 * Single callback, notifyUI, that implementers receive to refresh their displayed data.
 */
package com.solrifen.snjob.logic.logic.itf;

public interface INotifyListener {

	/**
	 * 通知UI更改数据
	 */
	public void notifyUI();
	
}
