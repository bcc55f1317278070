/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, 2.x API): the map engine the application
 * creates once and the map classes are started with. The stand-in engine draws nothing and needs
 * no key.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}
}
