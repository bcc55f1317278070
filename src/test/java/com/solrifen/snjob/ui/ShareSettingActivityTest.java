/*
 * Robolectric tests for the share-binding screen, which labels each platform's button as unbind
 * when it is bound and as bind otherwise. Binding authorizes through ShareSDK and stores the token
 * on the stub server; clearing the local accounts and reopening must restore bindings from the
 * server. Unbinding after the confirm dialog removes the account both on the device and on the
 * server. login is also used by ShareSendActivityTest.
 */
package com.solrifen.snjob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.AbstractWeibo;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;

@RunWith(RobolectricTestRunner.class)
public class ShareSettingActivityTest extends AppTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** zhangsan logs in through the login screen (his Sina account is bound on the server). */
	static void login() throws Exception {
		// Signs in through the form so the session is set up as for a real user;
		// waitForNextStarted returns once login moves on.
		Activity login = open(new Intent("com.solrifen.snjob.action.LoginActivity"));
		((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		waitForNextStarted();
	}

	private static Button button(Activity a, int id) {
		return (Button) a.findViewById(id);
	}

	/** Opens the screen and waits for the bound state from the server. */
	private static Activity openSetting() throws Exception {
		Activity a = open(new Intent("com.solrifen.snjob.action.ShareSettingActivity"));
		// Button labels start empty; a non-empty Renren label is taken as the sign that the bound
		// states have arrived.
		waitFor(() -> button(a, R.id.share_renrenbtn).getText().length() > 0);
		return a;
	}

	@Test
	public void bindAuthorizesAndIsKeptOnTheServer() throws Exception {
		login();
		Activity a = openSetting();
		assertEquals("解除绑定", button(a, R.id.share_sinabtn).getText().toString());
		assertEquals("绑定", button(a, R.id.share_qqbtn).getText().toString());

		button(a, R.id.share_qqbtn).performClick();
		// The token simulates authorization finishing, and its '+' must survive the round trip.
		AbstractWeibo.getWeibo(ctx, "TencentWeibo").getDb().putToken("t0k+en/a=="); // 平台给的令牌可带"+"
		waitFor(() -> "解除绑定".equals(button(a, R.id.share_qqbtn).getText().toString()));
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		// Kept so that the value restored from the server can be compared with it.
		String token = AbstractWeibo.getWeibo(ctx, "TencentWeibo").getDb().getToken();

		// 本机账号清掉(如退出登录)后，服务器上的绑定又带回来
		for (AbstractWeibo weibo : AbstractWeibo.getWeiboList(ctx)) {
			// Removing every local account leaves the server as the only source, so the reopened
			// screen must restore Sina and Tencent with the same token.
			weibo.removeAccount();
		}
		Activity again = openSetting();
		assertEquals("解除绑定", button(again, R.id.share_qqbtn).getText().toString());
		assertEquals("解除绑定", button(again, R.id.share_sinabtn).getText().toString());
		assertEquals("绑定", button(again, R.id.share_renrenbtn).getText().toString());
		assertEquals(token, AbstractWeibo.getWeibo(ctx, "TencentWeibo").getDb().getToken());
	}

	@Test
	public void unbindAfterConfirmRemovesTheAccountHereAndOnTheServer() throws Exception {
		login();
		Activity a = openSetting();
		button(a, R.id.share_sinabtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_surebtn).performClick();
		waitFor(() -> "绑定".equals(button(a, R.id.share_sinabtn).getText().toString()));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		// The local account is invalidated; reopening the screen then checks that the server no
		// longer returns the binding either.
		assertFalse(AbstractWeibo.getWeibo(ctx, "SinaWeibo").isValid());

		Activity again = openSetting();
		assertEquals("绑定", button(again, R.id.share_sinabtn).getText().toString());
	}
}
