/*
 * Tracks open activities in a process-wide list so they can all be finished at once. The single
 * instance is created lazily inside a synchronized getter.
 */
package com.solrifen.snjob.framework.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的界面，用于退出程序或回到首页
 */
public class MCActivityManager {

	private static MCActivityManager sInstance;

	private List<Activity> mActivityList = new ArrayList<Activity>();

	public static synchronized MCActivityManager getInstance() {
		if (sInstance == null) {
			sInstance = new MCActivityManager();
		}
		return sInstance;
	}

	private MCActivityManager() {
	}

	public void addActivity(Activity activity) {
		// Duplicates are skipped, so each activity appears at most once.
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * 关闭所有界面
	 */
	public void clearActivities() {
		// finish()会调用removeActivity，所以遍历副本
		List<Activity> list = new ArrayList<Activity>(mActivityList);
		for (Activity activity : list) {
			activity.finish();
		}
		// Clearing after the loop leaves the list empty even for activities that never remove
		// themselves.
		mActivityList.clear();
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		// Does exactly what clearActivities does and nothing more.
		clearActivities();
	}
}
