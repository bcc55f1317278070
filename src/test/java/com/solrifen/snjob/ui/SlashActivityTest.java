/*
 * Robolectric tests for the splash screen, which decides the next screen from the saved
 * credentials. Without credentials the user becomes guest and home opens; saved valid credentials
 * sign in; a wrong password opens login. The splash also caches its background image, storing its
 * path and then its time, and on the next start it shows the cached image while fetching a newer
 * one. Finishing the splash early must start nothing.
 */
package com.solrifen.snjob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.util.ShareprefenceUtil;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SlashActivityTest extends AppTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private Intent startAndWait() throws Exception {
		// setup runs create, start and resume; the helper then returns the intent that the splash
		// starts.
		Robolectric.buildActivity(SlashActivity.class).setup();
		return waitForNextStarted();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void guestStartOpensHomeAndStoresTheSplashBackground() throws Exception {
		// A user is stored but no login credentials, so the start must reset the user to guest.
		ShareprefenceUtil.setUser(ctx, "zhangsan");
		Intent next = startAndWait();
		assertEquals("com.solrifen.snjob.action.Enter_HomeActivity", next.getAction());
		assertEquals("guest", ShareprefenceUtil.getUser(ctx));
		assertEquals("游客", ShareprefenceUtil.getUserName(ctx));
		// 先存路径，后存时间
		waitFor(() -> ShareprefenceUtil.getSlashBgPath(ctx) != null && ShareprefenceUtil.getSlashBgTime(ctx) != null);
		assertTrue(new File(ShareprefenceUtil.getSlashBgPath(ctx)).isFile());
		Bitmap stored = BitmapFactory.decodeFile(ShareprefenceUtil.getSlashBgPath(ctx));
		// 下次启动：显示保存的背景，服务器换了更新的背景
		StubServer.<JSONObject>state("slash").put("time", "2013-10-01 08:00:00");
		SlashActivity again = Robolectric.buildActivity(SlashActivity.class).setup().get();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) again.findViewById(R.id.slash_img)).getDrawable();
		assertTrue(shown.getBitmap().sameAs(stored));
		// The second start must move on as well before its background update is checked.
		waitForNextStarted();
		waitFor(() -> "2013-10-01 08:00:00".equals(ShareprefenceUtil.getSlashBgTime(ctx)));
	}

	@Test
	public void leavingTheSplashBeforeItsThreeSecondsOpensNoHome() throws Exception {
		// Finished right away; sleeping 3.5 seconds and then idling the main looper lets any
		// delayed start run, yet none may appear.
		Robolectric.buildActivity(SlashActivity.class).setup().get().finish();
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted());
	}

	@Test
	public void savedLoginLogsInAutomatically() throws Exception {
		ShareprefenceUtil.setLoginUserName(ctx, "zhangsan");
		ShareprefenceUtil.setLoginPassword(ctx, "123456");
		Intent next = startAndWait();
		assertEquals("com.solrifen.snjob.action.Enter_HomeActivity", next.getAction());
		assertEquals("zhangsan", ShareprefenceUtil.getUser(ctx));
	}

	@Test
	public void wrongSavedPasswordOpensTheLoginScreen() throws Exception {
		ShareprefenceUtil.setLoginUserName(ctx, "zhangsan");
		// A rejected saved password leads to the login screen, and the user stays guest.
		ShareprefenceUtil.setLoginPassword(ctx, "wrong");
		Intent next = startAndWait();
		assertEquals("com.solrifen.snjob.action.LoginActivity", next.getAction());
		assertEquals("guest", ShareprefenceUtil.getUser(ctx));
	}
}
