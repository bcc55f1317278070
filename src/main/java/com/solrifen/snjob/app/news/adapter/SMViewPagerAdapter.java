/*
 * Feeds a ViewPager with one page per NewsSlideEntity, each a picture loaded through ImageLoader
 * that opens NewsDetailActivity with a slide-detail URL when tapped. Pages are built lazily in
 * instantiateItem, added to the pager once and kept in imgViewMap and arrView. destroyItem does
 * nothing, so pages stay attached, and a later instantiateItem for the same position just returns
 * the cached view. The page count is fixed from the list's size when the adapter is built.
 */
package com.solrifen.snjob.app.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.news.NewsDetailActivity;
import com.solrifen.snjob.app.news.common.NewsContent;
import com.solrifen.snjob.app.news.domain.NewsSlideEntity;
import com.solrifen.snjob.component.http.HttpHelper;

import java.util.HashMap;
import java.util.List;

public class SMViewPagerAdapter extends PagerAdapter {
	private static final String TAG = "SMViewPagerAdapter";
	
	private Context context;
	private LayoutInflater inflater;
	
	private List<NewsSlideEntity> slideList;
	
	/**
	 * Caches each built page by position; its keys decide whether instantiateItem inflates and
	 * adds a new page.
	 */
	private HashMap<Integer, View> imgViewMap = new HashMap<Integer, View>();
	private ImageLoader imgLoader;
	
	private View[] arrView;
	
	public SMViewPagerAdapter(Context context, List<NewsSlideEntity> slideList) {
		this.context = context;
		this.slideList = slideList;
		this.inflater = LayoutInflater.from(context);
		
		ImageLoaderConfiguration imgLoaderConfig = new ImageLoaderConfiguration.Builder(context).build();
    	imgLoader = ImageLoader.getInstance();
    	imgLoader.init(imgLoaderConfig);
    	
    	// A null list leaves arrView null, so getCount reports zero pages and no page is ever
    	// instantiated.
    	if(slideList != null) arrView = new View[slideList.size()];
	}

	@Override
	public void destroyItem(View container, int position, Object obj) {
		
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public int getCount() {
		return arrView != null ? arrView.length : 0;
	}
	
	/**
	 * After clearing, the next instantiateItem for each position inflates a new page and adds it
	 * to the pager again.
	 */
	public void clearHashMap() {
		if(imgViewMap != null) {
			imgViewMap.clear();
		}
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		if(!imgViewMap.containsKey(position)) {
			
			arrView[position] = inflater.inflate(R.layout.news_headerlayout_item, null);
			final ImageView imgView = (ImageView) arrView[position].findViewById(R.id.news_headerlayout_item_img);
			imgViewMap.put(position, arrView[position]);
			
			Log.d(TAG, String.valueOf(slideList.get(position).getImgURL()));
			String imgURL = slideList.get(position).getImgURL();
			
			if(imgURL != null) {
				if(!imgURL.startsWith("http://")) {
					imgURL = HttpHelper.HEAD_URL + imgURL;
				} 
				imgLoader.displayImage(imgURL, imgView, -1, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted() {}

					@Override
					public void onLoadingFailed(FailReason failReason) {}

					@Override
					public void onLoadingComplete(Bitmap bitmap) {
						imgView.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadingCancelled() {}
				});
			}
			
			
			// Position is captured as final, so at click time the listener reads the slide list at
			// the index this page was built for.
			arrView[position].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String requestURL = NewsContent.REQUEST_HTTP_URL_SLIDE_DETAIL + slideList.get(position).getIdSlide();
					
					Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("imagePath", slideList.get(position).getImgURL());
					intent.putExtra("newsTitle", slideList.get(position).getTitle());
					intent.putExtra("url", requestURL);
					context.startActivity(intent);
				}
			});
			((ViewPager)container).addView(arrView[position]);
		}
		return imgViewMap.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key object.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	
	@Override  
    public int getItemPosition(Object object)   
    {   
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged and
        // request it again through instantiateItem.
        return POSITION_NONE;  
    }  
}
