/*
 * Provides a lazily created single instance, built under the class lock. It has no state or
 * behaviour beyond that.
 */
package com.solrifen.snjob.ui.theme;

/**
 * 默认皮肤("0")的资源控制
 */
public class BaseResourceController {

	private static BaseResourceController sInstance;

	public static synchronized BaseResourceController getInstance() {
		if (sInstance == null) {
			sInstance = new BaseResourceController();
		}
		return sInstance;
	}

	private BaseResourceController() {
	}
}
