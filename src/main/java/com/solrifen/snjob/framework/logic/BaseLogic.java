/*
 * Fans results from a logic object out to every registered UI Handler. Each handler gets its own
 * Message per send, delivered on that handler's thread.
 */
package com.solrifen.snjob.framework.logic;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logic基类：通过各界面注册的Handler把结果发送到界面(主线程)
 */
public abstract class BaseLogic {

	// 各界面的Handler，界面创建时加入，销毁时移除
	private List<Handler> mHandlerList = new CopyOnWriteArrayList<Handler>();

	/**
	 * Duplicates are ignored, so registering the same handler twice still gives one message per
	 * send.
	 */
	public void addHandler(Handler handler) {
		if (!mHandlerList.contains(handler)) {
			mHandlerList.add(handler);
		}
	}

	public void removeHandler(Handler handler) {
		mHandlerList.remove(handler);
	}

	/**
	 * 发送消息到每个已注册的界面，可在任意线程调用
	 * 
	 * @param what 消息类型
	 * @param obj 消息内容
	 */
	protected void sendMessage(int what, Object obj) {
		// The copy-on-write list iterates over a snapshot, so adding or removing handlers from
		// another thread during a send cannot throw.
		for (Handler handler : mHandlerList) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}
}
