/*
 * Schedules a one-shot wake-up alarm that, at the given wall-clock time, sends an explicit
 * broadcast to AlarmReceiver carrying the meeting id and the message text; the receiver then shows
 * the notification. The id is also the PendingIntent request code, so alarms with different ids
 * coexist and setting the same id again overwrites the earlier one.
 */
package com.solrifen.snjob.common.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 会议提醒的闹铃：到时间后广播给AlarmReceiver
 */
public class AlarmHelper {

	/** 会议提醒的广播 */
	public static final String ACTION_CONFERENCE_ALARM = "com.solrifen.snjob.CONFERENCE_ALARM";

	private Context mContext;
	private AlarmManager mAlarmManager;

	/**
	 * 每次按调用者的Context生成
	 */
	public static AlarmHelper getInstance(Context context) {
		// A new helper on each call, bound to the application context rather than to the caller's
		// context.
		return new AlarmHelper(context.getApplicationContext());
	}

	private AlarmHelper(Context context) {
		mContext = context;
		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 设置闹铃，同一id再次设置时替换原来的
	 * 
	 * @param id 会议的ID，也是PendingIntent的requestCode(取消时按它查找)
	 * @param triggerMillis 提醒时间
	 * @param message 提醒的内容
	 */
	public void openAlarm(int id, long triggerMillis, String message) {
		Intent intent = new Intent(ACTION_CONFERENCE_ALARM);
		intent.putExtra("_id", id);
		intent.putExtra(AlarmReceiver.EXTRA_MESSAGE, message);
		intent.setClass(mContext, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerMillis, pi);
	}
}
