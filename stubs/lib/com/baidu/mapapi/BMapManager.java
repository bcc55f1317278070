/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, 2.x API): the map engine the application
 * creates once and the map classes are started with. The stand-in engine draws nothing and needs
 * no key; it only keeps whether it has been inited and started.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private boolean mInited = false;
	private boolean mStarted = false;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		mInited = true;
		return true;
	}

	public boolean start() {
		mStarted = mInited;
		return mStarted;
	}

	public boolean stop() {
		mStarted = false;
		return true;
	}

	public void destroy() {
		mStarted = false;
		mInited = false;
	}
}
