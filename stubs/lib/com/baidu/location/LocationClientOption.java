/*
 * Stand-in for the Baidu location SDK (com.baidu.location, old locSDK API): options of a
 * LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {

	String mAddrType = "";
	int mScanSpan = 0;

	/** "all"：结果带地址信息 */
	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
	}

	public void disableCache(boolean disableCache) {
	}

	/** 大于等于1000毫秒时，start()后按此间隔反复定位 */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
