package com.solrifen.snjob.common.image;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、缩放的大图(最小可编译形式，由H5模块提供完整实现)
 */
public class ImageShowView extends ImageView {

	public ImageShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreenSize(Activity activity, int width, int height, String imageUrl) {
	}

	public void init(MotionEvent event) {
	}

	public void setFirstDist(MotionEvent event) {
	}

	public void up(MotionEvent event) {
	}

	public void drag(MotionEvent event) {
	}

	public void zoom(MotionEvent event) {
	}

	public void recycleBitmap() {
	}
}
