/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, 2.x API): the listener BMapManager.init takes
 * for network and key errors. The stand-in needs neither network nor key, so it is never called.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
