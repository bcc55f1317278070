/*
 * Stand-in for ShareSDK (cn.sharesdk, old AbstractWeibo API): the Sina Weibo platform.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

public class SinaWeibo extends AbstractWeibo {

	public SinaWeibo(Context context) {
		super(context);
	}

	public static class ShareParams extends AbstractWeibo.ShareParams {
	}
}
