package com.solrifen.snjob.ui;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.util.Utility;

/** What the settings tests share: the settings screen, taps and dialogs (signing in and toasts are in AppTest). */
public abstract class SettingsTestBase extends AppTest {

	protected final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void clearHeader() {
		Utility.headerBitmap = null;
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
}
