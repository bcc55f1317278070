/*
 * Serves as the shared base for the app's activities. It sets up each screen on create:
 * registration with the activity manager, the image loader, the theme chosen from a raw properties
 * file, and the screen size. It also provides helpers used later in the screen's life: title bar
 * setup, toasts, a loading dialog, one shared custom dialog, network and version queries, and
 * wallpaper loading. The server-address dialog checks an entered address on a worker thread, and
 * httpsetHandler reports the result on the main thread; on success, resetHttpURL pushes the
 * address to the HTTP helpers and saves it. Location work runs in order: init a client, set a
 * result listener, start, and finally unregister.
 */
package com.solrifen.snjob.framework.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.bus.BusHttpHelper;
import com.solrifen.snjob.app.campusmap.http.CampusmapHttpHelper;
import com.solrifen.snjob.app.contact.http.ContactHttpHelper;
import com.solrifen.snjob.app.news.common.NewsContent;
import com.solrifen.snjob.app.scene.http.SceneHttpHelper;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.logic.BaseLogicBuilder;
import com.solrifen.snjob.logic.adapter.db.WallpaperDBManager;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.model.WallpaperEntity;
import com.solrifen.snjob.ui.theme.BaseResourceController;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/***
 * The base class of the Activity
 **/
public abstract class BasicActivity extends LauncheActivity {
	private final static String TAG = "BasicActivity";
	/**
	 * Each instance adds itself in onCreate and removes itself in finish, so the manager tracks
	 * the activities that are open.
	 */
	protected MCActivityManager mActivityManger = MCActivityManager
			.getInstance();
	
	private Button mTitleLeftBtn;
	private TextView mTitleTV;
	private Button mTitleRightBtn;
	/**
	 * Static, so it holds the most recently resumed instance of any subclass; only onResume writes
	 * it.
	 */
	private static BasicActivity mCurrentActivity;
	/**
	 * Static flag shared by all activities, read and written only through isUserClassify and
	 * setUserClassify.
	 */
	private static boolean mUserClassify;
	/**
	 * Created lazily by showLoadingDialog and set back to null by closeLoadingDialog.
	 */
	private ProgressDialog mProgeressDialog;
	private RelativeLayout mTitleLayout;
	
	/**
	 * Pixel size of the default display, filled in onCreate and kept as it was then.
	 */
	public int screenWidth;
	public int screenHeight;
	public ImageLoader imgLoader;
	
	/**
	 * Stays null until an initMyLocationClient variant runs, and is null again after
	 * unRegisterLocationListener.
	 */
	private LocationClient mLocationClient; 
	private MyLocationListener mLocationListener;
	
	/**
	 * Set only when the theme code is "0"; for any other code it stays null, so getResController
	 * can return null.
	 */
	private BaseResourceController mResConstroller;
	
	/**
	 * Must be set through setMyLocationResultListener before a location arrives, because
	 * MyLocationListener calls it directly.
	 */
	private MyLocationResultListener resultLT;
	
	public interface MyLocationResultListener {
		
		public void locationResult(BDLocation location);
		
		public void locationError();
	}
	
