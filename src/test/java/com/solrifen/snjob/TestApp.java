package com.solrifen.snjob;

import java.lang.reflect.Field;

import stubserver.StubServer;

import android.support.v4.content.LocalBroadcastManager;

import com.solrifen.snjob.component.http.BasicHttpClient;

import com.solrifen.snjob.util.MainApplication;
import com.solrifen.snjob.util.ShareprefenceUtil;

/**
 * The application under Robolectric (tests and the console): starts the server stand-in with its
 * seed data and saves its address as the server address, before the app's own start reads it.
 */
public class TestApp extends MainApplication {

	/** The app's singletons keep the context of the test that made them: each test starts anew. */
	private static final String[] SINGLETONS = { "logic.logic.LogicBuilder", "framework.ui.MCActivityManager",
			"logic.adapter.db.ApplistDBManager", "logic.adapter.db.WallpaperDBManager",
			"component.http.AppMarketDownloadManager", "component.http.FileManager", "app.contact.db.ContactDbAdapter",
			"app.contact.db.ContactDetailDbAdapter", "app.contact.db.ContactDpmDbAdapter" };

	@Override
	public void onCreate() {
		for (String name : SINGLETONS) {
			try {
				Field f = Class.forName("com.solrifen.snjob." + name).getDeclaredField("sInstance");
				f.setAccessible(true);
				f.set(null, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		try {
			// So is the support library's broadcast manager, with the receivers of that test's screens.
			Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		BasicHttpClient.clearHttpClient();
		String url = StubServer.start();
		StubServer.reset();
		ShareprefenceUtil.setHttpURL(this, url);
		super.onCreate();
	}
}
