/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), the older modified
 * version the app was built against: the listener of one displayImage call. All calls come on the
 * main thread.
 */
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;

public interface ImageLoadingListener {

	void onLoadingStarted();

	void onLoadingFailed(FailReason failReason);

	void onLoadingComplete(Bitmap loadedImage);

	/** 该ImageView已改为显示另一张图片 */
	void onLoadingCancelled();
}
