package com.solrifen.snjob.framework.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * 大图浏览(最小可编译形式，由H5模块提供完整实现)
 */
public class GalleryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitPicShowView();
	}

	public void InitPicShowView() {
	}

	public void InitView(String imageUrl) {
	}
}
