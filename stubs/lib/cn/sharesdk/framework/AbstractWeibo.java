/*
 * Stand-in for ShareSDK (cn.sharesdk, old AbstractWeibo API): one share platform. The stand-in is
 * its own sign-in service: authorize() signs in at once with a token it makes, kept in the
 * platform's WeiboDb; share() posts with the kept account (the post is kept in the WeiboDb) and
 * fails without a valid one or with a text longer than the platforms take (140 characters).
 * Results go to the WeiboActionListener on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public abstract class AbstractWeibo {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;
	/** 授权有效期：30天（秒） */
	private static final long EXPIRES_IN = 30L * 24 * 3600;
	/** 一条分享最多的字数 */
	private static final int MAX_TEXT = 140;

	private final WeiboDb mDb;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private WeiboActionListener mListener;

	protected AbstractWeibo(Context context) {
		mDb = new WeiboDb(context.getApplicationContext(), getClass().getSimpleName());
	}

	/** 账号都保存在各平台的WeiboDb中，无需启动 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static AbstractWeibo[] getWeiboList(Context context) {
		return new AbstractWeibo[] { new SinaWeibo(context), new TencentWeibo(context), new Renren(context) };
	}

	/** @param weiboName 平台类名，如"SinaWeibo"；不认识的名字返回null */
	public static AbstractWeibo getWeibo(Context context, String weiboName) {
		for (AbstractWeibo weibo : getWeiboList(context)) {
			if (weibo.getClass().getSimpleName().equals(weiboName)) {
				return weibo;
			}
		}
		return null;
	}

	public WeiboDb getDb() {
		return mDb;
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		mListener = listener;
	}

	/** 已授权且未过期 */
	public boolean isValid() {
		String token = mDb.getToken();
		return token != null && token.length() > 0
				&& (mDb.getExpiresIn() == 0 || mDb.getExpiresTime() > System.currentTimeMillis());
	}

	public void authorize() {
		String weiboId = String.valueOf(100000000 + new Random().nextInt(900000000));
		mDb.putToken(UUID.randomUUID().toString().replace("-", ""));
		mDb.putTokenSecret(UUID.randomUUID().toString().replace("-", ""));
		mDb.putWeiboId(weiboId);
		mDb.putWeiboNname(getClass().getSimpleName() + "_" + weiboId);
		mDb.putExpiresIn(EXPIRES_IN);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", weiboId);
		complete(ACTION_AUTHORIZING, res);
	}

	public void removeAccount() {
		mDb.removeAccount();
	}

	public void share(ShareParams params) {
		if (!isValid()) {
			error(ACTION_SHARE, new Throwable("未授权或授权已过期"));
		} else if (params.text != null && params.text.length() > MAX_TEXT) {
			error(ACTION_SHARE, new Throwable("文字超过" + MAX_TEXT + "字"));
		} else if (params.imagePath != null && !new File(params.imagePath).isFile()) {
			error(ACTION_SHARE, new Throwable("图片不存在: " + params.imagePath));
		} else {
			mDb.putShare(params.text);
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", mDb.getWeiboId() + "_" + mDb.getShareCount());
			complete(ACTION_SHARE, res);
		}
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onComplete(AbstractWeibo.this, action, res);
				}
			}
		});
	}

	private void error(final int action, final Throwable t) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onError(AbstractWeibo.this, action, t);
				}
			}
		});
	}

	/** 分享内容 */
	public static class ShareParams {
		public String text;
		/** 本地图片文件 */
		public String imagePath;
	}
}
