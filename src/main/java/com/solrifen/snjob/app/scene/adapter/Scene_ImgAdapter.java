/*
 * Base adapter shared by the scene image lists: it holds the caller's list of SceneCameraImgEntity
 * and the shared image loader, and answers count, item and id queries from that list. Subclasses
 * build the rows and call showImg, which sizes the ImageView to the given width and the image's
 * aspect ratio and then starts loading the picture from the server's base address.
 */
package com.solrifen.snjob.app.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.snjob.component.http.HttpHelper;

import java.util.List;

/**
 * @Description : 图片列表共用：列表数据，按原图宽高比显示图片
 * @Program : snjob
 */
public abstract class Scene_ImgAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected List<SceneCameraImgEntity> mList;
	protected ImageLoader mImgLoader;

	public Scene_ImgAdapter(Context context, List<SceneCameraImgEntity> list) {
		mInflater = LayoutInflater.from(context);
		// Keeps the caller's list object rather than a copy, so changes the screen makes to that
		// list show after notifyDataSetChanged.
		mList = list;
		mImgLoader = ImageLoader.getInstance();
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
		// Ids are just positions, so an id changes when items are inserted or removed before it.
		return position;
	}

	/**
	 * 图片宽度为width时按原图宽高比算出图片高度(没有宽高时为defaultHeight)，显示imgUrl的图片
	 */
	protected void showImg(ImageView imgIV, SceneCameraImgEntity sciEntity, int width, int defaultHeight,
			String imgUrl) {
		int imgHeight = defaultHeight;
		if (sciEntity.getWidth() > 0 && sciEntity.getHeight() > 0) {
			// Example: width 360 with a stored image of 800 by 600 gives 360 * 600 / 800 = 270;
			// the integer division drops any fraction. If either stored size is 0 or negative,
			// defaultHeight is used instead.
			imgHeight = width * sciEntity.getHeight() / sciEntity.getWidth();
		}
		imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, imgHeight));
		// imgUrl is relative, so HttpHelper.HEAD_URL is put in front; the default_loading_pic
		// drawable is passed along with the URL.
		mImgLoader.displayImage(HttpHelper.HEAD_URL + imgUrl, imgIV, R.drawable.default_loading_pic);
	}
}
