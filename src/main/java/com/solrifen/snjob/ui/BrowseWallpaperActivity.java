/*
 * Shows one wallpaper from the network and saves it locally on request. The wallpaper is chosen by
 * an index extra into ChangebgGridViewAdapter's shared mInputList. initView loads the image
 * through ImageLoader and keeps the bitmap once loading completes. The title's right button writes
 * that bitmap to the SD card as <idFile>.png and stores the entity in the wallpaper database with
 * fromHttp false. It then broadcasts ChangebgActivity's download action and closes. onDestroy
 * recycles the kept bitmap.
 */
package com.solrifen.snjob.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.solrifen.snjob.R;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.adapter.db.WallpaperDBManager;
import com.solrifen.snjob.model.WallpaperEntity;
import com.solrifen.snjob.ui.adapter.ChangebgGridViewAdapter;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.Utility;

public class BrowseWallpaperActivity extends BasicActivity {
	private static final String TAG = "BrowseWallpaperActivity";

	private ImageView photoIV;
	private LinearLayout bottomLayout;

	// 图片加载器
	private ImageLoader imgLoader;

	private Bitmap mBitmap;
	/**
	 * Set before saving, so a second tap shows the toast but does not write the file or database
	 * row again.
	 */
	private boolean isLoaded = false;
	private String name = "";

	private WallpaperEntity wallPaper;

	private WallpaperDBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.uploadphoto);

		// 初始化图片加载器
		imgLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		imgLoader.init(config);

		// 初始化数据库
		dbManager = WallpaperDBManager.getInstance(this);

		name = getIntent().getStringExtra("name");

		// -1 means the extra is absent, and then wallPaper stays null. Any other index must be
		// valid in mInputList at the moment this runs.
		int index = getIntent().getIntExtra("wallPaperIndex", -1);
		if (index != -1) {
			wallPaper = ChangebgGridViewAdapter.getInstance().mInputList
					.get(index);
		}

		// 查找视图
		findView();

		// 初始化视图
		initView();
	}

	/**
	 * 查找视图
	 * */
	private void findView() {
		// Falls back to the title 未命名 when the name is null or only whitespace, e.g. "  ".
		initTitle((null == name || name.trim().equals("")) ? "未命名" : name, "下载",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// mBitmap is set only in onLoadingComplete, so a tap before the image
						// finishes loading, or after a failed load, reports an invalid image.
						if (null != mBitmap) {
							Toast.makeText(BrowseWallpaperActivity.this,
									"壁纸已下载至本地", Toast.LENGTH_LONG).show();

							if (!isLoaded) {
								isLoaded = true;

								// 存至SD卡路径

								String picID = wallPaper.getIdFile();
								// For example, idFile "123" gives "123.png" under
								// MyConstant.SDCARD_WALLPAPER_PATH.
								String saveName = picID + ".png";
								Utility.saveBitmapToSDcard(mBitmap,
										MyConstant.SDCARD_WALLPAPER_PATH,
										saveName);

								// 存至数据库
								wallPaper.setFromHttp(false);
								// Runs after setFromHttp(false), so the stored row marks the
								// wallpaper as local.
								dbManager.insertWallpaper(wallPaper);

								Intent mIntent = new Intent(
										ChangebgActivity.DOWNLOADWALLPAPER_BR_ACTION);
								// Sent after both the file and the database writes, so
								// ChangebgActivity can react to the new wallpaper.
								sendBroadcast(mIntent);

								// 返回上一页面
								finish();
								overridePendingTransition(
										R.anim.slide_down_in,
										R.anim.slide_down_out);
							}
						} else {
							Toast.makeText(BrowseWallpaperActivity.this,
									"下载失败,无效图片", Toast.LENGTH_LONG).show();
						}
					}
				});
		Button leftBtn = getTitleLeftBtn();
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回上一页面
				finish();
				overridePendingTransition(R.anim.slide_down_in,
						R.anim.slide_down_out);
			}
		});

		photoIV = (ImageView) findViewById(R.id.uploadphoto_img);
		bottomLayout = (LinearLayout) findViewById(R.id.uploadphoto_bottomlayout);
		bottomLayout.setVisibility(View.GONE);

	}

	/***
	 * 初始化视图
	 */
	private void initView() {
		// The full address is HttpHelper.HEAD_URL followed by the entity's image path.
		imgLoader.displayImage(HttpHelper.HEAD_URL + wallPaper.getImgSRC(),
				photoIV, -1, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted() {
						Log.d(TAG, "onLoadingStarted");
					}

					@Override
					public void onLoadingFailed(FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(Bitmap bitMap) {
						mBitmap = bitMap;
						Log.d(TAG, "onLoadingComplete");
					}

					@Override
					public void onLoadingCancelled() {
						Log.d(TAG, "onLoadingCancelled");
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps the bitmap from being recycled twice.
		if (null != mBitmap && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
