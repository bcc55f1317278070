package com.solrifen.snjob;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The phone's media store under Robolectric (tests and the console): the album's pictures and the
 * recorder's sounds, each at its table's address and number (content://media/external/images/media/<n>)
 * with its file in "_data" (an address with no file has no row), and the file scan that starting the
 * camera with a file uri runs, which keeps the file uri.
 */
public class Media extends ContentProvider {

	private static final Map<Uri, String> sFiles = new HashMap<Uri, String>();

	public static void install() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** Puts a file in a table (the album's pictures, the recorded sounds) and returns its address. */
	public static Uri add(Uri table, String path) {
		Uri uri = Uri.withAppendedPath(table, String.valueOf(sFiles.size()));
		sFiles.put(uri, path);
		return uri;
	}

	/** The file of a file address or of an address in the store; null if the store has none. */
	public static String path(Uri uri) {
		return "file".equals(uri.getScheme()) ? uri.getPath() : sFiles.get(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		String path = path(uri);
		if (path != null) {
			cursor.addRow(new Object[] { path });
		}
		return cursor;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
