/*
 * Stand-in for the Baidu location SDK (com.baidu.location, old locSDK API): the location client.
 * It hands on Android's LocationManager last known fix (GPS provider, else network provider), so
 * the position is set through the platform. Results go to the listeners on the main thread; no
 * fix gives null. As in the SDK, requests closer than one second apart wait until the second is
 * over, and a scan span of 1000 ms or more repeats the location while started.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static final long MIN_REQUEST_INTERVAL = 1000;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;
	private long mLastDelivery = -MIN_REQUEST_INTERVAL;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			mLastDelivery = SystemClock.elapsedRealtime();
			BDLocation location = getLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			if (mStarted && mOption.mScanSpan >= 1000) {
				mDeliver.run();
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			if (mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(mScan, mOption.mScanSpan);
			}
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
		mHandler.removeCallbacks(mDeliver);
	}

	/**
	 * 请求一次定位
	 * @return 0 已请求；1 未start()
	 */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.removeCallbacks(mDeliver);
		long wait = mLastDelivery + MIN_REQUEST_INTERVAL - SystemClock.elapsedRealtime();
		mHandler.postDelayed(mDeliver, wait > 0 ? wait : 0);
		return 0;
	}

	private BDLocation getLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return null;
		}
		String city = null;
		if ("all".equals(mOption.mAddrType)) {
			try {
				List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
						.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
				}
			} catch (Exception e) {
				// 无法反查地址时不带城市名
			}
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), city);
	}
}
