package com.solrifen.snjob.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校要闻列表(样式4)的Adapter；还没有数据来源，列表为空
 */
public class Type4_Adapter extends BaseAdapter {

	private Context mContext;
	private List<Object> mList = new ArrayList<Object>();

	public Type4_Adapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
