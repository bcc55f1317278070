/*
 * A ViewPager that asks its parent chain not to intercept on touch down and withdraws that request
 * once a move is more vertical than horizontal. As a result, horizontal swipes stay with the pager
 * and vertical drags go back to the enclosing list.
 */
package com.solrifen.snjob.app.news.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 新闻列表头部的图片轮播。它放在列表里、侧滑菜单下，横向拖动时不让上层拦截触摸，竖向拖动仍交给列表滚动。
 */
public class HeaderViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Has to happen on the down event, before any parent can claim the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 竖向拖动交还给列表
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		// The pager itself still receives every event, whatever the parent was told.
		return super.dispatchTouchEvent(ev);
	}
}
