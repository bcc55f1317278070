/*
 * Stand-in for the sliding menu library's SlidingFragmentActivity (jfeinstein10 SlidingMenu,
 * Apache-2.0), carried repackaged in the app as app.news.slidingmenu.base: the window holds a
 * SlidingMenu, setContentView fills its content and setBehindContentView its menu, so
 * findViewById finds the views of both. Only the members the app calls.
 */
package com.solrifen.snjob.app.news.slidingmenu.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solrifen.snjob.app.news.slidingmenu.SlidingMenu;

public class BaseSlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}
}
