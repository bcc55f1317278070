/*
 * Shows one image at a time from a comma-separated list passed in the intent, and switches images
 * on horizontal swipes. The current position lives in mIndex, which both the touch listener and
 * InitView read.
 */
package com.solrifen.snjob.framework.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.image.ImageShowView;
import com.solrifen.snjob.component.http.HttpHelper;

/**
 * 看图界面：显示H5页面传来的一组图片(images、names以","分隔，index为开始显示的序号)，
 * 左右滑动切换。子类可重写InitPicShowView、InitView显示自己的图片
 */
public class GalleryActivity extends BasicActivity {

	private ImageShowView mPictureShowView;
	private TextView mNameView;
	private String[] mImages;
	private String[] mNames;
	private int mIndex = 0;
	private float mDownX;

	public GalleryActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitPicShowView();
	}

	/**
	 * 初始化看图的控件
	 */
	public void InitPicShowView() {
		setContentView(R.layout.gallery_activity);
		mPictureShowView = (ImageShowView) findViewById(R.id.image_view);
		mNameView = (TextView) findViewById(R.id.gallery_name);
		// Both extras are split on ",", and the two arrays may differ in length; InitView
		// tolerates fewer names than images.
		mImages = getIntent().getStringExtra("images").split(",");
		mNames = getIntent().getStringExtra("names").split(",");
		mIndex = Integer.parseInt(getIntent().getStringExtra("index"));
		mPictureShowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mDownX = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The swipe is measured only from DOWN to UP, with a 100-pixel threshold. For
					// example, down at x=400 and up at x=250 gives dx=-150, which moves to the
					// next image. The index stops at either end and does not wrap around.
					float dx = event.getX() - mDownX;
					if (dx < -100 && mIndex < mImages.length - 1) {// 向左滑动，下一张
						mIndex++;
						InitView(mImages[mIndex]);
					} else if (dx > 100 && mIndex > 0) {// 向右滑动，上一张
						mIndex--;
						InitView(mImages[mIndex]);
					}
				}
				// Returning true consumes every event, which is what lets this listener receive
				// the UP that follows its DOWN.
				return true;
			}
		});
		InitView(mImages[mIndex]);
	}

	/**
	 * 显示一张图片(不带"://"的地址相对于服务器)及其名称
	 */
	public void InitView(String imageUrl) {
		// Any URL without "://" is treated as relative and prefixed with HttpHelper.HEAD_URL. The
		// inherited screen size is passed along with it.
		String url = imageUrl.contains("://") ? imageUrl : HttpHelper.HEAD_URL + imageUrl;
		mPictureShowView.setScreenSize(this, screenWidth, screenHeight, url);
		// A missing name falls back to empty text. The label shows a 1-based position, so index 2
		// of 5 images reads "name  3/5".
		String name = mIndex < mNames.length ? mNames[mIndex] : "";
		mNameView.setText(name + "  " + (mIndex + 1) + "/" + mImages.length);
	}
}
