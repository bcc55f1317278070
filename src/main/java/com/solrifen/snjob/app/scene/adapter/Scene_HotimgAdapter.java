/*
 * Adapter for the hot-image list: each row shows one image at full screen width, its height
 * following the image's own aspect ratio, with the uploader's name and like count below it. The
 * list handling and image loading come from Scene_ImgAdapter.
 */
package com.solrifen.snjob.app.scene.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.scene.domain.SceneCameraImgEntity;

import java.util.List;

/**
 * @Description : 热门图片列表，每行一张整屏宽的图片
 * @Program : snjob
 */
public class Scene_HotimgAdapter extends Scene_ImgAdapter {

	private int mScreenWidth;

	public Scene_HotimgAdapter(Context context, List<SceneCameraImgEntity> list, int screenWidth) {
		super(context, list);
		mScreenWidth = screenWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when there is no recycled view; the views are looked up again
			// on every call.
			convertView = mInflater.inflate(R.layout.scene_hotimg_item, null);
		}
		ImageView imgIV = (ImageView) convertView.findViewById(R.id.scene_hotimg_item_img);
		TextView nameTV = (TextView) convertView.findViewById(R.id.scene_hotimg_item_name);
		TextView zanTV = (TextView) convertView.findViewById(R.id.scene_hotimg_item_zan);

		SceneCameraImgEntity sciEntity = mList.get(position);
		// Uses the full image url, not the thumbnail. Without stored dimensions the height falls
		// back to half the width; for example, a 720-pixel-wide screen gives a 720 by 360 image.
		showImg(imgIV, sciEntity, mScreenWidth, mScreenWidth / 2, sciEntity.getUrl());

		nameTV.setText(sciEntity.getNameUser());
		// zan is a String, so it is shown as text, exactly as the server sent it.
		zanTV.setText(sciEntity.getZan());
		return convertView;
	}
}
