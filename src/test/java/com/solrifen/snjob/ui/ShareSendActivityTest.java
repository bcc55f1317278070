/*
 * Robolectric tests for the share-sending screen, which is opened with a picture list after a
 * sign-in through the login screen. Opening makes the screen check the Sina box from the
 * server-side binding and cache the picture as shareimg.png. The tests then bind a second platform
 * and send, send without share data, or send a text that fails. The results are read from toasts,
 * the stub server's state, each platform's preferences and whether the activity finishes.
 */
package com.solrifen.snjob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.sharesdk.framework.AbstractWeibo;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.util.MyConstant;

@RunWith(RobolectricTestRunner.class)
public class ShareSendActivityTest extends AppTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The share screen as the scenery pager starts it, with one photo, once the photo is fetched. */
	private Activity openShare() throws Exception {
		// The stub server has the Sina account bound for this user, which is why the Sina box
		// becomes checked once the screen has loaded.
		ShareSettingActivityTest.login();
		Intent intent = new Intent("com.solrifen.snjob.action.ShareSendActivity");
		ArrayList<String> picList = new ArrayList<String>();
		picList.add("files/images/cat_1.png");
		intent.putStringArrayListExtra("picList", picList);
		Activity a = open(intent);
		waitFor(() -> ((CheckBox) a.findViewById(R.id.share_to_sina)).isChecked());
		File photo = new File(MyConstant.CACHE_PHOTO_PATH, "shareimg.png");
		// Ready only when the cached image has as many bytes as the stub's source file; an
		// existence check could pass on a partly written file.
		long size = new File("stubs/server/data/files/images/cat_1.png").length();
		waitFor(() -> photo.length() == size);
		return a;
	}

	@Test
	public void shareToTwoPlatformsWithThePhotoClosesTheScreen() throws Exception {
		Activity a = openShare();
		// 腾讯微博未绑定：勾选即授权并绑定
		CheckBox qq = (CheckBox) a.findViewById(R.id.share_to_qq);
		qq.performClick();
		// Storing a token simulates the platform's authorization finishing. Its '+', '/' and '='
		// must reach the server unchanged, which is checked on the last bound entry.
		AbstractWeibo.getWeibo(ctx, "TencentWeibo").getDb().putToken("t0k+en/a=="); // 平台给的令牌可带"+"
		waitForToast("授权成功");
		assertTrue(qq.isChecked());
		// The stub's weibo state keeps an array of bindings per user, with the newest last.
		JSONArray bound = ((JSONObject) StubServer.state("weibo")).getJSONArray("zhangsan");
		assertEquals("t0k+en/a==", bound.getJSONObject(bound.length() - 1).getString("token"));

		((EditText) a.findViewById(R.id.share_to_inputbox)).setText("校园风景");
		((CheckBox) a.findViewById(R.id.share_to_download_checkbox)).setChecked(true);
		a.findViewById(R.id.title_rightbtn).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("成功分享", ShadowToast.getTextOfLatestToast());
		// Each platform's preferences record the last shared text, which is the typed text
		// followed by a fixed second line.
		for (String weibo : new String[] { "SinaWeibo", "TencentWeibo" }) {
			assertEquals("校园风景\nhttp://www.baidu.com",
					ctx.getSharedPreferences("sharesdk_" + weibo, 0).getString("lastShare", null));
		}
	}

	@Test
	public void withoutTheShareDataSharingAsksAgainAndKeepsTheScreen() throws Exception {
		// Opened with no picture list and no sign-in, so loading the share data fails and the
		// toast shows.
		Activity a = open(new Intent("com.solrifen.snjob.action.ShareSendActivity"));
		waitForToast("微博信息获取失败");
		((CheckBox) a.findViewById(R.id.share_to_sina)).setChecked(true);
		((EditText) a.findViewById(R.id.share_to_inputbox)).setText("校园风景");
		// Cleared so that the toast checked next comes from the send tap and not from opening.
		ShadowToast.reset();
		a.findViewById(R.id.title_rightbtn).performClick();
		assertEquals("微博信息获取失败", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aFailedShareShowsTheResultDialog() throws Exception {
		Activity a = openShare();
		StringBuilder text = new StringBuilder();
		// Four characters per repeat, so the loop stops at 152 characters; the test expects a send
		// of this text to fail.
		while (text.length() < 150) {
			text.append("校园风景");
		}
		((EditText) a.findViewById(R.id.share_to_inputbox)).setText(text);
		a.findViewById(R.id.title_rightbtn).performClick();
		// getLatestDialog is null until a dialog has been shown, so it is checked before its
		// button.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.sharefail_dialog_surebtn) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// In the result dialog the Sina icon uses the close drawable, which marks that platform as
		// failed.
		assertEquals(R.drawable.bt_close_normal,
				shadowOf(dialog.findViewById(R.id.sharefail_dialog_sinaicon).getBackground()).getCreatedFromResId());
		assertFalse(a.isFinishing());
	}
}
