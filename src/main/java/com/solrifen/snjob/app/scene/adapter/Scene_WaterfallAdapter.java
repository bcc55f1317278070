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
 * @Description : 瀑布流(两列)图片列表，图片按原图宽高比显示
 * @Program : snjob
 */
public class Scene_WaterfallAdapter extends BaseAdapter {

	/** 校园随拍：图片下显示上传者 */
	public static final int TYPE_CAMERAIMG = 1;
	/** 我的照片：图片下显示上传时间 */
	public static final int TYPE_MYPHOTO = 2;

	private LayoutInflater mInflater;
	private List<SceneCameraImgEntity> mList;
	private ImageLoader mImgLoader;
	/** 每列的宽度 */
	private int mColumnWidth;
	private int mType;

	public Scene_WaterfallAdapter(Context context, List<SceneCameraImgEntity> list,
			int screenWidth, int type) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mImgLoader = ImageLoader.getInstance();
		mColumnWidth = screenWidth / 2;
		mType = type;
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
			convertView = mInflater.inflate(R.layout.scene_waterfall_item, null);
		}
		ImageView imgIV = (ImageView) convertView.findViewById(R.id.scene_waterfall_item_img);
		TextView textTV = (TextView) convertView.findViewById(R.id.scene_waterfall_item_text);
		TextView zanTV = (TextView) convertView.findViewById(R.id.scene_waterfall_item_zan);

		SceneCameraImgEntity sciEntity = mList.get(position);
		// 按原图宽高比算出图片高度，没有宽高时显示为正方形
		int imgHeight = mColumnWidth;
		if (sciEntity.getWidth() > 0 && sciEntity.getHeight() > 0) {
			imgHeight = mColumnWidth * sciEntity.getHeight() / sciEntity.getWidth();
		}
		imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, imgHeight));
		String imgUrl = sciEntity.getThumbUrl();
		if (imgUrl == null || imgUrl.length() == 0) {
			imgUrl = sciEntity.getUrl();
		}
		mImgLoader.displayImage(HttpHelper.HEAD_URL + imgUrl, imgIV, R.drawable.default_loading_pic);

		if (mType == TYPE_MYPHOTO) {
			textTV.setText(sciEntity.getTimeCreate());
		} else {
			textTV.setText(sciEntity.getNameUser());
		}
		zanTV.setText(sciEntity.getZan());
		return convertView;
	}
}
