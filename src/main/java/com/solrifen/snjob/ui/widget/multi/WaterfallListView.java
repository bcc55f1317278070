package com.solrifen.snjob.ui.widget.multi;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.solrifen.snjob.ui.widget.multi.internal.PLA_AdapterView;

/**
 * 下拉刷新的瀑布流列表(最简形式)：依次显示适配器的所有项
 */
public class WaterfallListView extends PLA_AdapterView<ListAdapter> {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private ListAdapter mAdapter;
	private OnRefreshListener mOnRefreshListener;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}
	};

	public WaterfallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 下拉刷新 */
	public void refresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillViews();
	}

	private void fillViews() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View view = mAdapter.getView(i, null, this);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(view, position, mAdapter.getItemId(position));
				}
			});
			addView(view);
		}
	}
}
