/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader), the older modified
 * version the app was built against: why an image could not be shown.
 */
package com.nostra13.universalimageloader.core.assist;

public enum FailReason {
	/** 读取失败（网络、文件） */
	IO_ERROR,
	/** 无法解码为图片 */
	DECODING_ERROR
}
