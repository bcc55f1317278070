/*
 * Supplies one row per NewsSlideEntity, each an inflated news_slide_item that is reused when
 * recycled. No entity data is bound to it, so every row looks the same.
 */
package com.solrifen.snjob.app.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.news.domain.NewsSlideEntity;

import java.util.List;

public class NewsSlideAdapter extends BaseAdapter {
	
	private Context context;
	private List<NewsSlideEntity> slideList;
	private LayoutInflater inflater;
	
	public NewsSlideAdapter(Context context ,List<NewsSlideEntity> slideList) {
		this.context = context;
		this.slideList = slideList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.news_slide_item, null);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return slideList == null ? 0 : slideList.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}	
}
