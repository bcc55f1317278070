/*
 * Same behaviour as Type1_Adapter; only a constructor is added.
 */
package com.solrifen.snjob.ui.adapter;

import android.content.Context;

/**
 * 学校要闻列表(样式2)的Adapter；还没有数据来源，列表为空
 */
public class Type2_Adapter extends Type1_Adapter {

	public Type2_Adapter(Context context) {
		super(context);
	}
}
