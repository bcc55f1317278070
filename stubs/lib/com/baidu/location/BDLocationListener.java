/*
 * Stand-in for the Baidu location SDK (com.baidu.location, old locSDK API): the receiver of
 * location results. Calls come on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** location为null表示没有取得位置 */
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
