/*
 * Full-screen image view driven entirely by a Matrix. After setScreenSize loads the image, it is
 * scaled to fit the given screen size and centred, and touch gestures then move or scale that
 * matrix. Callers forward events in order: init on the first finger down, setFirstDist on the
 * second finger down, drag and zoom on moves, and up when all fingers lift. drag and zoom rebuild
 * the matrix from mSavedMatrix, the state when the gesture began, so each offset applies to a
 * fixed base instead of adding up event by event.
 */
package com.solrifen.snjob.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 全屏看图：加载图片后按屏幕大小居中显示，一个手指拖动，两个手指缩放
 */
public class ImageShowView extends ImageView {

	private Matrix mMatrix = new Matrix();
	// 本次触摸开始时的矩阵
	private Matrix mSavedMatrix = new Matrix();
	private PointF mStart = new PointF();
	private PointF mMid = new PointF();
	private float mFirstDist = 1f;
	// 两个手指按下后到全部抬起前只缩放，不拖动
	private boolean mZoomFlag = false;
	private int mScreenWidth;
	private int mScreenHeight;
	private Bitmap mBitmap;

	public ImageShowView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * 设置屏幕大小并加载图片
	 */
	public void setScreenSize(final Context context, int width, int height, String imageUrl) {
		mScreenWidth = width;
		mScreenHeight = height;
		ImageLoader.getInstance().displayImage(imageUrl, this, -1, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted() {
			}

			@Override
			public void onLoadingFailed(FailReason failReason) {
				Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingComplete(Bitmap loadedImage) {
				mBitmap = loadedImage;
				// 按屏幕大小缩放并居中
				float scale = Math.min((float) mScreenWidth / loadedImage.getWidth(),
						(float) mScreenHeight / loadedImage.getHeight());
				// The scale is the smaller of the width and height ratios, so the whole image
				// fits. A 2000x1000 image on a 1000x1600 screen gives min(0.5, 1.6)=0.5, and the
				// 1000x500 result is shifted by (0, 550) to centre it.
				mMatrix.reset();
				mMatrix.postScale(scale, scale);
				mMatrix.postTranslate((mScreenWidth - loadedImage.getWidth() * scale) / 2,
						(mScreenHeight - loadedImage.getHeight() * scale) / 2);
				mSavedMatrix.set(mMatrix);
				setImageMatrix(mMatrix);
			}

			@Override
			public void onLoadingCancelled() {
			}
		});
	}

	/**
	 * 第一个手指按下
	 */
	public void init(MotionEvent event) {
		mZoomFlag = false;
		mSavedMatrix.set(mMatrix);
		mStart.set(event.getX(), event.getY());
	}

	/**
	 * 第二个手指按下：记下两指间的距离和中点
	 */
	public void setFirstDist(MotionEvent event) {
		mFirstDist = spacing(event);
		// When the two points are under 10 pixels apart, zoom mode is not entered, and the later
		// ratio newDist / mFirstDist never divides by such a small distance.
		if (mFirstDist > 10f) {
			mZoomFlag = true;
			mSavedMatrix.set(mMatrix);
			mMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		}
	}

	/**
	 * 一个手指移动时拖动图片
	 */
	public void drag(MotionEvent event) {
		// Ignored while zoom mode is on, so lifting one of two fingers does not make the image
		// jump; dragging resumes only after up or init.
		if (event.getPointerCount() == 1 && !mZoomFlag) {
			mMatrix.set(mSavedMatrix);
			mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
			setImageMatrix(mMatrix);
		}
	}

	/**
	 * 两个手指移动时按距离变化缩放
	 */
	public void zoom(MotionEvent event) {
		if (event.getPointerCount() >= 2 && mZoomFlag) {
			float newDist = spacing(event);
			if (newDist > 10f) {
				// The ratio of the current spread to the initial one, applied about the initial
				// midpoint: fingers moving from 100 to 150 pixels apart scale the base matrix by
				// 1.5.
				float scale = newDist / mFirstDist;
				mMatrix.set(mSavedMatrix);
				mMatrix.postScale(scale, scale, mMid.x, mMid.y);
				setImageMatrix(mMatrix);
			}
		}
	}

	/**
	 * 手指全部抬起
	 */
	public void up(MotionEvent event) {
		mZoomFlag = false;
		// Commits the result as the base for the next gesture.
		mSavedMatrix.set(mMatrix);
	}

	/**
	 * 释放图片
	 */
	public void recycleBitmap() {
		setImageDrawable(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
