/*
 * Maps interface class names to a single logic instance each, and spreads a UI handler's
 * registration across all of them.
 */
package com.solrifen.snjob.framework.logic;

import android.os.Handler;

import java.util.HashMap;

/**
 * 保存接口与Logic实现的对应关系，每个接口一个实例
 */
public abstract class BaseLogicBuilder {

	private HashMap<String, BaseLogic> mLogicCache = new HashMap<String, BaseLogic>();

	protected void registerLogic(Class<?> interfaceClass, BaseLogic logic) {
		// Keyed by the class name; registering the same interface again replaces the earlier
		// instance.
		mLogicCache.put(interfaceClass.getName(), logic);
	}

	/**
	 * 根据接口获取Logic实例
	 */
	public Object getLogicByInterface(Class<?> interfaceClass) {
		// Returns null for an interface that was never registered; callers cast the result to the
		// interface themselves.
		return mLogicCache.get(interfaceClass.getName());
	}

	/**
	 * 界面的Handler注册到所有Logic
	 */
	public void addHandlerToAllLogics(Handler handler) {
		// Only logics registered before this call receive the handler.
		for (BaseLogic logic : mLogicCache.values()) {
			logic.addHandler(handler);
		}
	}

	public void removeHandlerToAllLogics(Handler handler) {
		for (BaseLogic logic : mLogicCache.values()) {
			logic.removeHandler(handler);
		}
	}
}
