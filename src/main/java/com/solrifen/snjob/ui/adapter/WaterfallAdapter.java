/*
 * Feeds a photo wall in which each item is a photo path on the server. Each path is drawn as an
 * ImageView, and Universal Image Loader fetches its picture from HttpHelper.HEAD_URL followed by
 * that path.
 */
package com.solrifen.snjob.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.snjob.component.http.HttpHelper;

import java.util.ArrayList;

/**
 * 照片墙(瀑布流)的适配器：每项一张服务器上的照片
 */
public class WaterfallAdapter extends BaseAdapter {

	private Context mContext;
	// 照片地址(相对HttpHelper.HEAD_URL)
	private ArrayList<String> mPhotoList = new ArrayList<String>();

	public WaterfallAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 显示新的照片列表，为null时保留原列表
	 */
	public void setList(ArrayList<String> photoList) {
		if (photoList != null) {
			// The caller's list is kept rather than copied, so later changes to it appear after
			// the next notify.
			mPhotoList = photoList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mPhotoList.size();
	}

	@Override
	public String getItem(int position) {
		return mPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is an ImageView made below, so this cast holds. New views adjust their
		// bounds to the image's aspect ratio and get a 4-pixel padding on each side.
		ImageView photoIV = (ImageView) convertView;
		if (photoIV == null) {
			photoIV = new ImageView(mContext);
			photoIV.setAdjustViewBounds(true);
			photoIV.setPadding(4, 4, 4, 4);
		}
		ImageLoader.getInstance().displayImage(HttpHelper.HEAD_URL + getItem(position), photoIV, -1);
		return photoIV;
	}
}
