/*
 * Downloads files over the shared BasicHttpClient and unpacks zip archives. The static download
 * does the blocking transfer on the calling thread and reports progress through a
 * ProgressListener, which can also abort it. downLoadFile runs that on a new thread and posts its
 * callbacks and progress to the main looper. Cancelling works by generation: each downLoadFile
 * remembers mStopCount at start and stop() increments it, so downloads started before a stop abort
 * at their next chunk and send no result, while later ones run normally.
 */
package com.solrifen.snjob.component.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * 文件下载、解压
 */
public class FileManager {

	private static final String TAG = "FileManager";

	private static FileManager sInstance;

	// stop()时加一，正在进行的下载发现值变化后停止
	private volatile int mStopCount = 0;

	/** 下载回调，在主线程调用 */
	public interface downloadListener {
		public void downloading();

		public void downloadSuccess();

		public void downloadErr();
	}

	/** 下载进度 */
	interface ProgressListener {
		/** @return false 停止下载 */
		boolean onProgress(long current, long total);
	}

	public static synchronized FileManager getInstance() {
		if (sInstance == null) {
			sInstance = new FileManager();
		}
		return sInstance;
	}

	private FileManager() {
	}

	/**
	 * 停止正在进行的下载
	 */
	public void stop() {
		// Affects only downloads already started; each checks the counter after every chunk.
		mStopCount++;
	}

	/**
	 * 下载文件到 savePath/saveName
	 */
	public void downLoadFile(Context context, String url, String savePath,
			String saveName, downloadListener listener) {
		downLoadFile(context, url, savePath, saveName, null, null, listener);
	}

	/**
	 * 下载文件到 savePath/saveName，并显示进度
	 */
	public void downLoadFile(Context context, final String url, final String savePath,
			final String saveName, final ProgressBar progressBar,
			final TextView progressText, final downloadListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// Read on the calling thread before the worker starts, so any stop() issued after this
		// call cancels this download.
		final int stopCount = mStopCount;
		new Thread() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						listener.downloading();
					}
				});
				boolean success = download(url, new File(savePath, saveName),
						new ProgressListener() {
							int mLastPercent = -1;

							public boolean onProgress(long current, long total) {
								if (stopCount != mStopCount) {
									return false;
								}
								// getContentLength gives a negative value when the server sends no
								// length; no percentage is shown then, but the download continues.
								if (total > 0 && (progressBar != null || progressText != null)) {
									// 3,000 of 12,000 bytes gives 25. A post happens only when the
									// whole percent changes, so the main thread gets at most about
									// 101 updates.
									final int percent = (int) (current * 100 / total);
									if (percent != mLastPercent) {
										mLastPercent = percent;
										handler.post(new Runnable() {
											public void run() {
												if (progressBar != null) {
													progressBar.setMax(100);
													progressBar.setProgress(percent);
												}
												if (progressText != null) {
													progressText.setText(percent + "%");
												}
											}
										});
									}
								}
								return true;
							}
						});
				// A stopped download gets neither the success nor the error callback, and download
				// has already deleted its partial file.
				if (stopCount != mStopCount) {
					// 已取消
					return;
				}
				final boolean result = success;
				handler.post(new Runnable() {
					public void run() {
						if (result) {
							listener.downloadSuccess();
						} else {
							listener.downloadErr();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 下载文件(在调用线程执行)，失败或停止时删除未完成的文件
	 */
	static boolean download(String url, File file, ProgressListener progressListener) {
		boolean success = false;
		InputStream is = null;
		OutputStream os = null;
		try {
			HttpResponse response = BasicHttpClient.getHttpClient().execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			// Any status other than 200, 206 included, is a failure; consuming the body releases
			// the pooled connection for reuse.
			if (response.getStatusLine().getStatusCode() != 200) {
				entity.consumeContent();
				return false;
			}
			file.getParentFile().mkdirs();
			long total = entity.getContentLength();
			long current = 0;
			is = entity.getContent();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Set before the loop, so reaching end of stream means success; an abort or an
			// exception clears it, and the file is then deleted after the streams close.
			success = true;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				current += len;
				if (progressListener != null && !progressListener.onProgress(current, total)) {
					success = false;
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "download e--> " + e.getMessage());
			success = false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
		}
		if (!success) {
			file.delete();
		}
		return success;
	}

	/**
	 * 解压zip文件到outDir
	 */
	public static void unZipFolder(String zipFile, String outDir) throws Exception {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names resolve relative to outDir, which keeps the archive's folder layout;
				// parent folders are created for files whose directory entry has not appeared yet.
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(file);
					int len;
					// read returns -1 at the end of the current entry, not of the archive, so each
					// file gets only its own bytes.
					while ((len = zis.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
					os.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
