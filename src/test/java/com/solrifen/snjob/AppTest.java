package com.solrifen.snjob;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.util.ShareprefenceUtil;

/** What the tests share: waiting for the app's threads, following the screens it starts, signing in, reading texts. */
public abstract class AppTest {

	/** Runs the main looper until the condition holds (HTTP replies come back from other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Waits until the latest toast says the text. */
	public static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the next activity the app starts and returns it. */
	public static Intent waitForNextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** The screen class that answers an intent, as the system would resolve it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> Class<T> resolve(Intent intent) throws Exception {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				throw new ClassNotFoundException("no screen answers " + intent.getAction());
			}
			name = info.activityInfo.name;
		}
		return (Class<T>) Class.forName(name);
	}

	/** Builds and shows the screen that answers an intent. */
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> c = resolve(intent);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Signs in on the server through the app's HttpTask (its session cookie), as the app's login request does, and
	 * keeps the user as the login screen does.
	 */
	public static void login(String userName, String passWord) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("passWord", passWord);
		final String[] reply = new String[1];
		new HttpTask().start(new RequestObject(ctx, HttpHelper.LOGIN_URL, params), FusionCode.REQUEST_LOGIN,
				HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
					public void doHttpResponse(String json) {
						reply[0] = json;
					}

					public void onError(String err) {
						reply[0] = err;
					}
				});
		waitFor(() -> reply[0] != null);
		ShareprefenceUtil.setLoginPassword(ctx, passWord);
		ShareprefenceUtil.setUserName(ctx, userName);
		ShareprefenceUtil.setUser(ctx, userName);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A text of row n of a list, as its adapter draws the row. */
	public static String rowText(ListView list, int row, int id) {
		return text(list.getAdapter().getView(row, null, list), id);
	}

	/** Waits until the list on the screen has rows and returns it. */
	public static ListView waitForRows(Activity a, int listId) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}
}
