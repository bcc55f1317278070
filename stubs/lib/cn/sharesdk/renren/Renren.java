/*
 * Stand-in for ShareSDK (cn.sharesdk, old AbstractWeibo API): the Renren platform, whose share
 * takes a title, a comment, a link and an image address besides the text.
 */
package cn.sharesdk.renren;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

public class Renren extends AbstractWeibo {

	public Renren(Context context) {
		super(context);
	}

	public static class ShareParams extends AbstractWeibo.ShareParams {
		public String title;
		public String comment;
		/** 标题链接 */
		public String titleUrl;
		/** 网络图片地址 */
		public String imageUrl;
	}
}
