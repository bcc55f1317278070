/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), the older modified
 * version the app was built against (displayImage(uri, imageView, stubRes[, options | listener]),
 * stubRes -1 = none). Loads http(s)://, file:// and assets:// URIs on background threads, shows
 * the stub image meanwhile, sets the ImageView and calls the listener on the main thread, keeps
 * the images of calls whose options ask for caching in memory.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {

	private static ImageLoader instance;

	private Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, Bitmap> mMemoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/** 每个ImageView当前要显示的地址 */
	private final Map<ImageView, String> mViewUris = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** 每次调用都换用新的配置（其Context用于读取assets） */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		mContext = configuration.context;
	}

	/** 清空内存中缓存的图片 */
	public void clearMemoryCache() {
		mMemoryCache.clear();
	}

	public void displayImage(String uri, ImageView imageView, int stubRes) {
		displayImage(uri, imageView, stubRes, null, null);
	}

	public void displayImage(String uri, ImageView imageView, int stubRes, DisplayImageOptions options) {
		displayImage(uri, imageView, stubRes, options, null);
	}

	public void displayImage(String uri, ImageView imageView, int stubRes, ImageLoadingListener listener) {
		displayImage(uri, imageView, stubRes, null, listener);
	}

	private void displayImage(final String uri, final ImageView imageView, int stubRes,
			DisplayImageOptions options, final ImageLoadingListener listener) {
		mViewUris.put(imageView, uri);
		if (listener != null) {
			listener.onLoadingStarted();
		}
		Bitmap cached = mMemoryCache.get(uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (listener != null) {
				listener.onLoadingComplete(cached);
			}
			return;
		}
		if (stubRes != -1) {
			imageView.setImageResource(stubRes);
		}
		final boolean cache = options != null && (options.cacheInMemory || options.cacheOnDisc);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				FailReason failReason = null;
				try {
					bitmap = load(uri);
					if (bitmap == null) {
						failReason = FailReason.DECODING_ERROR;
					} else if (cache) {
						mMemoryCache.put(uri, bitmap);
					}
				} catch (IOException e) {
					failReason = FailReason.IO_ERROR;
				}
				final Bitmap result = bitmap;
				final FailReason reason = failReason;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(mViewUris.get(imageView))) {
							if (listener != null) {
								listener.onLoadingCancelled();
							}
						} else if (result != null) {
							mViewUris.remove(imageView);
							imageView.setImageBitmap(result);
							if (listener != null) {
								listener.onLoadingComplete(result);
							}
						} else {
							mViewUris.remove(imageView);
							if (listener != null) {
								listener.onLoadingFailed(reason);
							}
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri) throws IOException {
		InputStream in;
		HttpURLConnection conn = null;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			in = conn.getInputStream();
		} else if (uri.startsWith("file://")) {
			in = new FileInputStream(uri.substring("file://".length()));
		} else if (uri.startsWith("assets://")) {
			in = mContext.getAssets().open(uri.substring("assets://".length()));
		} else {
			throw new IOException("不支持的地址: " + uri);
		}
		try {
			// Decodes the whole image at full size, unlike Universal Image Loader, which samples
			// the image down toward the size of the target ImageView while decoding.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
