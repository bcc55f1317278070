/*
 * A LinearLayout that opens or closes by sliding up from, or down to, its bottom edge. mOpened
 * tracks the state and starts true. close hides it at once, while animateToggle flips the state
 * and runs a 200 ms slide.
 */
package com.solrifen.snjob.app.campusmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 从底部拉出的抽屉：打开时显示其内容，关闭时收起
 */
public class SemiClosedSlidingDrawer extends LinearLayout {

	private static final int ANIMATION_DURATION = 200;

	/**
	 * Starts true to match a drawer that is visible when inflated.
	 */
	private boolean mOpened = true;

	public SemiClosedSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOpened() {
		return mOpened;
	}

	/** 立即关闭 */
	public void close() {
		// Hides the drawer at once with no animation, and updates the flag so later toggles start
		// from the closed state.
		mOpened = false;
		setVisibility(View.GONE);
	}

	public void animateClose() {
		// Does nothing if the drawer is already closed, so it never reopens by mistake.
		if (mOpened) {
			animateToggle();
		}
	}

	/** 打开或关闭（自底部滑入滑出） */
	public void animateToggle() {
		// The flag is flipped first, so the animation and the visibility below are chosen for the
		// new state.
		mOpened = !mOpened;
		// The offsets are fractions of the view's own height. Opening slides from 1, one full
		// height down, to 0. Closing slides from 0 to 1.
		TranslateAnimation animation = mOpened ? new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0) : new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		animation.setDuration(ANIMATION_DURATION);
		setVisibility(mOpened ? View.VISIBLE : View.GONE);
		startAnimation(animation);
	}
}
