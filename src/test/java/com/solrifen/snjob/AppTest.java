package com.solrifen.snjob;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: waiting for the app's threads and following the screens it starts. */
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

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
}
