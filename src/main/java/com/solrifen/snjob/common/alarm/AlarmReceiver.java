/*
 * Turns a fired meeting alarm into a status-bar notification with the default sound, vibration and
 * lights. Tapping it opens the app's launch activity, and the notification then clears itself.
 */
package com.solrifen.snjob.common.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrifen.snjob.R;

/**
 * 会议提醒：闹铃到时间后以通知(声音、振动)提醒用户
 */
public class AlarmReceiver extends BroadcastReceiver {

	/** 提醒的内容 */
	public static final String EXTRA_MESSAGE = "message";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The id set by AlarmHelper is reused as the notification id and as the request code of
		// the PendingIntent, so a second alarm with the same id replaces the notification already
		// shown; a missing extra falls back to 0.
		int id = intent.getIntExtra("_id", 0);
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, launch, 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle("会议提醒")
				.setContentText(message)
				.setTicker(message)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.getNotification();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}
}
