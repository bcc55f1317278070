/*
 * Shows the splash screen and decides where the app starts. Setup loads a cached background image
 * and asks the logic for a newer one, starts the notification service, copies the js files to
 * storage, then resets the session to guest. With saved credentials it asks the logic to log in
 * automatically; without them, a background thread waits three seconds. handleStateMessage then
 * opens the home screen, or the login screen on an HTTP error, and finishes the splash.
 */
package com.solrifen.snjob.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.BasicHttpClient;
import com.solrifen.snjob.component.xmpp.ServiceManager;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.ISlashLogic;
import com.solrifen.snjob.model.LoginEntity;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

public class SlashActivity extends BasicActivity {

	private static final String TAG = "SlashActivity";

	/**
	 * Static handle returned by getSlashContext. It is set at the start of onCreate and cleared in
	 * onDestroy only while it still points at this instance, so an older splash never clears a
	 * newer one.
	 */
	private static Context mContext;

	private ImageView imgView;
	private ISlashLogic iSlashLogic;
	private Bitmap bitMap;
	private String userName, pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slash);

		initSlashActivity();
	}

	private void initSlashActivity() {

		findView();
		initView();
		
		// 背景图
		getBackgroundImage();

		// 启动Xmpp Service
		checkIfNotification();

		// 复制js到SD卡
		iSlashLogic.copyJsToSD();
		// 自动登录
		userName = ShareprefenceUtil.getLoginUserName(mContext);
		pwd = ShareprefenceUtil.getLoginPassword(mContext);

		Log.d("Login", "加载页----> userName : " + userName);
		// The session is reset to guest even when saved credentials exist, so a skipped or failed
		// auto-login leaves guest values; the credentials were read just before this reset.
		ShareprefenceUtil.setUserName(this, "游客");
		ShareprefenceUtil.setUser(this, "guest");
		ShareprefenceUtil.setToken(this, null);
		BasicHttpClient.clearHttpClient();

		// Auto-login is tried only when both name and password are non-empty; if either is null or
		// empty, the delayed guest path is taken.
		if (userName == null || "".equals(userName) || pwd == null
				|| "".equals(pwd)) {

			// 无保存的账号，等待3秒后进入首页
			new Thread(){
				public void run() {
					try {
						// After 3000 ms, STARTHOME goes through the same handler as the login
						// replies, on the main thread, unless the user has left the splash.
						sleep(3000);
						
						final Message msg = new Message();
						msg.what = FusionMessageType.SlashMsgType.STARTHOME;
						runOnUiThread(new Runnable() {
							public void run() {
								if (!isFinishing()) {
									handleStateMessage(msg);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				};
			}.start();

		} else {
			// The reply is handled by the AUTOLOGIN_SUC and SLASH_HTTP_ONERROR branches of
			// handleStateMessage.
			iSlashLogic.autoLogin(userName, pwd, Utility.getDeviceId(this),Utility.getProvidersName(this), getscreen(),
							getAppVersionName(SlashActivity.this),
							getNet(this), "android");
			

		}
	}

	private void findView() {

		// 背景图
		imgView = (ImageView) findViewById(R.id.slash_img);

	}

	private void initView() {


	}

	/**
	 * A saved path is decoded and shown; with no path, the layout's image stays. Any previous
	 * bitmap is recycled first. An out-of-memory error or any other exception falls back to the
	 * bundled splash drawable and releases the bitmap. The stored timestamp, or an empty string
	 * when there is none, is then passed with imgLoader to getBackground.
	 */
	private void getBackgroundImage() {

		String time = ShareprefenceUtil.getSlashBgTime(this);
		String imgPath = ShareprefenceUtil.getSlashBgPath(this);

		if (imgPath != null) {

			Log.d(TAG, imgPath);

			try {

				if (bitMap != null) {
					bitMap.recycle();
					bitMap = null;
				}
				bitMap = BitmapFactory.decodeFile(imgPath);
				imgView.setImageBitmap(bitMap);

			}catch (OutOfMemoryError e) {
				Log.e(TAG,"OutOfMemoryError --> " + e.getMessage());
				imgView.setImageResource(R.drawable.splash);
				
				if (bitMap != null) {
					bitMap.recycle();
					bitMap = null;
				}
			}catch (Exception e) {
				Log.e(TAG,"e--> " + e.getMessage());
				imgView.setImageResource(R.drawable.splash);
				
				if (bitMap != null) {
					bitMap.recycle();
					bitMap = null;
				}
			}
		}

		// 时间戳为空时传空串
		if (time == null) {
			time = "";
		}

		iSlashLogic.getBackground(imgLoader, time);
	}

	@Override
	public void finish() {
		super.finish();
		// Releases the splash bitmap once the activity is finishing.
		if (bitMap != null) {
			bitMap.recycle();
			bitMap = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mContext == this) {
			mContext = null;
		}
	}

	public static Context getSlashContext() {
		return mContext;
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);

		closeLoadingDialog();

		switch (msg.what) {
		// 自动登录返回
		case FusionMessageType.SlashMsgType.AUTOLOGIN_SUC:
			// On a successful login, home receives the user entity, and its user name is stored as
			// both user name and user, with the guest label used when the entity is null. A failed
			// status or a null entity opens home without the extra and keeps the guest values set
			// earlier.
			LoginEntity loginEntity = (LoginEntity) msg.obj;
			if (loginEntity != null) {

				Log.d(TAG, "status : " + loginEntity.isStatus());
				Log.d(TAG, "getMsg : " + loginEntity.getMsg());

				if (loginEntity.isStatus()) {
					finish();
					Intent intent = new Intent(
							FusionAction.ENTER_HOME_ACTION);

					intent.putExtra("userEntity",
							loginEntity.getUserEntity());
					startActivity(intent);

					String userNameTemp = null;
					if (loginEntity.getUserEntity() == null) {
						userNameTemp = "游客";
					} else {
						userNameTemp = loginEntity.getUserEntity()
								.getUserName();
					}

					
					ShareprefenceUtil.setUserName(this,userNameTemp);
					ShareprefenceUtil.setUser(this,userNameTemp);
					
					
				} else {
					finish();
					Intent intent = new Intent(
							FusionAction.ENTER_HOME_ACTION);
					startActivity(intent);
				}

			} else {
				finish();
				Intent intent = new Intent(
						FusionAction.ENTER_HOME_ACTION);
				startActivity(intent);
			}
			break;
		// 未自动登录，直接进入首页
		case FusionMessageType.SlashMsgType.STARTHOME:
			Intent homeIntent = new Intent(FusionAction.ENTER_HOME_ACTION);
			startActivity(homeIntent);
			finish();
			break;
		// 自动登录失败
		case FusionMessageType.SLASH_HTTP_ONERROR: {
			// msg.obj is expected to hold the error text; the user is then sent to the login
			// screen instead of home.
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT)
					.show();
			finish();

			Intent intent = new Intent(
					FusionAction.LOGIN_ACTION);
			startActivity(intent);
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void initLogic() {
		super.initLogic();

		iSlashLogic = (ISlashLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(ISlashLogic.class);
	}

	

	
	private void checkIfNotification() {

		// Starts the notification service with the app icon as its notification icon.
		ServiceManager manager = new ServiceManager(this);

		manager.setNotificationIcon(R.drawable.icon);
		manager.startService();
	}


}
