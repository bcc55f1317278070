/*
 * Small string helpers: a yyyyMMddHHmmss timestamp for file names, a null-or-empty test, and a
 * pass-through to Utility.replaceBlank.
 */
package com.solrifen.snjob.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 当前时间，用作文件名，如 20130521153012
	 */
	public static String getCurrentDateString() {
		// A fresh formatter is created on each call, so no instance is shared between threads. The
		// device's default time zone applies.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(new Date());
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 去掉内容的空格和回车(同Utility.replaceBlank)
	 */
	public static String replaceBlank(String str) {
		return Utility.replaceBlank(str);
	}
}
