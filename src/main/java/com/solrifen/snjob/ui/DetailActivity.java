/*
 * Hosts a page in a WebView and lets that page drive the native screen. onCreate reads the page
 * address, title and callback parameters from the launching Intent, builds the title bar,
 * configures the WebView, and registers this activity under the script name android only when
 * isAppPage accepts the address. Page script then calls the public methods to change title-bar
 * buttons, send HTTP requests, read or write a preferences file named js, and start camera, album,
 * crop, recorder, alarm, location and map screens. Results go back by loading javascript: URLs
 * that call a function name the page supplied, with callbackjs, strImgPath and fileName carrying
 * state from a request to onActivityResult.
 */
package com.solrifen.snjob.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.contact.domain.ContactDetailModel;
import com.solrifen.snjob.app.contact.http.ContactHttpHelper;
import com.solrifen.snjob.app.contact.http.ContactHttpManager;
import com.solrifen.snjob.app.scene.SceneGalleryActivity;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.common.alarm.AlarmHelper;
import com.solrifen.snjob.common.alarm.AlarmReceiver;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.framework.ui.GalleryActivity;
import com.solrifen.snjob.logic.json.ParseJson;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.StringUtil;
import com.solrifen.snjob.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BasicActivity {
	private static final String TAG = "DetailActivity";

	/**
	 * Set to this activity in onCreate; cancelAlarm uses it as the context for the broadcast
	 * Intent and PendingIntent.
	 */
	private Context mContext;

	/**
	 * Shown or hidden only through setProgressBar.
	 */
	private ProgressBar mProgressBar;
	/**
	 * Left title button; initClick gives it a listener, setLeftBtnGoHistory can replace that
	 * listener, and onCreate hides it when the title is 91job.
	 */
	private TextView back;

	/**
	 * Filled from the titletext extra; initTitleView shows it and onCreate compares it with 91job.
	 */
	private String mTitle = "";
	/**
	 * Filled from the html extra; it is both checked by isAppPage and loaded into the WebView.
	 */
	private String mUrl = "";

	private TextView mTileView;
	private TextView mTitleButtonCenter;

	// 右侧按钮
	private LinearLayout mTitleButtonRightLayout;
	private TextView mTitleButtonRight;
	// 在右侧按钮旁增加一个按钮
	private TextView mTitleButtonRightSecond;

	/**
	 * Set to null in onDestroy, so callbacks that arrive later must test it, as the HTTP listeners
	 * do.
	 */
	private WebView mWebView;

	// ///////////////////////////////////////////////////////////////////
	public static final String CENTER_BUTTON_CLICK_URL = "javascript:Center()";
	/**
	 * Loading any of these javascript: URLs runs the named function in the current page, so the
	 * page must define Center, Right, RightSecond and the others for the title buttons to do
	 * anything.
	 */
	public static final String RIGHT_BUTTON_CLICK_URL = "javascript:Right()";
	public static final String RIGHT_BUTTON_ADD_URL = "javascript:RightAdd()";
	public static final String RIGHT_SECOND_BUTTON_CLICK_URL = "javascript:RightSecond()";
	/**
	 * onResume loads this each time the activity comes to the foreground.
	 */
	public static final String RELOAD = "javascript:refreshPage()";
	/**
	 * Run by the confirm button of the dialog that showAlertDialog opens.
	 */
	public static final String DIALOG_RIGHT_BUTTON_CLICK_URL = "javascript:clickConfirm()";

	/////////////////////////////////////////////////////////////////////
	private static final int[] arrRightBtnRes = { R.drawable.js_icon_add };

	/**
	 * Shared by every openAlarmClock call, which resets it to the current time before setting its
	 * fields.
	 */
	private Calendar mCalendar;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		this.mContext = this;
		// The page address comes only from the html extra; openWebView puts a file: address there
		// when it opens a nested page.
		mUrl = getIntent().getStringExtra("html");
		mProgressBar = (ProgressBar) findViewById(R.id.detail_progress);
		Log.d(TAG, mUrl);
		mTitle = getIntent().getStringExtra("titletext");
		try {
			// getStringExtra gives null when the extra is absent, so callbackparms then holds null
			// instead of its empty default.
			callbackparms = getIntent().getStringExtra("callbackparms");
		} catch (Exception e) {
		}
		// initTitleView must run before initClick, because initClick attaches listeners to the
		// views that initTitleView looks up.
		initTitleView();
		initClick();

		mWebView = (WebView) findViewById(R.id.detail_webview);
		// enable javascript
		WebSettings webSetting = mWebView.getSettings();
		// Script must be enabled both for the page itself and for every javascript: callback URL
		// this class loads.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setLightTouchEnabled(true);
		webSetting.setSupportZoom(true);// 设置可以支持缩放
		webSetting.setUseWideViewPort(true);// 自适应分辨率
		webSetting.setAllowFileAccess(true);
		// The two setters run only when both names appear among the methods the runtime class of
		// the settings object declares itself; getMethodIsExit does not look at inherited methods.
		if (getMethodIsExit(webSetting.getClass(),
				"setAllowFileAccessFromFileURLs")
				&& getMethodIsExit(webSetting.getClass(),
						"setAllowUniversalAccessFromFileURLs")) {
			// With both off, script in a file: page cannot read other files or other origins.
			webSetting.setAllowFileAccessFromFileURLs(false);
			webSetting.setAllowUniversalAccessFromFileURLs(false);
		}
		// 接口只给应用自带、解压或校园服务器上的页面
		if (isAppPage(mUrl)) {
			// Registering under the name android is what lets page script reach this activity's
			// methods; isAppPage limits that to pages on the HEAD_URL host or in the two local
			// folders.
			mWebView.addJavascriptInterface(this, "android");
		}
		mWebView.loadUrl(mUrl);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus();

		mCalendar = Calendar.getInstance();
		// The helper is kept for openAlarmClock; cancelAlarm builds its PendingIntent directly.
		mAlarmHelper = AlarmHelper.getInstance(this);

		// INVISIBLE hides the back button but keeps its space in the title bar.
		if ("91job".equals(mTitle)) {
			back.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 获取类的某个方法是否存在
	 * 
	 * @param cl
	 *            类
	 * @param methodName
	 *            方法名
	 */
	public boolean getMethodIsExit(Class cl, String methodName) {

		boolean flag = false;
		// The loop returns true at the first declared method with exactly this name, whatever its
		// parameters; a class that declares no methods, or none of that name, gives false.
		Method[] methods = cl.getDeclaredMethods();
		for (Method m : methods) {
			String name = m.getName();
			if (methodName.equals(name)) {
				flag = true;
				return flag;
			}
			flag = false;
		}
		return flag;
	}

	/**
	 * 是否为应用自带(assets/apps)、解压到JS_ZIP_PATH下或校园服务器上的页面
	 */
	private boolean isAppPage(String url) {
		Uri uri = Uri.parse(url);
		// A network page counts only when its scheme and encoded authority (host, plus port if
		// any) both equal those of HEAD_URL, so the same host on a different port is refused.
		Uri server = Uri.parse(HttpHelper.HEAD_URL);
		if (uri.getScheme() != null && uri.getScheme().equals(server.getScheme())
				&& uri.getEncodedAuthority() != null && uri.getEncodedAuthority().equals(server.getEncodedAuthority())) {
			return true;
		}
		// Any other address that is not a file: URL, or a file: URL with no path, is refused.
		if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
			return false;
		}
		try {
			// getCanonicalPath resolves dot segments and symbolic links, so
			// /android_asset/apps/../x becomes /android_asset/x and fails the prefix test.
			String path = new File(uri.getPath()).getCanonicalPath();
			// The slash appended to the canonical JS_ZIP_PATH keeps sibling folders out; if that
			// path is /a/b, then /a/bc/page.html does not match.
			return path.startsWith("/android_asset/apps/")
					|| path.startsWith(new File(MyConstant.JS_ZIP_PATH).getCanonicalPath() + "/");
		} catch (IOException e) {
			// A path that cannot be resolved is treated as foreign.
			return false;
		}
	}

	/**
	 * 页面对话框的取消按钮和返回键都取消脚本的调用
	 */
	private void setJsCancel(AlertDialog.Builder b, final JsResult result) {
		// A JsResult must be answered with confirm or cancel. The cancel button and dismissal by
		// back both call cancel, so the script's confirm or prompt call still gets an answer.
		b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		});
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
	}

	private void initTitleView() {

		back = (TextView) findViewById(R.id.detail_left_button);
		mTileView = (TextView) findViewById(R.id.detail_title);
		// Appending an empty string turns a null title into the text null.
		mTileView.setText(mTitle + "");
		mTitleButtonCenter = (TextView) findViewById(R.id.detail_center);
		mTitleButtonCenter.setVisibility(View.INVISIBLE);
		// This layout is set INVISIBLE just below and stays hidden until a page call such as
		// openRightBtn or setRightBtnVisible shows it.
		mTitleButtonRightLayout = (LinearLayout) findViewById(R.id.detail_right_button_layout);
		mTitleButtonRight = (TextView) findViewById(R.id.detail_right_button);
		// 默认不显示
		mTitleButtonRightLayout.setVisibility(View.INVISIBLE);
		mTitleButtonRightSecond = (TextView) findViewById(R.id.detail_rightsecond_button);
		// GONE, unlike the INVISIBLE layout above, so the second button takes no room until
		// setRightSecondBtnVisible shows it.
		mTitleButtonRightSecond.setVisibility(View.GONE);

	}

	private void initClick() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads homeflag from the extras on each click. A page not opened as home just
				// closes, while the home page goes through onBackPressed, which asks before
				// exiting.
				if (!"home"
						.equals(DetailActivity.this.getIntent().getExtras()
								.getString("homeflag"))) {
					DetailActivity.this.finish();
				} else {
					onBackPressed();
				}
			}
		});

		mTitleButtonCenter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each title-button click hands control to the page by running its matching
				// function.
				mWebView.loadUrl(CENTER_BUTTON_CLICK_URL);
			}
		});

		mTitleButtonRightLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWebView.loadUrl(RIGHT_BUTTON_CLICK_URL);
			}
		});

		mTitleButtonRightSecond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWebView.loadUrl(RIGHT_SECOND_BUTTON_CLICK_URL);
			}
		});
	}

	/***************************************************************************
	 * 1-JavaScriptInterface function
	 **************************************************************************/

	/**
	 * 开启右键按钮
	 * 
	 * @param text
	 * @param resID
	 */
	public void openRightBtn(final String text, final int resID) {
		// post queues the change on the UI thread's message queue, since page calls do not arrive
		// on that thread and views may only be changed there.
		mTitleButtonRightLayout.post(new Runnable() {
			@Override
			public void run() {
				mTitleButtonRightLayout.setVisibility(View.VISIBLE);
				if (text != null) {
					mTitleButtonRight.setText(text + "");
				} else {
					mTitleButtonRight.setText("");
				}
				try {
					// resID indexes arrRightBtnRes, which holds one drawable, so only 0 selects a
					// background. Any other value throws inside the try and is logged, leaving the
					// new text with the old background.
					mTitleButtonRight.setBackgroundResource(arrRightBtnRes[resID]);
				} catch (Exception e) {
					Log.e(TAG, "e--->" + e.getMessage());
				}
			}
		});
	}

	/**
	 * 设置右侧图片
	 * 
	 * @param imgSrc
	 */
	public void setRightBtnImage(String imgSrc) {
		// imgSrc is relative to JS_ZIP_PATH; img/add.png becomes JS_ZIP_PATH/img/add.png.
		final String imgSDPath = MyConstant.JS_ZIP_PATH + '/' + imgSrc;
		Log.d(TAG, imgSDPath);
		mTitleButtonRightLayout.post(new Runnable() {
			@Override
			public void run() {
				mTitleButtonRightLayout.setVisibility(View.VISIBLE);
				try {
					Log.d(TAG, "mTitleButtonRight visible ");
					// decodeFile gives null for a missing or unreadable file, and the drawable
					// built from it then draws nothing.
					Bitmap bitmap = BitmapFactory.decodeFile(imgSDPath);
					Drawable drawable = new BitmapDrawable(bitmap);
					mTitleButtonRight.setBackgroundDrawable(drawable);
				} catch (Exception e) {
					Log.e(TAG, "e--->" + e.getMessage());
				}
			}
		});
	}

	/**
	 * 显示或隐藏右侧按钮
	 * 
	 * @param isVisible
	 */
	public void setRightBtnVisible(final boolean isVisible) {
		mTitleButtonRightLayout.post(new Runnable() {
			@Override
			public void run() {
				System.out.println("setTitle");
				if (isVisible) {
					mTitleButtonRightLayout.setVisibility(View.VISIBLE);
				} else {
					// Hiding uses GONE, so the title bar reflows, while initTitleView first hid
					// the layout with INVISIBLE.
					mTitleButtonRightLayout.setVisibility(View.GONE);
				}

			}

		});
	}
	
	/**
	 * 显示右侧按钮,并且设置右侧按钮的点击状态
	 * 
	 * @param selected
	 */
	public void setRightBtnSelect(final boolean selected) {
		mTitleButtonRightLayout.post(new Runnable() {
			@Override
			public void run() {
				System.out.println("setTitle");
				// Unlike setRightSecondBtnSelect, this also makes the layout visible before it
				// sets the selected state.
				mTitleButtonRightLayout.setVisibility(View.VISIBLE);
				mTitleButtonRightLayout.setSelected(selected);
			}

		});
	}

	/**
	 * 显示或隐藏右侧第二个按钮
	 * 
	 * @param isVisible
	 */
	public void setRightSecondBtnVisible(final boolean isVisible) {
		// Posted through the first right button; any view's post reaches the same UI thread.
		mTitleButtonRight.post(new Runnable() {
			@Override
			public void run() {
				System.out.println("setTitle");
				if (isVisible) {
					mTitleButtonRightSecond.setVisibility(View.VISIBLE);
				} else {
					mTitleButtonRightSecond.setVisibility(View.GONE);
				}

			}

		});
	}

	/**
	 * 设置右侧第二个按钮的点击状态
	 * 
	 * @param selected
	 */
	public void setRightSecondBtnSelect(final boolean selected) {
		mTitleButtonRight.post(new Runnable() {
			@Override
			public void run() {
				System.out.println("setTitle");
				mTitleButtonRightSecond.setSelected(selected);
			}

		});
	}

	/**
	 * 设置右侧按钮显示文字
	 * 
	 * @param text
	 */
	public void setRightBtnText(final String text) {
		// The layout's visibility is not changed here, so the text appears only after a call such
		// as setRightBtnVisible(true).
		mTitleButtonRight.post(new Runnable() {
			@Override
			public void run() {
				System.out.println("setTitle");
				text.trim();
				mTitleButtonRight.setText(text);
			}

		});
	}

	public void setProgressBar(boolean isVisible) {
		if (isVisible == false) {
			// Hiding waits one second, while showing runs on the next turn of the queue. Showing
			// at 0 s and hiding at 0.2 s leaves the bar hidden from 1.2 s; hiding at 0 s and
			// showing at 0.5 s shows it at 0.5 s and then hides it at 1 s.
			mProgressBar.postDelayed(new Runnable() {
				public void run() {
					mProgressBar.setVisibility(View.GONE);
				}
			}, 1000);

		} else {
			mProgressBar.postDelayed(new Runnable() {
				public void run() {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}, 0);
		}
	}

	/**
	 * Text after the last ? in the address that opened this page; getCallbackParams returns it to
	 * the page.
	 */
	private String callbackparms = "";

	public void openWebView(String url, int titletype, String titletext) {
		if (Utility.CheckNetwork(this)) {
			String str = "file://" + MyConstant.JS_ZIP_PATH + "/" + url;
			String urls[] = str.split("\\?");
			// Only the last piece is kept. With no ? the split yields one piece, so callbackparms
			// becomes the whole file address; this activity's own field is overwritten too.
			callbackparms = urls[urls.length - 1];
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtra("html", urls[0]);
			intent.putExtra("titletype", titletype);
			intent.putExtra("titletext", titletext);
			intent.putExtra("callbackparms", callbackparms);
			this.startActivity(intent);

		} else {
			// When Utility.CheckNetwork reports no connection, the page only sees this toast and
			// nothing opens.
			Toast.makeText(this, "无网络,请检查网络设置", Toast.LENGTH_LONG).show();
		}
	}

	public String getCallbackParams() {
		return callbackparms;
	}

	public void setTitleTxt(final String title) {
		mTileView.post(new Runnable() {
			@Override
			public void run() {
				System.out.println("setTitle");
				mTileView.setText(title + "");

			}

		});
	}

	private String callbackjs = "";

	public void getJsonByGet(String url, final String jscallback, String requestType) {
		if (Utility.CheckNetwork(this)) {
			callbackjs = jscallback;
			String urls = url;
			// Addresses not beginning with http are taken as paths on the server, so api/list
			// becomes HEAD_URL plus api/list. substring(0, 4) throws for a url shorter than four
			// characters.
			if (!url.substring(0, 4).equals("http")) {
				urls = HttpHelper.HEAD_URL + url;
			}
			HashMap<String, String> propertys = new HashMap<String, String>();
			RequestObject requestObject = new RequestObject(this, urls,
					propertys);
			// requestType must be exactly get or post, case-sensitive; any other value sends
			// nothing and gives no message.
			if (requestType.equals("get")) {
				HttpTask httpTask = new HttpTask();
				httpTask.start(requestObject, 1,
						HttpTask.REQUEST_TYPE_GET,
						new IHttpResponseListener() {

							@Override
							public void doHttpResponse(String json) {
								Log.d(TAG, json);
								if (jscallback == null || mWebView == null) {
									return;
								}
								// The GET body is inserted unquoted as a script literal. With
								// callback f and a body holding the JSON object {a:1}, the URL
								// becomes javascript:f({a:1}), so the body must be valid
								// JavaScript.
								String javascript = "javascript:"
										+ jscallback + "(" + json + ")";
								mWebView.loadUrl(javascript);
							}

							@Override
							public void onError(String errStr) {
								// Errors are only logged; the page callback is not called, so the
								// page gets no answer on failure.
								Log.d(TAG, errStr);
							}
						});
			} else if (requestType.equals("post")) {
				HttpTask httpTask = new HttpTask();
				httpTask.start(requestObject, 1,
						HttpTask.REQUEST_TYPE_POST,
						new IHttpResponseListener() {
							@Override
							public void doHttpResponse(String json) {
								Log.d(TAG, json);
								if (jscallback == null || mWebView == null) {
									return;
								}
								// Unlike GET, the POST body is wrapped in single quotes, so the
								// page receives a string and must parse it.
								String javascript = "javascript:"
										+ jscallback + "('" + json + "')";
								mWebView.loadUrl(javascript);
							}

							@Override
							public void onError(String errStr) {
								Log.d(TAG, errStr);
							}

						});
			}

			return;
		} else {
			Toast.makeText(this, "无网络,请检查网络设置", Toast.LENGTH_LONG).show();
		}
		return;

	}

	public void callSystemAbility(String url) {
		if (url == null) {
			return;
		}
		if (url.startsWith("tel:")) {
			// The part after the prefix is reused. tel:12345 opens the dialer with 12345 through
			// ACTION_DIAL, which does not place the call. Schemes other than tel, sms and mailto
			// are ignored.
			String telURL = url.split("tel:")[1];
			Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri
					.parse("tel:" + telURL));
			startActivity(intent);
		} else if (url.startsWith("sms:")) {
			String smsURL = url.split("sms:")[1];
			// sms: is rewritten as smsto:, the form that ACTION_SENDTO uses to open a message
			// composer addressed to that number.
			Uri uri = Uri.parse("smsto:" + smsURL);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(intent);
		} else if (url.startsWith("mailto:")) {
			String mailURL = url.split("mailto:")[1];
			Uri uri = Uri.parse("mailto:" + mailURL);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(it);
		}
	}

	public boolean checkInternetConnected() {
		return Utility.CheckNetwork(this);
	}

	/**
	 * picture gallery
	 */
	public void showImage(String index, String images, String names,
			String xs, String ys) {
		// All five values go to the gallery screen unchanged, as string extras.
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("images", images);
		intent.putExtra("names", names);
		intent.putExtra("xs", xs);
		intent.putExtra("ys", ys);
		this.startActivity(intent);
	}

	/**
	 * picture gallery for scene
	 */
	public void showImage(String imageUrl) {
		Intent intent = new Intent(this, SceneGalleryActivity.class);
		intent.putExtra("images", imageUrl);
		this.startActivity(intent);
	}

	/**
	 * Set by callSysCamera and read back in the request code 4 branch of onActivityResult to find
	 * the photo.
	 */
	private String strImgPath = "";
	private String fileName = "";

	public void callSysCamera(String callback) {
		callbackjs = callback;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		strImgPath = MyConstant.CAMERA_PHOTO_PATH;
		// The name has one-second resolution, so two captures within the same second share a name
		// and the second replaces the first.
		fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ ".png";
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		out = new File(strImgPath, fileName);
		// The camera app is told to write the full image to this file: address instead of
		// returning it in the result.
		Uri uri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// Request code 4 sends the result to the branch that checks the file exists and passes its
		// path to callbackjs.
		startActivityForResult(intent, 4);

	}

	public void picGetAdress(String callback) {
		String xs = "";
		String ys = "";
		try {
			// The coordinates come from the xs and ys extras of the launching Intent; if either is
			// missing the callback is not called.
			xs = getIntent().getStringExtra("xs");
			ys = getIntent().getStringExtra("ys");

		} catch (Exception e) {

		}
		if (xs != null && ys != null && callback != null && mWebView != null
				&& mWebView != null) {
			mWebView.loadUrl("javascript:" + callback + "('" + xs + "','" + ys
					+ "')");
		}
	}

	public void callSysAlbum(String callback) {
		callbackjs = callback;
		// Request code 5 sends the result to the branch that turns the picked content URI into a
		// file path for callbackjs.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 5);
	}

	public void setKeyValue(String key, String value) {
		// All page data lives in one private preferences file named js, also used by
		// refreshwebView and getFreshwebView; commit writes it before returning.
		SharedPreferences mpreference = getSharedPreferences("js",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mpreference.edit();// 开启编辑
		editor.putString(key, value);
		editor.commit();// 提交
	}

	public String getKeyValue(String key) {
		SharedPreferences mpreference = getSharedPreferences("js",
				Context.MODE_PRIVATE);
		// A key that was never stored reads as an empty string.
		String str = mpreference.getString(key, "");
		return str;
	}

	public void Return() {
		this.finish();
	}

	public void showAlert() {
		// These clients are installed only when a page calls this method; they replace any clients
		// set before.
		mWebView
				.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
					}

					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						// cancel drops the load of a page whose certificate fails validation.
						handler.cancel(); // Reject pages with invalid SSL certificates
					}
				});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// An alert appears as a short toast and is confirmed at once, so the script
				// continues without waiting.
				Toast.makeText(DetailActivity.this, message,
						Toast.LENGTH_SHORT).show();
				result.confirm();
				return true;
			}

			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						DetailActivity.this);
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				setJsCancel(b, result);
				b.show();
				return true;
			}

			public boolean onJsPrompt(WebView view, String url, String message,
					final String defaultValue,
					final JsPromptResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						DetailActivity.this);
				b.setTitle("Prompt");
				DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The prompt shows no input field, so OK always answers with defaultValue.
						result.confirm(defaultValue);
					}

				};
				b.setPositiveButton(android.R.string.ok, ocl);
				setJsCancel(b, result);
				b.show();
				return true;
			}

			public void onProgressChanged(WebView view, int newProgress) {

				// newProgress runs from 0 to 100 and the window's progress scale from 0 to 10000,
				// so 45 is sent as 4500.
				DetailActivity.this.getWindow().setFeatureInt(
						Window.FEATURE_PROGRESS, newProgress * 100);
				Log.i("onProgressChanged",
						">>>>>>>>>>>>>>>>>>>>>>>>>>onProgressChanged:"
								+ newProgress);
				super.onProgressChanged(view, newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				// Sets the activity title, not mTileView, the text view in the custom title bar.
				DetailActivity.this.setTitle(title);
				super.onReceivedTitle(view, title);
			}
		});
	}

	public void alert(String message) {
		Toast.makeText(DetailActivity.this, message, 3000).show();
	}

	public void log(String msg) {
		// Page messages go to the verbose log under the tag jslog.
		Log.v("jslog", msg);
	}

	public String getUuid() {

		TelephonyManager telephonemanage = (TelephonyManager) DetailActivity.this
				.getWindow().getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		String deviceID;

		try {
			// Any exception while reading the device ID is caught and logged, and the page
			// receives null.
			deviceID = telephonemanage.getDeviceId();
		} catch (Exception e) {
			deviceID = null;
			Log.i("error", e.getMessage());
		}
		return deviceID;

	}

	public void toSysBrowser(String suri) {
		// Null or empty input is ignored; otherwise ACTION_VIEW lets the system choose an app for
		// the address.
		if (suri == null || suri.equals("")) {
			return;
		}
		Uri uri = Uri.parse(suri);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row, the file path of the media item; managedQuery
		// ties the cursor to this activity's lifecycle.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}

	private boolean initGPS() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启，如果没有则打开设置页面
		if (!locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "GPS没有打开,请打开！", Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// When GPS is off, this opens the location settings with request code 6 and returns
			// false, so the caller stops. onActivityResult has no branch for 6, so the page must
			// call again after the user comes back.
			startActivityForResult(intent, 6);
			return false;
		}
		return true;
	}

	public void getXY(String callback) {
		if (initGPS()) {
			LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
			Criteria criteria = new Criteria();// 条件对象
			criteria.setAccuracy(Criteria.ACCURACY_FINE);// 精度要求
			criteria.setCostAllowed(true);// 是否允许付费
			criteria.setPowerRequirement(Criteria.POWER_HIGH);// 电量要求
			criteria.setSpeedRequired(true);
			criteria.setAltitudeRequired(true);
			manager.getBestProvider(criteria, true);
			// The fix always comes from the network provider's last known location, which is null
			// until that provider has reported at least once.
			Location location = manager.getLastKnownLocation("network");

			if (location == null) {
				Toast.makeText(this, "定位失败，请稍后再试！", 3).show();
			} else {
				location.getAccuracy();
				// Longitude goes first and latitude second, the reverse of getMyLocation.
				String x = location.getLongitude() + "";
				String y = location.getLatitude() + "";

				Log.v("zhy", x + "____" + y);

				mWebView.loadUrl("javascript:" + callback + "('" + x + "','"
						+ y + "')");
			}

		}
	}

	public void showToast(String text) {
		Log.d(TAG, "showToast: " + text);
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 更新变化
		mWebView.loadUrl(RELOAD);
	}

	/** 释放资源 */
	@Override
	public void onDestroy() {
		// The WebView is stopped, cleared and dropped before super.onDestroy; later callbacks then
		// find mWebView null.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.clearCache(true);
			mWebView = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {// backspace
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回
			// Same rule as onBackPressed: a page not opened as home closes, and the home page asks
			// for confirmation through the base class dialog.
			if (!"home".equals(getIntent().getExtras().getString("homeflag"))) {
				this.finish();
			} else {
				showCustomDialog("提示", "确认退出应用吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeCustomDialog();
						DetailActivity.this.finish();
					}
				});
			}
			// false is returned for every key, handled or not, and super.onKeyDown is never
			// called.
			return false;
		}
		return false;

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events bypass the base Activity handling, because super is not called.
		return false;
	}

	public String openToken() {

		// Gives the page the static login token that HttpTask holds.
		return HttpTask.loginToken;

	}

	public void showAlertDialog(final String title, final String content) {
		Utility.showCustomDialog(this, title, content, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.closeCustomDialog();
				// After the dialog closes, the page's clickConfirm function runs.
				mWebView.loadUrl(DIALOG_RIGHT_BUTTON_CLICK_URL);
			}
		});
	}

	/***************************************************************************
	 * 2-Other function
	 **************************************************************************/

	private Uri mCachePicUri;
	private Uri soundRecordUri;// 录音的存储位置
	/**
	 * These codes are routed in onActivityResult along with the literal codes 4 and 5 used by the
	 * camera and the album.
	 */
	private final static int REQUEST_CODE_SELECT_PICTURE = 0x10000001;
	private final static int REQUEST_CODE_CAMERA = 0x10000002;
	private final static int REQUEST_CODE_TO_PIC_PERVIEW = 0x10000003;
	private final static int REQUEST_CODE_SOUNDRECORD = 0x10000004;

	/**
	 * The file where the cropped bitmap is saved; the request code for the crop result assigns it.
	 */
	private File mPhotoCacheFile;

	/**
	 * Obtained in onCreate and used only by openAlarmClock.
	 */
	private AlarmHelper mAlarmHelper;

	/**
	 * 打开闹铃提醒
	 * 
	 * @param id
	 *            会议的ID来标识闹铃
	 * @param jsDataStr
	 *            jsDataStr 传递日期字符串的格式为：2014-01-03 14:00
	 * @param message
	 *            STRING类型，在闹铃中显示的主题标题
	 */
	public void openAlarmClock(int id, String jsDataStr, String message) {
		Log.d(TAG, "openAlarmClock---> jsDataStr: " + jsDataStr);

		try {
			// jsDataStr must read yyyy-MM-dd HH:mm, with one space between date and time; a
			// missing part, a non-number or a null string throws and ends up in the catch below.
			String[] arrDataStr = jsDataStr.split(" ");
			// 日期和时间
			String dataStr = arrDataStr[0];
			String timeStr = arrDataStr[1];
			// 年月日
			String[] yearMonthAndDateStr = dataStr.split("-");
			String yearStr = yearMonthAndDateStr[0];
			String monthStr = yearMonthAndDateStr[1];
			String dateStr = yearMonthAndDateStr[2];
			// 时分秒
			String[] minAndSecondStr = timeStr.split(":");
			String hourStr = minAndSecondStr[0];
			String minuteStr = minAndSecondStr[1];
			// 解析数据
			int yearValue = Integer.parseInt(yearStr);
			int monthValue = Integer.parseInt(monthStr);
			int dateValue = Integer.parseInt(dateStr);
			int hourValue = Integer.parseInt(hourStr);
			int minuteValue = Integer.parseInt(minuteStr);

			Log.d("DATE", "yearValue : " + yearValue);
			Log.d("DATE", "monthValue : " + monthValue);
			Log.d("DATE", "dateValue : " + dateValue);
			Log.d("DATE", "hourValue : " + hourValue);
			Log.d("DATE", "minuteValue : " + minuteValue);

			// The calendar starts from the current time and every field down to milliseconds is
			// then overwritten, so the result does not depend on when the call runs.
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			mCalendar.set(Calendar.YEAR, yearValue);
			// Calendar months count from zero, so month 1 is stored as 0. The calendar is lenient,
			// so a day of 32 rolls into the next month.
			mCalendar.set(Calendar.MONTH, monthValue - 1);
			mCalendar.set(Calendar.DATE, dateValue);
			mCalendar.set(Calendar.HOUR_OF_DAY, hourValue);
			mCalendar.set(Calendar.MINUTE, minuteValue);
			mCalendar.set(Calendar.SECOND, 0);
			mCalendar.set(Calendar.MILLISECOND, 0);

			mAlarmHelper.openAlarm(id, mCalendar.getTimeInMillis(),
					message);
		} catch (Exception e) {
			Toast.makeText(this, "非法的时间格式", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 关闭闹铃提醒
	 * 
	 * @param id
	 */
	public void cancelAlarm(int id) {
		try {
			AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// cancel removes an alarm only when an equal PendingIntent was scheduled, with the
			// same action, receiver class and request code id; extras such as _id and flag are not
			// compared.
			Intent intent = new Intent(
					AlarmHelper.ACTION_CONFERENCE_ALARM);
			intent.putExtra("_id", id);
			intent.putExtra("flag", "flage_close");
			intent.setClass(mContext, AlarmReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(mContext, id, intent,
					0);
			mAlarmManager.cancel(pi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开联系人的详情 ，in androidmanifest: <action
	 * android:name="com.solrifen.snjob.CONTACT_DETAIL" />
	 */
	public void openContactDetailActivity(String userID) {
		// Both response callbacks close this loading dialog.
		Utility.showLoadingDialog(this, null);
		String contactDetailHttp = ContactHttpHelper.CONTACT_DETAIL_URL
				+ userID;
		ContactHttpManager.getInstance(this).getContactDetail(this,
				contactDetailHttp, new IHttpResponseListener() {

					@Override
					public void onError(String errStr) {
						Utility.closeLoadingDialog();
					}

					@Override
					public void doHttpResponse(String json) {
						Utility.closeLoadingDialog();
						Log.d(TAG, json);

						ContactDetailModel detailModel = ParseJson
								.getContactDetail(

								json,
								new ParseJson.ParseJsonListener() {
									@Override
									public void parseJsonErr(String err) {
										Toast.makeText(DetailActivity.this, err,
												Toast.LENGTH_LONG).show();
									}
								});

						// The contact screen opens only for a non-null model; parse errors reach
						// the page as a toast from the listener.
						if (detailModel != null) {
							Intent intent = new Intent(
									FusionAction.ContactAction.CONTACT_DETAIL);
							intent.putExtra("model", detailModel);
							intent.putExtra("search", true);
							DetailActivity.this.startActivity(intent);
						}
					}
				});

	}

	/**
	 * 获取登录时保存的用户名
	 */
	public String getUserName() {
		// Hands the login name that ShareprefenceUtil saved to page script.
		return ShareprefenceUtil.getLoginUserName(this);
	}

	/**
	 * 获取登录时保存的密码
	 */
	public String getPassword() {
		return ShareprefenceUtil.getLoginPassword(this);
	}

	/**
	 * 裁剪系统图片
	 * 
	 * @param uri
	 */
	private void toPicCorp(final int requestCode, final Uri uri) {
		// Asks a crop activity for a square crop scaled to 150 by 150 pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 设置大小
		intent.putExtra("aspectY", 1);
		// With return-data set, the bitmap comes back in the result's data extra, which the crop
		// branch of onActivityResult reads.
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each branch is chosen by requestCode alone; resultCode is not read, and each branch
		// checks data or the expected file instead.
		switch (requestCode) {
		case REQUEST_CODE_SELECT_PICTURE:
			if (data != null) {
				Uri pictureUri = data.getData();
				Log.d(TAG,
						"picture_uri = "
								+ data.getData().toString());
				toPicCorp(REQUEST_CODE_TO_PIC_PERVIEW, pictureUri);
			}
			break;
		case REQUEST_CODE_CAMERA:
			toPicCorp(REQUEST_CODE_TO_PIC_PERVIEW, mCachePicUri);
			break;
		case REQUEST_CODE_TO_PIC_PERVIEW:
			if (data == null) {
				break;
			}
			// The cropped bitmap arrives in the data extra because toPicCorp set return-data.
			Bitmap bm = data.getExtras().getParcelable("data");
			FileOutputStream picFileOutputStream = null;
			String mPhotoPath = null;
			try {
				// The file is named from the current date string plus .jpg, inside the directory
				// getRecordPhotoDir creates.
				mPhotoPath = StringUtil.getCurrentDateString() + ".jpg";
				mPhotoCacheFile = new File(getRecordPhotoDir(), mPhotoPath);
				picFileOutputStream = new FileOutputStream(mPhotoCacheFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// A null stream means the file could not be opened; the method returns here rather
			// than breaking out of the switch.
			if (picFileOutputStream == null) {
				Toast.makeText(this, "未连接到SD卡！", Toast.LENGTH_SHORT).show();
				return;
			}
			bm.compress(Bitmap.CompressFormat.JPEG, 100, picFileOutputStream);
			try {
				// The path for the page's fixed callSys function is built by plain concatenation,
				// so it names the saved file only when CACHE_PHOTO_PATH ends with a separator.
				picFileOutputStream.flush();
				// 回调jsp
				mWebView.loadUrl("javascript:callSys('" + getRecordPhotoDir()
						+ mPhotoPath + "')");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (picFileOutputStream != null) {
				try {
					picFileOutputStream.close();
					picFileOutputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;

		case REQUEST_CODE_SOUNDRECORD:
			if (data != null) {
				// data可以获得录音的存储地址
				soundRecordUri = data.getData();
				// The recorder returns a content URI, which goes to the page's callRecord function
				// and can later be passed to playSoundRecord.
				if (soundRecordUri != null) {
					mWebView.loadUrl("javascript:callRecord('"
							+ soundRecordUri.toString() + "')");
				}
			}
			break;
		case 4:
			// Plain concatenation, so this matches the file callSysCamera created only when
			// CAMERA_PHOTO_PATH ends with a separator.
			String path1 = strImgPath + fileName;
			File mfile1 = new File(path1);
			if (mfile1.exists()) {
				mWebView.loadUrl("javascript:" + callbackjs + "('" + path1 + "')");
			}
			break;
		case 5:
			if (data != null) {
				Uri uri = data.getData();
				// The album returns a content URI, and getPath turns it into a file path on the
				// device.
				String path = getPath(uri);
				File mfile = new File(path);
				if (mfile.exists()) {
					mWebView.loadUrl("javascript:" + callbackjs + "('" + path + "')");
				}
			}
			break;
		}
	}

	/**
	 * 裁剪图片的本地存储目录
	 */
	private String getRecordPhotoDir() {
		// The directory is created on first use, and its path is returned with no separator added.
		String dirPath = MyConstant.CACHE_PHOTO_PATH;
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dirPath;
	}

	public void playSoundRecord(String soundRecordUrl) {
		android.net.Uri soundUri = android.net.Uri.parse(soundRecordUrl);
		try {
			MediaPlayer mPlayer = new MediaPlayer();
			ContentResolver resolver = getContentResolver();
			if (resolver == null) {
				return;
			}
			// The content URI is resolved through its provider; a null resolver or cursor returns
			// quietly.
			Cursor cursor = resolver.query(soundUri, null, null, null, null);
			if (cursor == null) {
				return;
			}
			// On a fresh cursor moveToNext moves to the first row. That row's _data column holds
			// the file path, which a new MediaPlayer prepares synchronously and starts.
			if (cursor.moveToNext()) {
				String strVideoPath = cursor.getString(cursor
						.getColumnIndex("_data"));
				File soundFile = new File(strVideoPath);
				if (soundFile.exists()) {
					FileInputStream fis = new FileInputStream(soundFile);
					mPlayer.setDataSource(fis.getFD());
					mPlayer.prepare();
					mPlayer.start();
				} else {
					Toast.makeText(this, "音频文件不存在", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "无效的音频", Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			Log.e(TAG,
					"playSoundRecord e--> " + e.getMessage());
		}
	}

	/**
	 * 开始录音
	 */
	public void startSoundRecord() {
		try {
			Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
			startActivityForResult(intent, REQUEST_CODE_SOUNDRECORD);
		} catch (Exception e) {
			// The exception is caught here when no app handles the record action, and the user
			// sees a toast instead.
			Toast.makeText(this, "暂不支持录音功能", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * 
	 * @param url
	 *            地址
	 * @param jscallback
	 *            回调js
	 * @param json
	 *            数据json串
	 */
	public void getJsonByPost(String url, final String jscallback, String json) {
		callbackjs = jscallback;

		HashMap<String, String> propertys = new HashMap<String, String>();
		JSONObject jsonobject = null;
		try {
			// Invalid JSON leaves jsonobject null, so the request still goes out with an empty
			// parameter map.
			jsonobject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonobject != null) {
			Iterator<String> it = jsonobject.keys();
			while (it.hasNext()) {
				String key = it.next();
				// optString turns each value into text, so the number 5 becomes 5 and a nested
				// object becomes its JSON text.
				propertys.put(key, jsonobject.optString(key));
			}
		}
		// Every space is removed, so a b becomes ab; no host is prefixed here, unlike
		// getJsonByGet.
		String urls = url.replace(" ", "");
		RequestObject requestObject = new RequestObject(this, urls, propertys);
		HttpTask httpTask = new HttpTask();
		httpTask.start(requestObject, 1,
				HttpTask.REQUEST_TYPE_POST, new IHttpResponseListener() {
					@Override
					public void doHttpResponse(String json) {
						Log.d(TAG, json);
						if (jscallback == null || mWebView == null) {
							return;
						}
						// Like the GET branch of getJsonByGet, the body goes in unquoted and must
						// be valid JavaScript.
						String javascript = "javascript:" + jscallback + "("
								+ json + ")";
						mWebView.loadUrl(javascript);
					}

					@Override
					public void onError(String errStr) {
						Log.d(TAG, errStr);
					}

				});
	}

	public void refreshwebView() {
		SharedPreferences mpreference = getSharedPreferences("js",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mpreference.edit();// 开启编辑
		// The flag stays 1 until a page writes pageChangeFlag again through setKeyValue, which
		// uses the same file.
		editor.putString("pageChangeFlag", "1");
		editor.commit();// 提交
	}

	public String getFreshwebView() {
		SharedPreferences mpreference = getSharedPreferences("js",
				Context.MODE_PRIVATE);
		// Reads 0 until refreshwebView has stored 1.
		String str = mpreference.getString("pageChangeFlag", "0");// 获取缓存

		return str;
	}

	/**
	 * 获取当前定位的城市，传到js端
	 */
	public void getCityName(final String callback) {
		Log.d(TAG, "getCityCode-----------> ");
		// The base class location client is set up and started, and then given this listener, on
		// every call.
		super.initMyLocationClient();
		super.startMyLocation();
		super.setMyLocationResultListener(new MyLocationResultListener() {
			public void locationResult(BDLocation location) {
				if (location != null) {
					// The listener is unregistered only after a non-null result; a null result
					// sends the string null and leaves it registered.
					unRegisterLocationListener();
					String cityCode = location.getCity();
					mWebView.loadUrl("javascript:" + callback + "('" + cityCode
							+ "')");
					Log.d(TAG, "cityCode=  " + cityCode);
				} else {
					Log.e(TAG, "location=  null ");
					// The page gets the text null inside quotes, not a JavaScript null.
					mWebView.loadUrl("javascript:" + callback + "('null')");
				}
			}

			@Override
			public void locationError() {
				Log.e(TAG, "locationError");
				mWebView.loadUrl("javascript:" + callback + "('null')");
			}
		});
	}

	/**
	 * in androidManifest: com.solrifen.snjob.action.CampusmapActivity
	 * 
	 * @param type
	 * @param title
	 */
	public void openCampusmapActivity(String type, String title) {
		Log.d(TAG, "openCampusmapActivity: type : "+type+" title: "+title);
		// Opens the campus map through an action string, with js set true and the type and title
		// passed on.
		Intent intent = new Intent(FusionAction.CAMPUSMAP_MAIN_ACTION);// androidManifest中配置
		intent.putExtra("js", true);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * in androidManifest: com.solrifen.snjob.action.CampusmapActivity
	 * 
	 * @param type
	 * @param title
	 * @param loccat
	 */
	public void openCampusmapActivity(String type, String title, String loccat) {
		// Same as the two-argument form, with loccat added.
		Intent intent = new Intent(FusionAction.CAMPUSMAP_MAIN_ACTION);// androidManifest中配置
		intent.putExtra("js", true);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("loccat", loccat);// 树的loccat
		startActivity(intent);
	}

	/**
	 * in androidManifest CampusDetailRouteMapActivity
	 * 
	 * @param begin
	 * @param end
	 * @param title
	 */
	public void openCampusDetailRouteMapActivity(String begin, String end,
			String title) {
		Intent intent = new Intent(
				FusionAction.CAMPUSDETAILROUTEMAP_ACTION);// androidManifest中配置
		intent.putExtra("js", true);
		intent.putExtra("begin", begin);
		intent.putExtra("end", end);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * 返回当前经纬度坐标
	 * 
	 * @param callback
	 */
	public void getMyLocation(final String callback) {
		Log.d(TAG, "getMyLocation-----------> ");
		super.initMyLocationClient();
		super.startMyLocation();
		super.setMyLocationResultListener(new MyLocationResultListener() {
			public void locationResult(BDLocation location) {
				Log.d(TAG, "locationResult-----------> ");
				if (location != null) {
					unRegisterLocationListener();
					// Latitude goes first and longitude second, the reverse of getXY.
					double locationX = location.getLatitude();
					double locationY = location.getLongitude();
					mWebView.loadUrl("javascript:" + callback + "('"
							+ locationX + "','" + locationY + "')");
				} else {
					mWebView.loadUrl("javascript:" + callback
							+ "('null','null')");
				}
			}

			@Override
			public void locationError() {
				mWebView.loadUrl("javascript:" + callback + "('null','null')");
			}
		});
	}

	// 再次点击左侧按钮的时候，默认返回上一个页面
	public void setLeftBtnGoHistory() {
		// Replaces the listener set by initClick. The button now steps back through the WebView
		// history and closes the activity only when there is none left, without checking homeflag.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					DetailActivity.this.finish();
				}
			}
		});
	}

	// 控制返回键
	@Override
	public void onBackPressed() {
		// A page not opened as home closes at once; the home page asks first and finishes only
		// when the dialog is confirmed.
		if (!"home".equals(getIntent().getExtras().getString("homeflag"))) {
			this.finish();
		} else {
			showCustomDialog("提示", "确认退出应用吗？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeCustomDialog();
					DetailActivity.this.finish();
				}
			});
		}
	}

}
