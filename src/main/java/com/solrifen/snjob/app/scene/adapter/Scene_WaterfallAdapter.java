/*
 * Adapter for the two-column waterfall of photos: each cell is half the screen width, shows the
 * thumbnail (or the full image when there is no thumbnail) at the image's aspect ratio, and the
 * uploader's name and like count below it. Sizing and loading are done by
 * Scene_ImgAdapter.showImg.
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
 * @Description : 瀑布流(两列)图片列表，图片按原图宽高比显示
 * @Program : snjob
 */
public class Scene_WaterfallAdapter extends Scene_ImgAdapter {

	/** 每列的宽度 */
	private int mColumnWidth;

	/** type：调用者传入的类型(SceneActivity传1)，图片下总是显示上传者 */
	public Scene_WaterfallAdapter(Context context, List<SceneCameraImgEntity> list,
			int screenWidth, int type) {
		super(context, list);
		// Example: a 720-pixel-wide screen gives columns of 360 pixels; integer division drops
		// half a pixel on odd widths.
		mColumnWidth = screenWidth / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.scene_waterfall_item, null);
		}
		ImageView imgIV = (ImageView) convertView.findViewById(R.id.scene_waterfall_item_img);
		TextView textTV = (TextView) convertView.findViewById(R.id.scene_waterfall_item_text);
		TextView zanTV = (TextView) convertView.findViewById(R.id.scene_waterfall_item_zan);

		SceneCameraImgEntity sciEntity = mList.get(position);
		String imgUrl = sciEntity.getThumbUrl();
		// A null or empty thumbnail address falls back to the full image address.
		if (imgUrl == null || imgUrl.length() == 0) {
			imgUrl = sciEntity.getUrl();
		}
		// 没有宽高时显示为正方形
		showImg(imgIV, sciEntity, mColumnWidth, mColumnWidth, imgUrl);

		textTV.setText(sciEntity.getNameUser());
		zanTV.setText(sciEntity.getZan());
		return convertView;
	}
}