	/**
	 * Forwards each location callback to resultLT: a non-null location goes to locationResult and
	 * a null one to locationError. Any exception thrown during that call is logged and dropped, so
	 * it never reaches the location client.
	 */
	public class MyLocationListener implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location != null) {
					resultLT.locationResult(location);
				} else {
					resultLT.locationError();
				}
			} catch (Exception ee) {
				Log.e(TAG, "MyLocationListener ee-> " + ee.getMessage());
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before any subclass sets its content view, which the platform requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mActivityManger.addActivity(this);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();

		// The image loader is a singleton, so every activity initialises the same instance with a
		// default configuration built from this context.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
		
		// 获取皮肤
		String themeCode = getProperties().getProperty("theme_type", "0");
		// The default "0" means that a missing file or key takes the theme "0" path. The "1"
		// branch does nothing, so that theme keeps the default background and a null resource
		// controller.
		Log.d(TAG, "themeCode = " + themeCode);
		if ("0".equals(themeCode)){
			mResConstroller = BaseResourceController.getInstance();
			getWindow().setBackgroundDrawableResource(R.color.activity_bg1);
		}else if ("1".equals(themeCode)){
		}
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	}
	
	protected BaseResourceController getResController(){
		return mResConstroller;
	}
	
	/**
	 * Finds the raw resource "theme_config" by name at runtime. If it does not exist,
	 * getIdentifier returns 0 and openRawResource throws; the exception is caught, and an empty
	 * Properties object is returned, so callers fall back to their defaults.
	 */
	private Properties getProperties(){
        Properties props = new Properties();        
        try {
        	int id = getResources().getIdentifier("theme_config", "raw", getPackageName());  
            props.load(getResources().openRawResource(id));
        } catch (Exception e) {
        	Log.i(TAG, "Could not find the properties file.");
        }
        return props;
    }

	/**
	 * Empty hook for subclasses; nothing in this class calls it.
	 */
	protected void initSystem() {

	}

	public static boolean isUserClassify() {
		return mUserClassify;
	}

	public static void setUserClassify(boolean userClassify) {
		mUserClassify = userClassify;
	}

	protected void initLogic() {

	}

	/**
	 * Returns the LogicBuilder singleton for the given context, typed as BaseLogicBuilder.
	 */
	protected BaseLogicBuilder createLogicBuilder(Context context) {
		BaseLogicBuilder builder = LogicBuilder.getInstance(context);
		return builder;
	}

	protected void onResume() {
		// Set before super.onResume, so the static reference points at this screen from the start
		// of resume.
		mCurrentActivity = this;
		super.onResume();
	}

	/*
	 * 这是一个通用的Toast使用的方法
	 * 
	 * @param str 需要显示的内容
	 * 
	 * @param duration 显示的时长
	 */
	public void showToast(String str, int duration) {
		Toast.makeText(this, str, duration).show();
	}

	/*
	 * 这是一个通用的Toast使用的方法
	 * 
	 * @param resId 需要显示的内容的资源id
	 * 
	 * @param duration 显示的时长
	 */
	public void showToast(int resId, int duration) {
		Toast.makeText(this, resId, duration).show();
	}

	/**
	 * 显示正在加载dialog
	 * 
	 * @param str
	 */
	public void showLoadingDialog(String str) {
		if (mProgeressDialog == null) {
			mProgeressDialog = new ProgressDialog(this);
			// 设置ProgressDialog 标题
			mProgeressDialog.setTitle("请稍候");
			// 设置ProgressDialog 提示信息
			if (str == null) {
				mProgeressDialog.setMessage("数据加载中...");
			} else {
				mProgeressDialog.setMessage(str);
			}
		}
		mProgeressDialog.show();
	}

	/*
	 * 关闭加载对话框
	 */
	public void closeLoadingDialog() {
		if (mProgeressDialog != null) {
			mProgeressDialog.cancel();
			mProgeressDialog = null;
		}
	}

	/**
	 * 结束当前Activity
	 */
	@Override
	public void finish() {
		Log.d(TAG, "finish");
		// Removing the activity here keeps the manager's list in step with activities that close
		// through finish.
		mActivityManger.removeActivity(this);
		super.finish();
	}

	/*
	 * initial the title views, set the title text and let the left btn finish the activity
	 * 
	 * @param titleTag
	 */
	private void findTitleView(String titleTag) {
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mTitleLeftBtn = (Button) findViewById(R.id.title_leftbtn);
		mTitleRightBtn = (Button) findViewById(R.id.title_rightbtn);
		mTitleTV = (TextView) findViewById(R.id.title_text);

		String title = titleTag;
		if (titleTag.length() > 7)
			title = titleTag.substring(0, 6) + "...";
		mTitleTV.setText(title);
		mTitleLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Hides both buttons, so the left button's finish listener cannot be reached by a tap.
	 */
	public void initTitleWidthoutBack(String titleTag) {
		findTitleView(titleTag);
		mTitleLeftBtn.setVisibility(View.GONE);
		mTitleRightBtn.setVisibility(View.GONE);
	}

	/**
	 * The hide and show helpers work on fields that are set by findTitleView, so call an init
	 * title method first.
	 */
	public void hindLeftBtn() {
		mTitleLeftBtn.setVisibility(View.GONE);
	}

	public void hindRightBtn() {
		mTitleRightBtn.setVisibility(View.GONE);
	}

	public void showRightBtn() {
		mTitleRightBtn.setVisibility(View.VISIBLE);
	}

	/*
	 * initial the title,with the title text and no right btn
	 * 
	 * @param titleTag
	 */
	public void initTitle(String titleTag) {
		// Shows only the title text and the left back button.
		findTitleView(titleTag);

		mTitleRightBtn.setVisibility(View.GONE);
	}

	/*
	 * initial the title,with the title text and the right btn text
	 * 
	 * @param titleTag
	 * 
	 * @param rightBtnStr
	 */
	public void initTitle(String titleTag, String rightBtnStr,
			View.OnClickListener onclickListener) {
		// Shows the right button with a text label; the given listener handles its clicks.
		findTitleView(titleTag);

		mTitleRightBtn.setVisibility(View.VISIBLE);
		mTitleRightBtn.setText(rightBtnStr);
		mTitleRightBtn.setOnClickListener(onclickListener);
	}

	/*
	 * initial the title,with the title text and the right btn BG resource id
	 * 
	 * @param titleTag
	 * 
	 * @param rightBtnID
	 */
	public void initTitle(String titleTag, int rightBtnID,
			View.OnClickListener onclickListener) {
		// Shows the right button with a background drawable in place of text; the given listener
		// handles its clicks.
		findTitleView(titleTag);

		mTitleRightBtn.setVisibility(View.VISIBLE);
		mTitleRightBtn.setBackgroundResource(rightBtnID);
		mTitleRightBtn.setOnClickListener(onclickListener);
	}
	
	/**
	 * Empty hook; none of the initTitle variants attach it to the right button.
	 */
	public void onRightBtnClick(){
		
	}
	
	/**
	 * 获取当前屏幕的像素
	 * @return 屏幕像素, 如 480x800
	 */
	public String getscreen()
	{
		// Reads the real-time metrics of the default display and formats them as width first, then
		// height.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int h = dm.heightPixels;
		int w = dm.widthPixels;
		return w+"x"+h;
	}
	/**
	 * 获得当前应用程序的版本名
	 * 
	 * @param context
	 *            上下文环境
	 * @return 版本名
	 */
	public String getAppVersionName(Context context) {
		// Stays "" when getPackageInfo throws, so the method returns "" on error as well as for a
		// null or empty version name. It uses the passed context, not this activity.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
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
	/**
	 * 返回当前网络状态
	 * 
	 * @return 无网络为"null"
	 * @return wifi为"wifi"
	 * @return 移动网络为"2g"
	 */
	public String getNet(Context context) {

		// A null context, no active network, or an unavailable one all give the string "null", not
		// a null reference.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				// ConnectivityManager.TYPE_MOBILE为m接入
				if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
					return "2g";// m接入
				// ConnectivityManager.TYPE_WIFI为WiFi接入
				else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
					return "wifi";// WiFi接入
			}
		}
		return "null";// 无网络
	}

	/**
	 * 自定义提示框，标题和内容，只显示“确定”按钮，点击后关闭
	 * 
	 * @param titile
	 *            自定义对话框的标题
	 * @param text
	 *            自定义对话框的内容
	 */
	private Dialog customDialog;

	public void showCustomDialog(String titile, String text) {
		// All four showCustomDialog variants and closeCustomDialog share one field. While a dialog
		// is showing, any variant only re-shows it with its old title, text and listeners. Once it
		// is closed (by a button, the back key or closeCustomDialog), the next call builds anew.
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new Dialog(this, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);

			TextView titileTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_content);
			Button okBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_surebtn);
			Button cancelBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_cancelbtn);
			// The cancel button is hidden, so the OK button is the only button; it closes the
			// dialog and clears the field.
			cancelBtn.setVisibility(View.GONE);
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					customDialog.cancel();
					customDialog = null;
				}
			});

			// Concatenating with "" turns a null title or text into the literal text "null"
			// instead of failing.
			titileTV.setText(titile + "");
			contentTV.setText(text + "");
		}

		customDialog.show();
	}

	/**
	 * 自定义提示框，可设置确定按钮逻辑监听
	 * 
	 * @param titile
	 *            自定义对话框的标题
	 * @param text
	 *            自定义对话框的内容
	 * @param okBtnListener
	 *            “确认”按钮的点击监听器
	 */
	public void showCustomDialog(String titile, String text,
			View.OnClickListener okBtnListener) {
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new Dialog(this, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);

			TextView titileTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_content);
			Button okBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_surebtn);
			Button cancelBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_cancelbtn);

			// The caller's listener replaces any closing behaviour on OK, so it must close the
			// dialog itself, for example through closeCustomDialog. The cancel button closes it
			// and clears the field.
			okBtn.setOnClickListener(okBtnListener);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
					customDialog = null;
				}
			});

			titileTV.setText(titile + "");
			contentTV.setText(text + "");
		}

		customDialog.show();
	}
	
	/**
	 * 自定义提示框，可设置确定按钮文字显示，可设置确定按钮逻辑监听
	 * 
	 * @param titile
	 *            自定义对话框的标题
	 * @param text
	 *            自定义对话框的内容
	 * @param okBtnText
	 * 			  自定义确定按钮显示内容
	 * @param okBtnListener
	 *            “确认”按钮的点击监听器
	 */
	public void showCustomDialog(String titile, String text, String okBtnText,
			View.OnClickListener okBtnListener) {
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new Dialog(this, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);

			TextView titileTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_content);
			Button okBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_surebtn);
			// Same as the three-argument variant, but the OK label comes from okBtnText.
			okBtn.setText(okBtnText);
			Button cancelBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_cancelbtn);

			okBtn.setOnClickListener(okBtnListener);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
					customDialog = null;
				}
			});

			titileTV.setText(titile + "");
			contentTV.setText(text + "");
		}

		customDialog.show();
	}

	/**
	 * 只有一个按钮点击事件的Dialog
	 * 
	 * @param titile
	 *            对话框的标题
	 * @param text
	 *            对话框的内容
	 * @param okBtnListener
	 *            “确定”按钮事件
	 */
	public void showCustomDialogWithOnebtn(String titile, String text,
			View.OnClickListener okBtnListener) {
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new Dialog(this, R.style.custom_dialog_style);
			customDialog.setContentView(R.layout.custom_dialog);

			TextView titileTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_title);
			TextView contentTV = (TextView) customDialog
					.findViewById(R.id.custom_dialog_content);
			Button okBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_surebtn);
			Button cancelBtn = (Button) customDialog
					.findViewById(R.id.custom_dialog_cancelbtn);

			// The cancel button is hidden and the OK label is fixed. The dialog closes only if the
			// caller's listener closes it, or through the back key or closeCustomDialog.
			okBtn.setOnClickListener(okBtnListener);
			cancelBtn.setVisibility(View.GONE);
			okBtn.setText("确定");

			titileTV.setText(titile + "");
			contentTV.setText(text + "");
		}

		customDialog.show();
	}

	/**
	 * 关闭通用自定义Dialog
	 */
	public void closeCustomDialog() {
		// Clearing the field lets the next showCustomDialog call build a fresh dialog with new
		// content.
		if (customDialog != null) {
			customDialog.cancel();
			customDialog = null;
		}
	}

	public Button getTitleLeftBtn() {
		return mTitleLeftBtn;
	}

	public TextView getTitleTV() {
		return mTitleTV;
	}

	public Button getTitleRightBtn() {
		return mTitleRightBtn;
	}
	
	/**
	 * Written from the entered text on each OK click and again by httpsetHandler on success;
	 * resetHttpURL reads it.
	 */
	public String ipHttpURL = "";

	/** IP改变通用Dialog */
	private Dialog httpsetDialog;
	/** 改变本地IP的接口 */
	public interface slashHttpsetIF {
		public void httpsetSuccess();
		public void httpsetCanel();
	}
	/**
	 * 显示自定义ip修改对话框
	 */
	public void showChangeIPDialog(final slashHttpsetIF listener) {

		httpsetDialog = new Dialog(this, R.style.custom_dialog_style);
		httpsetDialog.setContentView(R.layout.dialog_resethttpip);

		final EditText inputET = (EditText) httpsetDialog
				.findViewById(R.id.dialog_resethttpip_inputbox);

		String spHttpurl = ShareprefenceUtil.getHttpURL(this);
		if (spHttpurl == null || spHttpurl.length() == 0) {
			inputET.setText("http://");
		} else {
			inputET.setText(spHttpurl);
		}

		Button okBtn = (Button) httpsetDialog.findViewById(R.id.dialog_resethttpip_surebtn);
		Button cancelBtn = (Button) httpsetDialog
				.findViewById(R.id.dialog_resethttpip_canelbtn);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The worker thread tests, and the handler saves, the address of this click, so a
				// second click before the check ends does not change what is saved.
				ipHttpURL = inputET.getText().toString().trim();
				final String testURL = ipHttpURL;
				// Checks the device network before the input, so a device with no network gets the
				// network toast even when the box is empty.
				if (!Utility.CheckNetwork(BasicActivity.this)) {
					Toast.makeText(BasicActivity.this, "无网络,请检查网络设置", Toast.LENGTH_SHORT).show();
				} else {
					if (ipHttpURL == null || ipHttpURL.length() <= 0) {
						// 输入框为空
						Toast.makeText(BasicActivity.this, "请输入IP地址", Toast.LENGTH_SHORT).show();
					} else {
						showLoadingDialog("正在测试...");
						// 单开线程检测联网是否成功
						new Thread() {
							@Override
							public void run() {
								// 定义检测的地址
								String homeURL = testURL
										+ "sid/homeService/vid/index";

								HttpParams params = new BasicHttpParams();

								// Both the connect and the read timeout are 15000 ms; exceeding
								// either one leads to code -2 in httpsetHandler.
								HttpConnectionParams.setConnectionTimeout(
										params, 15000);
								HttpConnectionParams.setSoTimeout(params, 15000);
								HttpClient httpClient = new DefaultHttpClient(
										params);
								try {
									// prepare() gives this worker thread its own message queue.
									// The finally block quits it before loop(), so the thread
									// returns when the check ends.
									Looper.prepare();
									HttpUriRequest request = new HttpGet(
											homeURL);
									HttpResponse response = httpClient
											.execute(request);

									// Only status 200 counts as reachable. The body is then read
									// in full, line by line; the line breaks are dropped, but that
									// does not matter for the check that follows.
									if (response.getStatusLine()
											.getStatusCode() == 200) {

										StringBuilder builder = new StringBuilder();
										HttpEntity resEntity = response
												.getEntity();
										BufferedReader reader = new BufferedReader(
												new InputStreamReader(
														resEntity.getContent()));
										String line = reader.readLine();
										while (line != null) { // 读取到文件末尾，则line为空，退出循环
											builder.append(line);
											line = reader.readLine(); // 读取下一行
										}
										String retrunStr = builder.toString()
												.trim();
										// The test is only whether the trimmed body starts with
										// "{"; the body is not parsed.
										if (retrunStr.startsWith("{")) {
											// 服务器返回了JSON，说明连接地址成功
											// 保存IP信息
											httpsetHandler.obtainMessage(1, testURL).sendToTarget();

											if (listener != null) {
												// Posted after the message, so it runs on the main
												// thread once the address is saved.
												httpsetHandler.post(new Runnable() {
													@Override
													public void run() {
														listener.httpsetSuccess();
													}
												});
											}

										} else {
											httpsetHandler
													.sendEmptyMessage(-1); // 输入的IP不对
										}
									} else {
										httpsetHandler.sendEmptyMessage(-1);
									}

								} catch (SocketTimeoutException e) {
									Log.e(TAG, "e --> " + e.getMessage());
									httpsetHandler.sendEmptyMessage(-2);
								} catch (ConnectTimeoutException e) {
									Log.e(TAG, "e --> " + e.getMessage());
									httpsetHandler.sendEmptyMessage(-2);
								} catch (Exception e) {
									Log.e(TAG, "e --> " + e.getMessage());
									httpsetHandler.sendEmptyMessage(-1);
								} finally {
									// 关闭连接
									if (httpClient != null) {
										// Releases the client's connections whether the check
										// succeeded, failed or threw.
										httpClient.getConnectionManager()
												.shutdown();
									}
									Looper.myLooper().quit();
									Looper.loop();
								}

							}
						}.start();
					}
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling closes the dialog but leaves the field set; the next
				// showChangeIPDialog call replaces it.
				httpsetDialog.cancel();
				if (listener != null) {
					listener.httpsetCanel();
				}
			}
		});

		httpsetDialog.show();

	}

	/**
	 * This handler is created with the activity on the main thread, so handleMessage runs there.
	 * Codes are: 1 for success, with the tested address as obj; -1 for a non-200 status, a body
	 * that is not JSON, or any other error; -2 for a connect or read timeout. Every code closes
	 * the loading dialog first.
	 */
	private Handler httpsetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeLoadingDialog();
			switch (msg.what) {
			case -1:
				// 测试失败
				Toast.makeText(BasicActivity.this, "配置失败:请检查IP是否正确,服务器是否开启", Toast.LENGTH_SHORT)
						.show();
				break;
			case -2:
				// 连接超时
				Toast.makeText(BasicActivity.this, "连接超时:请检查IP是否正确,服务是否开启",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// 更新本地存储的地址
				ipHttpURL = (String) msg.obj;
				if (httpsetDialog != null) {
					httpsetDialog.cancel();
					httpsetDialog = null;
				}
				Toast.makeText(BasicActivity.this,
						"配置成功: IP地址：\n" + ipHttpURL, Toast.LENGTH_SHORT).show();
				// 测试成功 保存IP地址
				resetHttpURL();
				break;
			}
		}
	};

	/**
	 * 配置完IP地址后动作
	 */
	public void resetHttpURL() {
		// HEAD_URL is assigned before any helper's resetHttpUrl is called. The address is then
		// written to preferences, which showChangeIPDialog reads to pre-fill the box next time.
		HttpHelper.HEAD_URL = ipHttpURL;
		HttpHelper.resetHttpUrl();
		// 提交改变的地址
		SceneHttpHelper.resetHttpUrl();
		ContactHttpHelper.resetHttpUrl();
		BusHttpHelper.resetHttpUrl();
		NewsContent.resetHttpUrl();
		CampusmapHttpHelper.resetHttpUrl();
		// 保存
		ShareprefenceUtil.setHttpURL(BasicActivity.this, ipHttpURL);

	}

	/**
	 * 获取数据库中存储的壁纸路径
	 * @param mainLayout
	 */
	public void setWallPaper(View mainLayout) {
		// Uses the first entry marked selected; if none is marked selected, the background is left
		// unchanged.
		ArrayList<WallpaperEntity> dbList = WallpaperDBManager.getInstance(this).getWallpaperList();
		String selectedPath = null;
		int len = dbList.size();
		for (int i = 0; i < len; i++) {
			WallpaperEntity entity = dbList.get(i);
			boolean selected = entity.isSelected();
			if (selected) {
				selectedPath = entity.getPath();
				break;
			}
		}
		if (selectedPath != null) {
			try {
				Bitmap bmp = null;
				// Paths under the external wallpaper folder are decoded as files. Paths starting
				// "assets/" lose that prefix through split: "assets/wp/a.jpg" splits into "" and
				// "wp/a.jpg", and the second part is opened from the app assets. Any other prefix
				// leaves bmp null, so nothing is applied.
				if (selectedPath.startsWith(MyConstant.SDCARD_WALLPAPER_PATH)) {
					bmp = BitmapFactory.decodeFile(selectedPath);
				} else if (selectedPath.startsWith("assets/")){
					String[] split = selectedPath.split("assets/");
					InputStream is = getAssets().open(split[1]);
					bmp = BitmapFactory.decodeStream(is);
					is.close();
				}
				if (bmp != null) {
					Drawable drawable = new BitmapDrawable(bmp);// 设置背景图片
					mainLayout.setBackgroundDrawable(drawable);							
				}
			} catch (Exception e) {
				// Decode and asset errors are logged only, and the layout keeps its existing
				// background.
				Log.e(TAG, "setWallPaper e--> " + e.getMessage());
			}					
		}		
	}
	
	public void initMyLocationClient() {
		// Does nothing while a client exists, so repeated calls keep the first options. Addresses
		// are requested with type "all", and the cache is disabled.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this); 
			mLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mLocationListener); 
			LocationClientOption option = new LocationClientOption();
			option.setAddrType("all");
			option.setCoorType("bd09ll");
			option.disableCache(true);
			mLocationClient.setLocOption(option);
		}
	}
	
	/**
	 * Same as the no-argument variant, but uses the caller's options unchanged.
	 */
	public void initMyLocationClient(LocationClientOption option) {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this); 
			mLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mLocationListener); 
			mLocationClient.setLocOption(option);
		}
	}
	
	/**
	 * Call this before startMyLocation, because MyLocationListener calls the listener without a
	 * null check of its own.
	 */
	public void setMyLocationResultListener(MyLocationResultListener ltListener) {
		this.resultLT = ltListener;
	}
	
	public void startMyLocation() {
		// Does nothing until an init method has created the client; otherwise it starts the
		// client, then asks for a location, which arrives through MyLocationListener.
		if (mLocationClient != null) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}
	
	public void unRegisterLocationListener() {
		if (mLocationClient != null) {
			// Unregisters the listener, stops the client and clears the field, so a later
			// initMyLocationClient creates a new client.
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
}
