/*
 * Binds a list of NewsContentEntity items to list rows in one of two layouts, chosen once by
 * selectedMenuIndex. Index 0 gives a row with title, description, source, date and thumbnail; any
 * other index gives a row with title and date only. Each bound row gets a click listener that
 * opens NewsDetailActivity. It passes the entry's image path, its title and a detail URL made by
 * appending the entry's id to the news-detail prefix, the same three extras that activity reads in
 * onCreate.
 */
package com.solrifen.snjob.app.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.news.NewsDetailActivity;
import com.solrifen.snjob.app.news.common.NewsContent;
import com.solrifen.snjob.app.news.domain.NewsContentEntity;
import com.solrifen.snjob.component.http.HttpHelper;

import java.util.List;

public class NewsAdapter extends BaseAdapter{

	private String TAG = "NewsAdapter";
	
	private Context context;
	private List<NewsContentEntity> newsContentList;
	private LayoutInflater inflater;
	private ImageLoader imgLoader;
	private int selectedMenuIndex;

	/**
	 * The list is kept by reference. The shared ImageLoader singleton is initialised with a
	 * default configuration each time an adapter is built.
	 */
	public NewsAdapter(Context context,
			List<NewsContentEntity> newsContentList, int selectedMenuIndex) {
		this.context = context;
		this.newsContentList = newsContentList;
		inflater = LayoutInflater.from(context);
		
		ImageLoaderConfiguration imgLoaderConfig = new ImageLoaderConfiguration.Builder(context).build();
    	imgLoader = ImageLoader.getInstance();
    	imgLoader.init(imgLoaderConfig);
    	
    	this.selectedMenuIndex = selectedMenuIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// selectedMenuIndex never changes after construction, so every recycled convertView came
		// from the same layout and can be reused without a type check.
		if(selectedMenuIndex == 0) {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.type2_adapter, null);
			}
			getSlideView(convertView, position);
		} else {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.news_noslide_adapter, null);
			}
			getNoSlideView(convertView, position);
		}
		return convertView;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter built before data arrives shows no rows.
		return newsContentList == null ? 0 : newsContentList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Every field is set in both branches because rows are recycled; without the else branches,
	 * the previous entry's text or image would stay in place.
	 */
	private void getSlideView(View convertView,int position) {
		TextView contentTV = (TextView) convertView.findViewById(R.id.type2_adapter_content);
		TextView dateTV = (TextView) convertView.findViewById(R.id.type2_adapter_date);
		TextView fromTV = (TextView) convertView.findViewById(R.id.type2_adapter_from);
		final ImageView imgView = (ImageView) convertView.findViewById(R.id.type2_adapter_img);
		TextView titleTV = (TextView) convertView.findViewById(R.id.type2_adapter_title);
		
		final NewsContentEntity newsContentEntity = newsContentList.get(position);
		titleTV.setText(newsContentEntity.getTitleNews()+"");
		String contentStr = newsContentEntity.getDescNews();
		// Null, empty and the literal text null all count as missing; for example, a description
		// of "null" shows an empty line.
		if(contentStr != null && !contentStr.equals("") && !contentStr.equals("null")) {
			contentTV.setText(contentStr);
		} else {
			contentTV.setText("");
		}
		String fromStr = newsContentEntity.getFrom();
		if(fromStr != null && !fromStr.equals("") && !fromStr.equals("null")) {
			fromTV.setText(fromStr);
		} else {
			fromTV.setText("");
		}
		String dateStr = newsContentEntity.getTime();
		if(dateStr != null && !dateStr.equals("") && !dateStr.equals("null")) {
			dateTV.setText(dateStr);
		} else {
			dateTV.setText("");
		}
		String imgPath = newsContentEntity.getImagePath();
		// A non-empty path is taken as relative to HttpHelper.HEAD_URL; an empty or null path
		// falls back to the bundled default picture.
		if(imgPath != null && !imgPath.equals("")) {
			imgLoader.displayImage(HttpHelper.HEAD_URL + imgPath, imgView, -1);
		} else {
			imgView.setImageResource(R.drawable.news_list_img_default);
		}
		
		// The listener is replaced on each bind, so it captures this position's entity rather than
		// the one the recycled row last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, NewsDetailActivity.class);
				
				// The extra keys must match the ones NewsDetailActivity reads; the URL it requests
				// is this prefix plus the id.
				String requestURL = NewsContent.REQUEST_HTTP_URL_NEWS_DETAIL + newsContentEntity.getIdNews();
				intent.putExtra("imagePath", newsContentEntity.getImagePath());
				intent.putExtra("newsTitle", newsContentEntity.getTitleNews());
				intent.putExtra("url", requestURL);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Fills the compact row with only the title and date, using the same missing-value rules as
	 * getSlideView; the image path is still passed on click.
	 */
	private void getNoSlideView(View convertView,int position) {
		TextView dateTV = (TextView) convertView.findViewById(R.id.news_noslide_adapter_date);
		TextView titleTV = (TextView) convertView.findViewById(R.id.news_noslide_adapter_title);
		
		final NewsContentEntity newsContentEntity = newsContentList.get(position);
		titleTV.setText(newsContentEntity.getTitleNews()+"");
		String dateStr = newsContentEntity.getTime();
		if(dateStr != null && !dateStr.equals("") && !dateStr.equals("null")) {
			dateTV.setText(dateStr);
		} else {
			dateTV.setText("");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, NewsDetailActivity.class);
				
				String requestURL = NewsContent.REQUEST_HTTP_URL_NEWS_DETAIL + newsContentEntity.getIdNews();
				intent.putExtra("imagePath", newsContentEntity.getImagePath());
				intent.putExtra("newsTitle", newsContentEntity.getTitleNews());
				intent.putExtra("url", requestURL);
				context.startActivity(intent);
			}
		});
	}
	
	
}
