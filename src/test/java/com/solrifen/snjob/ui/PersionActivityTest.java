/*
 * Robolectric tests of the profile screen and the text input screen it uses for edits, built on a
 * settings base that opens the settings screen and taps its rows. Each screen is opened
 * separately, so edits reach the profile through results handed over by hand with receiveResult.
 * The tests then check the shown text, toasts and the user stored on the stub server. The picture
 * tests follow the avatar path from a chooser dialog to the album or camera, then to cropping,
 * writing the picture and uploading it.
 */
package com.solrifen.snjob.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrifen.snjob.Media;
import com.solrifen.snjob.R;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.Utility;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersionActivityTest extends SettingsTestBase {

	private PersionActivity openProfile() throws Exception {
		login("zhangsan", "123456");
		PersionActivity p = open(tap(openSetting(), R.id.setting_persion_layout));
		// The profile counts as loaded once the mobile number from the server shows.
		waitFor(() -> "13800000001".equals(text(p, R.id.persion_mobile_tv)));
		return p;
	}

	private static JSONObject user(String userName) throws Exception {
		JSONArray users = StubServer.state("users");
		// The loop has no end condition: an unknown name runs past the array's end, where
		// getJSONObject throws JSONException.
		for (int i = 0;; i++) {
			if (userName.equals(users.getJSONObject(i).getString("userName"))) {
				return users.getJSONObject(i);
			}
		}
	}

	/** Types into InputActivity and taps 保存: the toast it shows, or "OK:" and the content it returns. */
	private String input(String title, String typed) throws Exception {
		InputActivity in = open(new Intent("com.solrifen.snjob.action.InputActivity").putExtra("title", title));
		((EditText) in.findViewById(R.id.input_edit)).setText(typed);
		// Toasts are cleared first so an earlier toast is not mistaken for this save's.
		ShadowToast.reset();
		in.findViewById(R.id.title_rightbtn).performClick();
		// A screen that stays open has refused the input, and its toast (null if none) is the
		// answer; a finished screen must have returned RESULT_OK with the content.
		if (!in.isFinishing()) {
			return ShadowToast.getTextOfLatestToast();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
		return "OK:" + shadowOf(in).getResultIntent().getStringExtra("content");
	}

	@Test
	public void profileShowsServerValuesAndSavesAnEditedSignature() throws Exception {
		PersionActivity p = openProfile();
		assertEquals("zhangsan@campus.example", text(p, R.id.persion_email_tv));
		assertEquals("100001", text(p, R.id.persion_qq_tv));

		Intent edit = tap(p, R.id.persion_signname_layout);
		assertEquals(InputActivity.EDIT_QIANMING, edit.getStringExtra("title"));
		InputActivity in = open(new Intent(edit));
		((EditText) in.findViewById(R.id.input_edit)).setText("好好学习 & 天天向上");
		in.findViewById(R.id.title_rightbtn).performClick();
		// The input screen's result is handed to the profile by hand. The saved signature loses
		// its spaces, "好好学习 & 天天向上" becoming "好好学习&天天向上" both on screen and on the server.
		shadowOf(p).receiveResult(edit, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		waitFor(() -> "好好学习&天天向上".equals(text(p, R.id.persion_signname_tv)));
		assertEquals("好好学习&天天向上", user("zhangsan").getString("customName"));
	}

	@Test
	public void birthdayFromTheDatePickerIsSaved() throws Exception {
		PersionActivity p = openProfile();
		p.findViewById(R.id.persion_birthday_layout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 is March, and the date shows unpadded as
		// 1995-3-5.
		picker.updateDate(1995, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1995-3-5".equals(text(p, R.id.persion_birthday_tv)));
		assertEquals("1995-3-5", user("zhangsan").getString("birthText"));
	}

	@Test
	public void avatarFromTheAlbumIsCroppedUploadedAndShownOnSettings() throws Exception {
		login("zhangsan", "123456");
		SettingActivity setting = openSetting();
		PersionActivity p = open(tap(setting, R.id.setting_persion_layout));
		p.findViewById(R.id.persion_headerimg_layout).performClick();
		// Item 1 of the chooser opens the album; the returned content address then leads to a crop
		// request.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent album = nextStarted();
		shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop returns the picture as the "data" extra. The upload stores a path under
		// files/upload/ on the server and sets the shared header bitmap.
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("头像设置成功！");
		assertNotNull(Utility.headerBitmap);
		assertTrue(user("zhangsan").getString("photo").startsWith("files/upload/"));
		ImageView header = (ImageView) setting.findViewById(R.id.setting_persion_headerimg);
		// The settings screen, still open below the profile, must show the same bitmap object once
		// it refreshes.
		waitFor(() -> ((BitmapDrawable) header.getDrawable()).getBitmap() == Utility.headerBitmap);
		assertSame(Utility.headerBitmap, ((BitmapDrawable) ((ImageView) p.findViewById(R.id.persion_headerimg)).getDrawable()).getBitmap());
	}

	@Test
	public void cameraPhotoSurvivesTheScreenBeingRebuiltAndACropWithoutPictureIsIgnored() throws Exception {
		login("zhangsan", "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Media.install();
		ActivityController<PersionActivity> c = Robolectric.buildActivity(PersionActivity.class,
				tap(openSetting(), R.id.setting_persion_layout)).setup();
		c.get().findViewById(R.id.persion_headerimg_layout).performClick();
		// Item 0 takes a photo into the file named by EXTRA_OUTPUT, which is created here as the
		// camera would.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = nextStarted();
		new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).createNewFile();
		// The activity is rebuilt before the camera returns, so the crop can start only if the
		// photo's path was kept across the rebuild.
		c.recreate();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A crop result without a "data" picture is ignored and leaves the screen open.
		shadowOf(c.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertFalse(c.get().isFinishing());
	}

	@Test
	public void aCroppedPictureThatCannotBeWrittenIsNotUploaded() throws Exception {
		PersionActivity p = openProfile();
		String photo = user("zhangsan").getString("photo");
		File dir = new File(MyConstant.PERSION_HEADERIMG_PATH);
		// The avatar folder is emptied and removed, and a plain file then takes its name, so the
		// folder cannot be created again.
		for (File old : dir.exists() ? dir.listFiles() : new File[0]) {
			old.delete();
		}
		dir.delete();
		dir.getParentFile().mkdirs();
		dir.createNewFile(); // 存储卡不可写：头像目录建不起来
		try {
			p.findViewById(R.id.persion_headerimg_layout).performClick();
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
			shadowOf(p).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
			shadowOf(p).receiveResult(nextStarted(), Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			// The failure toast shows, and the server keeps the old photo.
			assertEquals("未连接到SD卡，图片上传失败！", ShadowToast.getTextOfLatestToast());
			assertEquals(photo, user("zhangsan").getString("photo"));
		} finally {
			// Removes the blocking file so later tests can create the folder.
			dir.delete();
		}
	}

	@Test
	public void aSaveTheServerRefusesShowsItsMessageAndKeepsTheOldValue() throws Exception {
		PersionActivity p = openProfile();
		// After the reset, the server no longer knows the profile's session.
		StubServer.reset(); // 服务器重启：会话失效
		Intent edit = tap(p, R.id.persion_qq_layout);
		shadowOf(p).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", "123456"));
		waitForToast("请先登录");
		// The refused save shows the server's message, and the old QQ number stays.
		assertEquals("100001", text(p, R.id.persion_qq_tv));
	}

	@Test
	public void inputRules() throws Exception {
		// Blank input is refused. Signatures take up to 20 characters. QQ numbers are checked by
		// length: 4 digits pass, while 3 or 11 fail. Phone numbers need 11 digits, with spaces
		// dropped from the returned content. Emails need a part after the @.
		assertEquals("请输入编辑内容！", input(InputActivity.EDIT_QQ, "  "));
		String twenty = "一二三四五六七八九十一二三四五六七八九十";
		assertEquals("OK:" + twenty, input(InputActivity.EDIT_QIANMING, twenty));
		assertEquals("字数超长，请重新输入！", input(InputActivity.EDIT_QIANMING, twenty + "一"));
		assertEquals("输入QQ号码有误", input(InputActivity.EDIT_QQ, "123"));
		assertEquals("输入QQ号码有误", input(InputActivity.EDIT_QQ, "12345678901"));
		assertEquals("OK:1234", input(InputActivity.EDIT_QQ, "1234"));
		assertEquals("输入手机号码有误", input(InputActivity.EDIT_PHONE, "1380000000"));
		assertEquals("OK:13800000001", input(InputActivity.EDIT_PHONE, "138 0000 0001"));
		assertEquals("输入邮箱格式有误", input(InputActivity.EDIT_EMAIL, "zhangsan@"));
		assertEquals("OK:a.b@campus.cn", input(InputActivity.EDIT_EMAIL, "a.b@campus.cn"));
		// Only the refusal is checked here, not its message.
		assertFalse(input(InputActivity.EDIT_PHONE, "1380000000a").startsWith("OK:"));
	}
}
