/*
 * Stand-in for the multi-column waterfall list the app carries in its own packages (a repackaged
 * PinterestLikeAdapterView, "PLA"): lays out header views full width, then the adapter's rows in
 * two columns (each row goes to the shorter column), then footer views. A vertical drag scrolls;
 * dragging up with the end of the rows in view asks the load-more listener once, until
 * onLoadMoreComplete(). A tap on a row is an item click whose position counts the header views.
 * Rows are made anew (no recycling) whenever the adapter's data change.
 */
package com.solrifen.snjob.ui.widget.multi;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.solrifen.snjob.ui.widget.multi.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Fixed at two, unlike PLA's MultiColumnListView, which takes its column count from its XML
	 * attributes.
	 */
	private static final int COLUMN_COUNT = 2;

	private ListAdapter mAdapter;
	private final List<View> mHeaderViews = new ArrayList<View>();
	private final List<View> mFooterViews = new ArrayList<View>();
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mLoadingMore = false;

	/** onMeasure算出的各子View位置 */
	private int[] mLefts = new int[0];
	private int[] mTops = new int[0];
	private int mItemsBottom;
	private int mContentHeight;

	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;
	/** 按下时在顶部：向下拖是下拉 */
	private boolean mPullable;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	protected void addHeaderView(View v) {
		mHeaderViews.add(v);
		fillViews();
	}

	public void addFooterView(View v) {
		mFooterViews.add(v);
		fillViews();
	}

	public boolean removeFooterView(View v) {
		boolean removed = mFooterViews.remove(v);
		if (removed) {
			fillViews();
		}
		return removed;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	@Override
	public ListAdapter getAdapter() {
		// Gives back the adapter exactly as set, unlike the PLA list, which wraps it in a
		// header-and-footer adapter when it has header or footer views and returns that wrapper.
		return mAdapter;
	}

	/** 列表头、各行和列表尾的总数 */
	@Override
	public int getCount() {
		return getChildCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(0, Math.min(child.getTop(), maxScroll()));
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
	}

	/** 下拉距离(像素，<=0为没有下拉)，子类显示下拉刷新 */
	protected void onPull(float distance) {
	}

	/** 拖动结束 */
	protected void onRelease() {
	}

	private void fillViews() {
		removeAllViewsInLayout();
		int index = 0;
		for (View header : mHeaderViews) {
			addChild(header, index++);
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			addChild(mAdapter.getView(i, null, this), index++);
		}
		for (View footer : mFooterViews) {
			addChild(footer, index++);
		}
		requestLayout();
		invalidate();
	}

	private void addChild(View child, int index) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		addViewInLayout(child, index, lp == null ? generateDefaultLayoutParams() : lp, true);
	}

	private boolean isItem(int index) {
		return index >= mHeaderViews.size() && index < getChildCount() - mFooterViews.size();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int innerWidth = width - getPaddingLeft() - getPaddingRight();
		int columnWidth = innerWidth / COLUMN_COUNT;
		int count = getChildCount();
		mLefts = new int[count];
		mTops = new int[count];
		int[] columnBottoms = null;
		int y = getPaddingTop();
		mItemsBottom = y;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			boolean item = isItem(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(item ? columnWidth : innerWidth, MeasureSpec.EXACTLY), heightSpec);
			if (item) {
				if (columnBottoms == null) {
					columnBottoms = new int[COLUMN_COUNT];
					Arrays.fill(columnBottoms, y);
				}
				// 放到较短的一列
				int column = 0;
				for (int c = 1; c < COLUMN_COUNT; c++) {
					if (columnBottoms[c] < columnBottoms[column]) {
						column = c;
					}
				}
				mLefts[i] = getPaddingLeft() + column * columnWidth;
				mTops[i] = columnBottoms[column];
				columnBottoms[column] += child.getMeasuredHeight();
			} else {
				if (columnBottoms != null) {
					y = mItemsBottom = max(columnBottoms);
					columnBottoms = null;
				}
				mLefts[i] = getPaddingLeft();
				mTops[i] = y;
				y += child.getMeasuredHeight();
			}
		}
		if (columnBottoms != null) {
			y = mItemsBottom = max(columnBottoms);
		}
		mContentHeight = y + getPaddingBottom();
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? mContentHeight
				: MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private static int max(int[] values) {
		int max = values[0];
		for (int value : values) {
			max = Math.max(max, value);
		}
		return max;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = Math.min(getChildCount(), mTops.length);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(),
						mTops[i] + child.getMeasuredHeight());
			}
		}
		if (getScrollY() > maxScroll()) {
			scrollTo(0, maxScroll());
		}
	}

	private int maxScroll() {
		return Math.max(0, mContentHeight - getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			down(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
			return true;
		}
		return false;
	}

	private void down(MotionEvent ev) {
		mDownY = mLastY = ev.getY();
		mDragging = false;
		mPullable = getScrollY() == 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				int dy = (int) (mLastY - y);
				mLastY = y;
				if (mPullable && y - mDownY > 0) {
					onPull(y - mDownY);
				} else {
					if (mPullable) {
						onPull(0);
					}
					scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + dy)));
					if (dy > 0) {
						checkLoadMore();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				onRelease();
			} else {
				clickAt(ev.getX(), ev.getY() + getScrollY());
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				onRelease();
			}
			mDragging = false;
			break;
		}
		return true;
	}

	/** 各行的底部已在屏幕内时加载更多 */
	private void checkLoadMore() {
		if (mLoadMoreListener != null && !mLoadingMore && mAdapter != null && mAdapter.getCount() > 0
				&& getScrollY() + getHeight() >= mItemsBottom) {
			mLoadingMore = true;
			mLoadMoreListener.onLoadMore();
		}
	}

	private void clickAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isItem(i) && child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				performItemClick(child, i, mAdapter.getItemId(i - mHeaderViews.size()));
				return;
			}
		}
	}
}
