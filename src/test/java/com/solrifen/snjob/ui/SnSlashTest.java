/*
 * Robolectric tests for the H5 launcher, which makes sure the bundled page package is unpacked
 * under JS_ZIP_PATH. It compares the stored version name with the server's and downloads a newer
 * package, then opens DetailActivity with the login page and the home flag. The version is stored
 * only after a successful download, so a failed one is tried again. running and serverApp come
 * from HomeActivityTest.
 */
package com.solrifen.snjob.ui;

import static com.solrifen.snjob.ui.HomeActivityTest.running;
import static com.solrifen.snjob.ui.HomeActivityTest.serverApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;

/** The H5 launcher: keeps the "91job" app current and opens its login page. */
@RunWith(RobolectricTestRunner.class)
public class SnSlashTest extends AppTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The packaged zip under JS_ZIP_PATH; deleting it forces a copy, and its absence afterwards
	 * shows that nothing was downloaded.
	 */
	private final File zip = new File(MyConstant.JS_ZIP_PATH, "就业信息");

	private Intent startAndWait() throws Exception {
		Robolectric.buildActivity(SnSlash.class).setup();
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			// Each poll advances the main looper by 500 ms, so delayed posts from the launcher get
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return (next[0] = nextStarted()) != null;
		});
		assertEquals(DetailActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("file://" + MyConstant.JS_ZIP_PATH + "/91job/login.html", next[0].getStringExtra("html"));
		assertEquals("home", next[0].getStringExtra("homeflag"));
		return next[0];
	}

	private String version() {
		// The version stored after a download, or "" if none has been stored.
		return ctx.getSharedPreferences("versionName", Context.MODE_PRIVATE).getString("versionName", "");
	}

	@Test
	public void firstStartCopiesDownloadsAndOpensTheLoginPage() throws Exception {
		// Deleted to force the first-start copy of the pages shipped with the app.
		zip.delete();
		startAndWait();
		assertTrue(ShareprefenceUtil.getJSStatus(ctx));
		assertEquals("1.0", version());
		// 服务器上的版本替换了程序自带的页面
		String login = new String(Files.readAllBytes(new File(MyConstant.JS_ZIP_PATH, "91job/login.html").toPath()), "UTF-8");
		assertTrue(login.contains("招聘信息与就业服务"));
		// The launcher must finish itself after starting the page.
		waitFor(() -> !running(SnSlash.class));
	}

	@Test
	public void brokenDownloadOpensThePagesOnHandAndIsTriedAgainNextStart() throws Exception {
		// The server's zip path points at a PNG, so unpacking fails; the version stays unstored
		// and the pages on hand still open.
		serverApp("0030").put("zipPath", "files/images/app_0030.png");
		startAndWait();
		assertEquals("", version());
	}

	@Test
	public void upToDateStartOpensTheStoredPagesWithoutDownloading() throws Exception {
		// A true JS status and a stored version equal to the server's 1.0 mean no download; the
		// deleted zip must stay absent.
		ShareprefenceUtil.setJSStatus(ctx, true);
		ctx.getSharedPreferences("versionName", Context.MODE_PRIVATE).edit().putString("versionName", "1.0").commit();
		zip.delete();
		startAndWait();
		assertFalse(zip.exists());
		assertEquals("1.0", version());
	}
}
