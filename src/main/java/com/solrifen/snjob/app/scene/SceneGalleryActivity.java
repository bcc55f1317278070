/*
 * Shows one image full screen from the "images" extra and lets the user drag it, pinch-zoom it, or
 * tap to close it. A value without an http or https scheme is treated as a path and prefixed with
 * HttpHelper.HEAD_URL. The touch listener tracks each gesture across events in shared fields.
 * ACTION_DOWN stores the start X and the press time, and ACTION_MOVE picks drag or zoom by pointer
 * count. ACTION_UP closes the screen when the touch was short and no quick swipe cleared
 * mFingleMoveFlag.
 */
package com.solrifen.snjob.app.scene;

import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.image.ImageShowView;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.ui.GalleryActivity;

//一个新开启的大图显示展示
public class SceneGalleryActivity extends GalleryActivity
{
	private static final String TAG = "SceneGalleryActivity";
	private LinearLayout mInflater;
	private long mKeyDownTime;
	private ImageShowView mPictureShowView;
	private final int  NONE = 0;
	private final int  DRAG = 1;
	private final int  ZOOM = 2;
	private int mMode = NONE;
	private float mStartX = 0;
	private int mPicIndex = 0;
	private int mTotalPics = 0;
	private String[] names;
	private boolean mEntryFlag = false;
	/**
	 * Cleared by a quick swipe so that the matching ACTION_UP is not taken as a tap; reset to true
	 * on every ACTION_UP.
	 */
	private boolean mFingleMoveFlag = true;
	private TextView mDownLoadImage;
	private TextView mTitleNumbers;
	private Button mTitleLeftBtn;

	public SceneGalleryActivity()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String imgesURL = getIntent().getStringExtra("images");
		if (imgesURL.contains("http://") || imgesURL.contains("https://"))
		{
			InitView(imgesURL);
		}
		else
		{
			InitView(HttpHelper.HEAD_URL + imgesURL);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void InitPicShowView()
	{
		setContentView(R.layout.gallery_activity);
		mPictureShowView = (ImageShowView) findViewById(R.id.image_view);
	}
	
	@Override
	public void InitView(final String imageUrl)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Display display = getWindowManager().getDefaultDisplay();

				mPictureShowView.setScreenSize(SceneGalleryActivity.this, display.getWidth(), display.getHeight(), imageUrl);
				
				mPictureShowView.setOnTouchListener(new View.OnTouchListener()
				{
					// Per-gesture flags, reset on each ACTION_DOWN. onePointFlag drops once a
					// second finger lifts and ZoomPointFlag once two fingers move; either one then
					// blocks the swipe check for the rest of the gesture.
					boolean onePointFlag = true;
					boolean ZoomPointFlag = true;
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						switch (event.getAction())
						{
							case MotionEvent.ACTION_DOWN:

								onePointFlag = true;
								ZoomPointFlag = true;
								mStartX = event.getRawX();
								mKeyDownTime = event.getDownTime();
								mPictureShowView.init(event);

								break;
							case MotionEvent.ACTION_POINTER_2_DOWN:// 两个触摸点放 在屏幕上

								mPictureShowView.setFirstDist(event);
								break;
							case MotionEvent.ACTION_POINTER_UP: // 表示手指离开了屏幕，但还有其他手指触摸屏幕
							case MotionEvent.ACTION_POINTER_2_UP:// 第二个触摸点离开
								onePointFlag = false;
								break;

							case MotionEvent.ACTION_UP: // 表示手指离开了屏幕，所有手指都不在接触手机屏幕
								mMode = NONE;
								mPictureShowView.up(event);
								// Down and event times are in milliseconds, so a release within
								// 120 ms of the press closes the screen. Example: a press at 1000
								// and a release at 1090 give 90, which closes it unless a swipe
								// cleared the flag.
								if (120l >= event.getEventTime() - mKeyDownTime
										&& mFingleMoveFlag)
								{

									finish();
								}

								mFingleMoveFlag = true;

								break;

							case MotionEvent.ACTION_MOVE: // 处理移动

								switch (event.getPointerCount())
								{
									case 1:// 拖动或移动

										mMode = DRAG;
										break;
									case 2:// 放大或缩小

										mMode = ZOOM;
										ZoomPointFlag = false;
										break;
								}

								mPictureShowView.drag(event);

								if (mMode == DRAG && onePointFlag && ZoomPointFlag)
								{
									// calculate returns start minus current X, so a finger moving
									// left from 300 to 250 gives 50. Only moves within 60 ms of
									// the press count as a swipe in either direction.
									float cal = calculate(mStartX, event.getRawX());
									if (event.getEventTime() - mKeyDownTime < 60 && cal > 0
											&& mFingleMoveFlag)
									{
										// 向左移动
										mFingleMoveFlag = false;
										mPictureShowView.drag(event);
									}
									else if (event.getEventTime() - mKeyDownTime < 60
											&& cal < 0 && mFingleMoveFlag)
									{
										// 向右移动
										mFingleMoveFlag = false;
										mPictureShowView.drag(event);
									}

								}
								else if (mMode == ZOOM)
								{
									mPictureShowView.zoom(event);
								}

								break;
						}

						return true;
					}
				});

			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// The image's bitmap is released before the base class finishes tearing down the activity.
		mPictureShowView.recycleBitmap();
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	private float calculate(float x1, float x2)
	{
		float pz = x1 - x2;
		return pz;
	}
}
