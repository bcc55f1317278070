/*
 * Robolectric tests of the login screen against the stub server's accounts. A helper opens the
 * screen, fills in the name and password fields and taps login. Each test then checks the started
 * intent, the toast and what ShareprefenceUtil stores.
 */
package com.solrifen.snjob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.util.ShareprefenceUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

	/**
	 * Shared preferences are read through the application context.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	private Activity loginOnScreen(String name, String pwd) throws Exception {
		Activity login = open(new Intent("com.solrifen.snjob.action.LoginActivity"));
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void loginOpensHomeAndIsKeptForTheNextStart() throws Exception {
		Activity login = loginOnScreen("zhangsan", "123456");
		// A successful login starts the entry action, closes the login screen and stores the name
		// both as the current user and as the user name.
		assertEquals("com.solrifen.snjob.action.Enter_HomeActivity", waitForNextStarted().getAction());
		assertTrue(login.isFinishing());
		assertEquals("zhangsan", ShareprefenceUtil.getUser(ctx));
		assertEquals("zhangsan", ShareprefenceUtil.getUserName(ctx));

		// 下次启动自动登录
		Robolectric.buildActivity(SlashActivity.class).setup();
		assertEquals("com.solrifen.snjob.action.Enter_HomeActivity", waitForNextStarted().getAction());
		assertEquals("zhangsan", ShareprefenceUtil.getUser(ctx));
	}

	@Test
	public void wrongPasswordShowsTheMessageAndStays() throws Exception {
		Activity login = loginOnScreen("zhangsan", "654321");
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		// A refused login starts nothing, stores no login name and leaves the current user as
		// "guest".
		assertNull(nextStarted());
		assertNull(ShareprefenceUtil.getLoginUserName(ctx));
		assertEquals("guest", ShareprefenceUtil.getUser(ctx));
	}

	@Test
	public void emptyPasswordIsRefused() throws Exception {
		Activity login = loginOnScreen("zhangsan", "");
		// The toast is read without waiting, so empty fields are refused before any request goes
		// out.
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
