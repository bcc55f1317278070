/*
 * Stand-in for the multi-column waterfall list the app carries in its own packages (a repackaged
 * PinterestLikeAdapterView, "PLA", with pull-to-refresh): a MultiColumnListView whose first
 * header is the refresh header. Dragging down from the top shows it ("下拉可以刷新", past the
 * threshold "松开即可刷新"); releasing past the threshold calls the refresh listener and shows
 * "正在刷新..." until onRefreshComplete(). Item positions count this header.
 */
package com.solrifen.snjob.ui.widget.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class WaterfallListView extends MultiColumnListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private final TextView mHeaderView;
	/** 松开即刷新的下拉距离 */
	private final int mRefreshDistance;
	private int mState = DONE;
	private OnRefreshListener mRefreshListener;

	public WaterfallListView(Context context) {
		this(context, null);
	}

	public WaterfallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRefreshDistance = (int) (60 * density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setPadding(0, (int) (15 * density), 0, (int) (15 * density));
		mHeaderView.setVisibility(View.GONE);
		addHeaderView(mHeaderView);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	protected void onPull(float distance) {
		if (mRefreshListener == null || mState == REFRESHING) {
			return;
		}
		setState(distance >= mRefreshDistance ? RELEASE_TO_REFRESH : distance > 0 ? PULL_TO_REFRESH : DONE);
	}

	@Override
	protected void onRelease() {
		if (mState == RELEASE_TO_REFRESH) {
			setState(REFRESHING);
			mRefreshListener.onRefresh();
		} else if (mState != REFRESHING) {
			setState(DONE);
		}
	}

	private void setState(int state) {
		mState = state;
		if (state == DONE) {
			mHeaderView.setVisibility(View.GONE);
			return;
		}
		mHeaderView.setText(state == PULL_TO_REFRESH ? "下拉可以刷新" : state == RELEASE_TO_REFRESH ? "松开即可刷新" : "正在刷新...");
		mHeaderView.setVisibility(View.VISIBLE);
	}
}
