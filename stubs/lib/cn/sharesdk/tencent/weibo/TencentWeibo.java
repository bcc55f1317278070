/*
 * Stand-in for ShareSDK (cn.sharesdk, old AbstractWeibo API): the Tencent Weibo platform.
 */
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

public class TencentWeibo extends AbstractWeibo {

	public TencentWeibo(Context context) {
		super(context);
	}

	public static class ShareParams extends AbstractWeibo.ShareParams {
	}
}
