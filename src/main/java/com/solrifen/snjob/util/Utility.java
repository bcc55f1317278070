/*
 * Static helpers for an Android app: regex checks on user input, queries of network, phone,
 * carrier and package data, recursive file deletion, saving bitmaps as PNG, greetings picked by
 * the hour of day, string conversions, and two kept-alive dialogs. The only shared state is in
 * static fields. A custom dialog and a progress dialog are each built on the first show call and
 * reused until their close method cancels them and clears the field, so the next show builds a new
 * one. Icons are loaded by dispatching on a prefix of the given path string.
 */
package com.solrifen.snjob.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.snjob.R;
import com.solrifen.snjob.component.http.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

	public static Bitmap headerBitmap;
	public static String headerBitmapUrl;

	// 邮箱是否正确
	public static boolean isEmail(String email) {
		if (email != null) {
			return email
					.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		}
		return false;
	}

	// QQ是否正确
	public static boolean isQQ(String qq) {
		if (qq != null) {
			// Must be 4 to 10 digits only: "1234" passes, while "123" and "12345678901" fail.
			return qq.matches("^\\d{4,10}$");
		}
		return false;
	}

	// 手机号是否正确
	public static boolean isPhone(String phone) {
		if (phone != null) {
			// Checks only the length, exactly 11 digits, and not any prefix.
			return phone.matches("^\\d{11}$");
		}
		return false;
	}

	// 个性签名40个字符
	public static boolean isQianmin(String qianmin) {
		if (qianmin == null) {
			return false;
		}
		// Each character outside 0x00 to 0xFF is counted as two, so 20 Chinese characters measure
		// 40 and pass, and 21 measure 42 and fail. An empty string also fails.
		String measuredStr = qianmin.replaceAll("[^\\x00-\\xff]", "**");
		if (measuredStr != null && measuredStr.length() > 0 && measuredStr.length() < 41) {
			return true;
		}
		return false;
	}

	//////////////// 检查网络是否连接
	public static boolean CheckNetwork(Context context) {
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				// Stays false when there is no connectivity service or no active network.
				flag = info.isAvailable();
			}
		}
		return flag;
	}

	// 清除文件
	public static void clearFiles(String path) {
		File clearFile = new File(path);
		if (clearFile.exists()) {
			if (clearFile.isDirectory()) {
				File[] arrFile = clearFile.listFiles();
				File file = null;
				if (arrFile != null) {
					for (int i = 0, iLen = arrFile.length; i < iLen; i++) {
						file = arrFile[i];
						if (null != file) {
							String filePath = file.getAbsolutePath();
							// Depth first: each child's contents are removed before the child
							// itself, because a directory has to be empty before it can be
							// deleted. A path that does not exist is left alone.
							clearFiles(filePath);
							file.delete();
						}
						file = null;
					}
				}
				clearFile.delete();
			} else if (clearFile.isFile()) {
				clearFile.delete();
			}
		}
	}

	// 取得手机的设备号
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (deviceId == null) {
			// A null id is replaced with a fixed placeholder string, so callers never get null.
			deviceId = "未知";
		}
		return deviceId;
	}

	// 取得运营商信息
	public static String getProvidersName(Context context) {
		String ProvidersName = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = tm.getSubscriberId();
		if (IMSI != null) {
			// Only these fixed IMSI prefixes map to a carrier name. A null or unmatched IMSI gives
			// an empty string.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = "中国移动";
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = "中国联通";
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = "中国电信";
			} else {
				ProvidersName = "";
			}
		} else {
			ProvidersName = "";
		}
		return ProvidersName;
	}

	// 读取版本信息
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			// If the package lookup throws, the error is logged and the initial empty string is
			// returned. A null or empty version name is also returned as "".
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	// 获得当前时间
	public static String getCurrentTime() {
		String returnStr = "";
		Calendar cal = Calendar.getInstance();
		int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		// The hours fall into four buckets: 0 to 5, 6 to 11, 12 to 17 and 18 to 23. For example,
		// 14:30 gives the afternoon greeting. This matches getWelcome except for the morning text.
		if (hourOfDay >= 0 && hourOfDay < 6) {
			returnStr = "凌晨好";
		} else if (hourOfDay >= 6 && hourOfDay < 12) {
			returnStr = "早上好";
		} else if (hourOfDay >= 12 && hourOfDay < 18) {
			returnStr = "下午好";
		} else if (hourOfDay >= 18 && hourOfDay < 24) {
			returnStr = "晚上好";
		}
		return returnStr;
	}

	// 获取SD卡根路径
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// When external storage is not mounted, sdDir stays null and the method returns "".
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		if (sdDir != null) {
			return sdDir.toString();
		}
		return "";
	}

	/** 用户信息自定义弹出框 Start **/
	private static Dialog customDialog;

	public static void showCustomDialog(Context context, String title,
			String text, View.OnClickListener onclick) {
		// The dialog is cached while it is showing. Title, text and the OK listener are only applied
		// on creation, so a call from its screen while it shows keeps the old content; once it is
		// closed (also by the back key), or another screen calls (the first may have ended with it
		// showing), the next call builds it anew with the new context.
		if (customDialog == null || !customDialog.isShowing()
				|| ((ContextWrapper) customDialog.getContext()).getBaseContext() != context) {
			customDialog = new Dialog(context, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);
			// 标题
			TextView titleTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_title);
			// 内容
			TextView contentTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_content);
			// 确定按钮
			Button okBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_surebtn);
			// 取消按钮
			Button cancelBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_cancelbtn);
			okBtn.setOnClickListener(onclick);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the static field here makes the next showCustomDialog build a fresh
					// dialog instead of reusing this cancelled one.
					customDialog.cancel();
					customDialog = null;
				}
			});
			if (title != null) {
				titleTV.setText(title);
			} else {
				titleTV.setText("");
			}
			contentTV.setText("" + text);
		}
		customDialog.show();
	}

	public static void closeCustomDialog() {
		if (customDialog != null) {
			// Unlike a dialog that is merely hidden, nulling the field forces the next show to
			// rebuild the dialog with a new title, text and listener.
			customDialog.cancel();
			customDialog = null;
		}
	}

	/** 用户信息自定义弹出框 End **/

	// 设置Icon值
	public static void setIconBitmap(Context context, String appType, String path,
			ImageView imgView, ImageLoader imgLoader, DisplayImageOptions options) {
		if (path == null)
			return;
		if (path.startsWith("res:")) {// 表示Assets读取图标
			try {
				// Splitting "res:icon.png" on the prefix gives an empty string and "icon.png", so
				// index 1 is the rest of the path. A bare "res:" leaves no index 1, and the outer
				// catch swallows that error.
				String[] pathParts = path.split("res:");
				String servicePath = pathParts[1].toString();
				Bitmap bitmap = null;
				// Type "1" reads from the APK's assets folder "apps/". Any other type reads from
				// the folder under MyConstant.JS_ZIP_PATH.
				if ("1".equals(appType)) {// Assets
					try {
						InputStream is = context.getAssets().open("apps/" + servicePath);
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// SD卡路径
					String localPath = MyConstant.JS_ZIP_PATH + "/"
							+ servicePath;
					bitmap = BitmapFactory.decodeFile(localPath);
				}
				// If decoding fails, the view keeps whatever image it had before.
				if (bitmap != null) {// 读取本地路径的,直接显示
					imgView.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (path.startsWith("server:")) {// 从服务器读取图片
			try {
				String[] pathParts = path.split("server:");
				// A server-relative path gets HttpHelper.HEAD_URL prepended, and the image loader
				// then fetches it asynchronously.
				String servicePath = HttpHelper.HEAD_URL
						+ pathParts[1].toString();
				imgLoader.displayImage(servicePath, imgView, -1, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (path.startsWith("http:")) {// 其他情况判断为图片本身路径(新闻资讯)
			// A path with any other prefix leaves the view unchanged.
			imgLoader.displayImage(path, imgView, -1, options);
		}
	}

	public static void saveBitmapToSDcard(Bitmap bmp, String strPath, String fileName) {
		if (bmp == null || strPath == null || strPath.equalsIgnoreCase("")) {
			return;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(strPath);
			// Missing parent folders are created before the stream is opened, so a nested path
			// such as a/b/c works.
			if (!file.exists()) {
				file.mkdirs();
			}
			fos = new FileOutputStream(file + "/" + fileName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole PNG is encoded in memory before being written. PNG is lossless, so the
			// quality value of 100 does not affect it.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] buffer = baos.toByteArray();
			fos.write(buffer);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released even when compressing or writing
			// throws.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 去掉内容的空格和Enter 1.空格不显示 2.Enter不显示
	 * 
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Removes every whitespace character, so "a b\nc" becomes "abc". A null input gives
			// "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	private static ProgressDialog mProgeressDialog;

	public static void showLoadingDialog(Context context, String str) {
		// The title and message are set only when the dialog is created. A later call made before
		// closeLoadingDialog shows the old message again.
		if (mProgeressDialog == null) {
			mProgeressDialog = new ProgressDialog(context);
			mProgeressDialog.setTitle("请稍候");
			if (str == null) {
				mProgeressDialog.setMessage("数据加载中...");
			} else {
				mProgeressDialog.setMessage(str);
			}
		}
		mProgeressDialog.show();
	}

	public static void closeLoadingDialog() {
		if (mProgeressDialog != null) {
			mProgeressDialog.cancel();
			mProgeressDialog = null;
		}
	}

	// 按当前时段获得问候语
	public static String getWelcome() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// The leading zeros make these octal literals, which still equal 0 and 6.
		if (hour >= 00 && hour < 06) {
			return "凌晨好";
		} else if (hour >= 06 && hour < 12) {
			return "上午好";
		} else if (hour >= 12 && hour < 18) {
			return "下午好";
		} else if (hour >= 18 && hour < 24) {
			return "晚上好";
		}
		return "";
	}

	/**
	 * 数据库保存的access_token 以 | 分隔，服务端使用 _ver_ 代替，需切换
	 **/

	// 传给服务时
	public static String renrenTokenToService(String dbString) {
		String returnString = "";
		// The input must not be null. For example, "a|b" becomes "a_ver_b", and renrenTokenToDB
		// turns it back into "a|b".
		returnString = dbString.replace("|", "_ver_");
		return returnString;
	}

	// app数据库保存时
	public static String renrenTokenToDB(String serviceString) {
		String returnString = "";
		returnString = serviceString.replace("_ver_", "|");
		return returnString;
	}

	// 格式化经纬度
	public static String decimalFormatXY(String xyStr) {
		String returnStr = "";
		try {
			DecimalFormat df = new DecimalFormat("0.000000");
			// Pads or rounds to six decimals, so "116.3" becomes "116.300000". Null or unparseable
			// input is caught and gives "".
			returnStr = df.format(Double.parseDouble(xyStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	/***************** 获取设备Model Start **********/
	public static String getDeviceModel() {
		String model = "";
		Build bd = new Build();
		model = bd.MODEL;
		if (model != null) {
			// Spaces become underscores and any other whitespace is removed, so "Pixel 7 Pro"
			// becomes "Pixel_7_Pro".
			model = Utility.replaceBlank(model.replace(" ", "_"));
		}
		return model;
	}
	/***************** 获取设备Model End **********/
}
