package com.solrifen.snjob.app.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.snjob.component.http.HttpHelper;

import java.util.List;

/**
 * @Description : 热门图片列表，每行一张整屏宽的图片
 * @Program : snjob
 */
public class Scene_HotimgAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SceneCameraImgEntity> mList;
	private ImageLoader mImgLoader;
	private int mScreenWidth;

	public Scene_HotimgAdapter(Context context, List<SceneCameraImgEntity> list, int screenWidth) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mImgLoader = ImageLoader.getInstance();
		mScreenWidth = screenWidth;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.scene_hotimg_item, null);
		}
		ImageView imgIV = (ImageView) convertView.findViewById(R.id.scene_hotimg_item_img);
		TextView nameTV = (TextView) convertView.findViewById(R.id.scene_hotimg_item_name);
		TextView zanTV = (TextView) convertView.findViewById(R.id.scene_hotimg_item_zan);

		SceneCameraImgEntity sciEntity = mList.get(position);
		// 按原图宽高比算出图片高度
		int imgHeight = mScreenWidth / 2;
		if (sciEntity.getWidth() > 0 && sciEntity.getHeight() > 0) {
			imgHeight = mScreenWidth * sciEntity.getHeight() / sciEntity.getWidth();
		}
		imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, imgHeight));
		mImgLoader.displayImage(HttpHelper.HEAD_URL + sciEntity.getUrl(), imgIV, R.drawable.default_loading_pic);

		nameTV.setText(sciEntity.getNameUser());
		zanTV.setText(sciEntity.getZan());
		return convertView;
	}
}
