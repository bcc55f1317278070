/*
 * Stand-in for the app's push client library (component.xmpp, not in the first commit): the push
 * service. Every 30 s it asks the server's push end for the messages after the last one it has
 * seen (HEAD_URL + "sid/pushService/vid/poll?since=<last id>") and posts each as a notification
 * (title, content, the icon set through ServiceManager) that opens the app.
 */
package com.solrifen.snjob.component.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.solrifen.snjob.component.http.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationService extends Service {

	private static final String TAG = "NotificationService";
	private static final long POLL_INTERVAL = 30 * 1000;

	private Thread mPollThread;

	@Override
	public void onCreate() {
		super.onCreate();
		mPollThread = new Thread("PushPoll") {
			@Override
			public void run() {
				while (!isInterrupted()) {
					try {
						poll();
					} catch (Exception e) {
						Log.e(TAG, "poll e--> " + e.getMessage());
					}
					try {
						sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		mPollThread.setDaemon(true);
		mPollThread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mPollThread.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void poll() throws Exception {
		SharedPreferences prefs = getSharedPreferences(ServiceManager.PREFS_NAME, MODE_PRIVATE);
		String lastId = prefs.getString(ServiceManager.KEY_LAST_ID, "0");
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpHelper.HEAD_URL
				+ "sid/pushService/vid/poll?since=" + lastId).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
		} finally {
			conn.disconnect();
		}
		JSONObject jsonp = new JSONObject(out.toString("UTF-8")).getJSONObject("jsonp");
		JSONArray messages = jsonp.optJSONArray("data");
		if (jsonp.optInt("code") != 1 || messages == null) {
			Log.e(TAG, "poll --> " + jsonp.optString("msg"));
			return;
		}
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			notify(message.getString("idPushmsg"), message.getString("title"), message.getString("contPushmsg"));
			prefs.edit().putString(ServiceManager.KEY_LAST_ID, message.getString("idPushmsg")).commit();
		}
	}

	private void notify(String id, String title, String content) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(getSharedPreferences(ServiceManager.PREFS_NAME, MODE_PRIVATE)
						.getInt(ServiceManager.KEY_ICON, getApplicationInfo().icon))
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.getNotification();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id.hashCode(), notification);
	}
}
