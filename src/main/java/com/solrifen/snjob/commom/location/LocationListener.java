/*
 * Abstract adapter for BDLocationListener that re-declares both location callbacks abstract, so
 * subclasses must implement each one.
 */
package com.solrifen.snjob.commom.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public abstract class LocationListener implements BDLocationListener {

    public abstract void onReceiveLocation(BDLocation bdLocation);

    public abstract void onReceivePoi(BDLocation bdLocation);
}
