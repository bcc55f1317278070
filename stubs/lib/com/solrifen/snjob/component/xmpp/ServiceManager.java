/*
 * Stand-in for the app's push client library (component.xmpp, not in the first commit): keeps the
 * notification icon and starts NotificationService, which takes the pushed messages from the
 * server and shows each as a notification.
 */
package com.solrifen.snjob.component.xmpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ServiceManager {

	static final String PREFS_NAME = "push_client";
	static final String KEY_ICON = "notification_icon";
	static final String KEY_LAST_ID = "last_id";

	private Context mContext;
	private SharedPreferences mPrefs;

	public ServiceManager(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setNotificationIcon(int iconId) {
		mPrefs.edit().putInt(KEY_ICON, iconId).commit();
	}

	public void startService() {
		mContext.startService(new Intent(mContext, NotificationService.class));
	}
}
