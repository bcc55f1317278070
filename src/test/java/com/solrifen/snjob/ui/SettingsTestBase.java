package com.solrifen.snjob.ui;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

/** What the settings tests share: a logged-in user, the settings screen, dialogs and toasts. */
public abstract class SettingsTestBase extends AppTest {

	protected final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void clearHeader() {
		Utility.headerBitmap = null;
	}

	/** Logs in on the server through the app's HttpTask (its session cookie) and saves the user as the app does. */
	protected void login(String userName, String passWord) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("passWord", passWord);
		final String[] reply = new String[1];
		new HttpTask().start(new RequestObject(ctx, HttpHelper.LOGIN_URL, params), 1048586, HttpTask.REQUEST_TYPE_GET,
				new IHttpResponseListener() {
					public void doHttpResponse(String json) {
						reply[0] = json;
					}

					public void onError(String err) {
						reply[0] = err;
					}
				});
		waitFor(() -> reply[0] != null);
		ShareprefenceUtil.setUser(ctx, userName);
		ShareprefenceUtil.setLoginPassword(ctx, passWord);
	}

	protected SettingActivity openSetting() throws Exception {
		return open(new Intent("com.solrifen.snjob.action.SettingActivity"));
	}

	/** Taps a view of the screen and returns the screen it asks for (null if none). */
	protected Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return nextStarted();
	}

	/** Confirms the custom dialog on top. */
	protected void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
	}

	protected void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
