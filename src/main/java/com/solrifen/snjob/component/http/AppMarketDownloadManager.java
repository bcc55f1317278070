/*
 * Process-wide singleton that runs each app package download on its own thread and tracks which
 * app objects are in progress, so callers can check appIsloading before starting another. The
 * object is added before the thread starts and removed before the success or error callback, both
 * under the instance lock. The callbacks run on the download thread.
 */
package com.solrifen.snjob.component.http;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用包下载管理：记录正在下载的应用
 */
public class AppMarketDownloadManager {

	private static final String TAG = "AppMarketDownloadManager";

	private static AppMarketDownloadManager sInstance;

	// 正在下载的应用
	private List<Object> mLoadingList = new ArrayList<Object>();

	/** 下载回调，在下载线程调用 */
	public interface DownloadAppListener {
		public void beginDownload();

		public void downloading();

		/**
		 * @param successFileName savePath下的文件名
		 * @param obj 开始下载时传入的应用
		 */
		public void downloadSuccess(String successFileName, Object obj);

		public void downloadErr(String errMsg);
	}

	public static synchronized AppMarketDownloadManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppMarketDownloadManager();
		}
		return sInstance;
	}

	private AppMarketDownloadManager() {
	}

	/**
	 * 应用是否正在下载
	 */
	public synchronized boolean appIsloading(Object appEntity) {
		// contains() uses equals, so an equal but distinct entity also counts as loading.
		return mLoadingList.contains(appEntity);
	}

	/**
	 * 开启线程下载应用包到 savePath/fileName
	 */
	public void startThread(final String url, final String appName, final String savePath,
			final String fileName, final Object entity, final DownloadAppListener listener) {
		synchronized (this) {
			mLoadingList.add(entity);
		}
		new Thread() {
			@Override
			public void run() {
				Log.d(TAG, "download " + appName + " : " + url);
				listener.beginDownload();
				listener.downloading();
				// With no progress listener nothing can abort the transfer except a failure, and
				// FileManager.download deletes a failed file.
				boolean success = FileManager.download(url, new File(savePath, fileName), null);
				synchronized (AppMarketDownloadManager.this) {
					mLoadingList.remove(entity);
				}
				if (success) {
					listener.downloadSuccess(fileName, entity);
				} else {
					listener.downloadErr(appName + "下载失败，请检查网络设置");
				}
			}
		}.start();
	}
}
