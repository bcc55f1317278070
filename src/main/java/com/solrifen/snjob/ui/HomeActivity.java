/*
 * Runs the home screen in one of two layouts picked by a stored home-style preference: style 0
 * shows a paged grid of apps with dot indicators, an unread badge and message/setting buttons,
 * while style 1 shows a list of per-app message counts. onCreate asks the home logic object for
 * the app list and a version check, and state messages handled in handleStateMessage fill the user
 * header, build the pager or offer an update download. Four broadcast receivers registered in
 * onCreate and unregistered in onDestroy refresh the app list, wallpaper, message counts and
 * header image. A static instance and the RUNNINGTOP flag let other code reach the live activity.
 */
package com.solrifen.snjob.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.database.message.MessageManage;
import com.solrifen.snjob.component.http.FileManager;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.framework.ui.MCActivityManager;
import com.solrifen.snjob.logic.adapter.db.ApplistDBManager;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IHomeLogic;
import com.solrifen.snjob.model.CheckVersionModel;
import com.solrifen.snjob.model.HomeAppEntity;
import com.solrifen.snjob.model.HomeEntity;
import com.solrifen.snjob.model.MessageNumberEntity;
import com.solrifen.snjob.ui.adapter.MessageAdapter;
import com.solrifen.snjob.ui.adapter.ViewPagerAdapter;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeActivity extends BasicActivity {

	/**
	 * Set true in onCreate, and false in onDestroy or when the user confirms exit from the
	 * back-press dialog.
	 */
	public  static boolean RUNNINGTOP = false;
	
	private static final String TAG = "HomeActivity";
	/**
	 * Cleared in onDestroy only while it still points at the activity being destroyed, so a newer
	 * instance that was created first is not wiped.
	 */
	private static HomeActivity instance = null;

	private LinearLayout activityLayout;
	private ImageView headerIV;
	private ViewPager mViewPager;
	private LinearLayout mViewPagerIndexLayout;
	private LinearLayout messageLayout;
	private LinearLayout messagePopLayout;
	private TextView messagePopNumber;

	private LinearLayout settingLayout;
	private TextView nameTV;
	private ViewPagerAdapter mViewPagerAdapter;
	/**
	 * The same list object is handed to ViewPagerAdapter in initViewPager, and refresh and
	 * handleStateMessage refill it in place rather than replacing it.
	 */
	private ArrayList<HomeAppEntity> appList = new ArrayList<HomeAppEntity>();

	/**
	 * Given to MessageAdapter in findPagemarkView; getMessageList refills it in place and then
	 * notifies the adapter.
	 */
	private List<MessageNumberEntity> msgList = new ArrayList<MessageNumberEntity>();
	
	private ListView msgListView;
	
	private MessageAdapter msgAdapter;	
	
	/**
	 * Static, so it is initialised before the instance field initialisers below that call
	 * getNowTime.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private final String saveFilePath = MyConstant.PROGECT_HEAD_PATH + "/apk/";

	/**
	 * Computed once when the activity object is built, so every download in this activity's life
	 * uses the name "<yyyy-MM-dd>_update.apk" under saveFilePath.
	 */
	private String mNowTime = getNowTime();
	private final String saveFileName = mNowTime + "_update.apk";

	private IHomeLogic ihomeLogic;

	private TextView mTVDownLoadProcess;
	private ProgressBar mPProcessBar;
	private Button mBCancel;
	private Dialog mDialog;

	/**
	 * mDialog is assigned in updateDialog before this listener is attached to its button, so it is
	 * set by the time the button is clicked.
	 */
	private View.OnClickListener mBCancelOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			FileManager.getInstance().stop();
			mDialog.dismiss();
		}
	};;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RUNNINGTOP = true;
		instance = this;

		// Style 0 loads the pager layout and wires its buttons; style 1 loads the message-list
		// layout and fills it straight from the local message store.
		if (ShareprefenceUtil.getHomeStyle(HomeActivity.this) == 0) {
			setContentView(R.layout.home);
			findDefaultView();
			initButtons();
		} else if (1 == ShareprefenceUtil
				.getHomeStyle(HomeActivity.this)) {

			setContentView(R.layout.style2_home);
			findPagemarkView();
			getMessageList();
		}
		// Must follow the find step, because activityLayout is only looked up there for the chosen
		// style.
		super.setWallPaper(activityLayout);
		// Closed again in handleStateMessage, which dismisses it for every state message.
		showLoadingDialog("正在加载首页数据...");
		// ihomeLogic is assigned only in initLogic, which must have run before this call.
		ihomeLogic.getAppList();

		// Every receiver registered here is unregistered in onDestroy.
		registerReceiver(updateApplistBR, new IntentFilter(UPDATEAPPLIST_BR));
		registerReceiver(changeWallpaperBR, new IntentFilter(CHANGWALLPAPER_BR));

		registerReceiver(pushMessageBR, new IntentFilter(
				"com.solrifen.snjob.br.PUSHMESSAGE_BR_ACTION"));

		registerReceiver(refreshHeaderImageBR, new IntentFilter(
				PersionActivity.REFRESH_HEADERIMAGE_BR_ACTION));

		// If the VERSION reply carries status "1" or "2", handleStateMessage shows the upgrade
		// prompt.
		String version = getAppVersionName(this);
		ihomeLogic.getVersion(version);

	}

	protected void onResume() {
		super.onResume();
		setMessagePopLayout();

		MessageManage msgManager = new MessageManage(HomeActivity.this,
				ShareprefenceUtil.getUser(HomeActivity.this));
		if (msgManager != null) {
			// The stored newest-message time is turned into text by concatenating it with "", and
			// is sent with the user and device id.
			ihomeLogic.getPushMessage("" + msgManager.getNewmsgTime(),
					ShareprefenceUtil.getUser(HomeActivity.this),
					Utility.getDeviceId(HomeActivity.this));
		}
	}

	public static HomeActivity getInstance() {
		return instance;
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		RUNNINGTOP = false;
		if (instance == this) {
			instance = null;
		}
		unregisterReceiver(updateApplistBR);
		unregisterReceiver(changeWallpaperBR);
		unregisterReceiver(pushMessageBR);
		unregisterReceiver(refreshHeaderImageBR);
	};

	/**
	 * Only valid in style 0: setCurrentItem runs before any null check and mViewPager is found
	 * only by findDefaultView. If the database returns null, the previous list is kept, but pages
	 * and dots are still rebuilt.
	 */
	public void refresh() {

		mViewPager.setCurrentItem(0);
		if (appList != null) {
			ArrayList<HomeAppEntity> dbList = ApplistDBManager.getInstance(
					HomeActivity.this).getAppList();

			if (dbList != null) {
				appList.clear();
				appList.addAll(dbList);
				if (MyConstant.hasMarket) {
					// Appends a blank entry under the same hasMarket condition as
					// handleStateMessage, so both paths give the same item count.
					appList.add(new HomeAppEntity());
				}
			}

			if (mViewPager != null && mViewPagerAdapter != null) {
				// Old page views are removed before the adapter rebuilds, and the dots are redrawn
				// with the first selected to match setCurrentItem(0).
				mViewPager.removeAllViews();
				mViewPagerAdapter.refreshViewPager();
				initViewPagerIndexLayout(mViewPagerAdapter.getCount(), 0);
			}

		}
	}

	/**
	 * Every message first closes the loading dialog. HOME_SUC fills the header and, in style 0,
	 * the pager; VERSION may show the upgrade prompt; HOME_HTTP_ONERROR shows the error text
	 * carried in msg.obj.
	 */
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		closeLoadingDialog();
		switch (msg.what) {
		case FusionMessageType.HomeMsgType.HOME_SUC:
			HomeEntity homeEntity = (HomeEntity) msg.obj;
			if (homeEntity != null) {
				String userName = ShareprefenceUtil.getUserName(this);
				String photo = homeEntity.getPhoto();
				initUserMessage(userName, photo);
			}
			// Only style 0 builds the pager; the style-1 branch does nothing.
			if (homeEntity != null && ShareprefenceUtil.getHomeStyle(HomeActivity.this) == 0) {
				ArrayList<HomeAppEntity> homeAppList = homeEntity.getAppList();
				if (homeAppList != null) {
					appList.clear();

					appList.addAll(homeAppList);
					if (MyConstant.hasMarket) {
						appList.add(new HomeAppEntity());
					}
					// A new adapter is created each time a HOME_SUC message brings a non-null app
					// list.
					initViewPager();
				}
			} else if (1 == ShareprefenceUtil
					.getHomeStyle(HomeActivity.this)) {
			}

			break;
		case FusionMessageType.HomeMsgType.VERSION:
			CheckVersionModel checkVerionModel = (CheckVersionModel) msg.obj;
			String versionStatus = checkVerionModel.getStatus();
			String versionMsgStr = checkVerionModel.getMsg();
			String dataMsg = checkVerionModel.getDataMsg();
			// The server gives a relative path, which is prefixed with HttpHelper.HEAD_URL.
			final String apkURL = HttpHelper.HEAD_URL
					+ checkVerionModel.getApkURL();
			Log.d(TAG, "versionStatus  : " + versionStatus);
			Log.d(TAG, "versionMsgStr  : " + versionMsgStr);
			Log.d(TAG, "apkURL  : " + apkURL);
			// Statuses "1" and "2" lead to the same prompt; any other status shows nothing.
			if ("1".equals(versionStatus)) {
				updateSelectDialog(apkURL, dataMsg);
			} else if ("2".equals(versionStatus)) {
				updateSelectDialog(apkURL, dataMsg);
			}
			break;

		case FusionMessageType.HOME_HTTP_ONERROR:
			Toast.makeText(HomeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}

	}

	/**
	 * On confirm, the prompt closes and updateDialog builds the progress views before downLoadFile
	 * receives them; reversing these steps would pass null views. A successful download goes
	 * straight to installApk.
	 */
	private void updateSelectDialog(final String url, String msg) {
		showCustomDialog("提示", "检查到新版本，是否升级？ \n" + msg,
				"升级", new View.OnClickListener() {
					public void onClick(View v) {
						closeCustomDialog();
						updateDialog();
						FileManager.getInstance().downLoadFile(
								HomeActivity.this, url, saveFilePath,
								saveFileName, mPProcessBar, mTVDownLoadProcess,
								new FileManager.downloadListener() {
									@Override
									public void downloading() {

									}

									@Override
									public void downloadSuccess() {
										installApk();
									}

									@Override
									public void downloadErr() {

									}
								});
					}
				});
	}

	/**
	 * Builds a fresh dialog on each call, and its determinate progress bar and text view receive
	 * the download progress.
	 */
	private void updateDialog() {
		mDialog = new Dialog(HomeActivity.this, R.style.updateDialog);
		mDialog.setContentView(R.layout.update_version);
		mBCancel = (Button) mDialog.findViewById(R.id.down_bt);
		mBCancel.setOnClickListener(mBCancelOnClick);
		mTVDownLoadProcess = (TextView) mDialog.findViewById(R.id.down_tv);
		mPProcessBar = (ProgressBar) mDialog.findViewById(R.id.down_pb);
		mPProcessBar.setVisibility(View.VISIBLE);
		mPProcessBar.setIndeterminate(false);
		mDialog.show();
	}

	/**
	 * Formats the current moment with the shared year-month-day pattern.
	 */
	public static String getNowTime() {
		Date now = new Date();
		return dateFormat.format(now);
	}

	/**
	 * Rebuilds the path from the same fields as the download, returns quietly if the file is
	 * absent, and otherwise hands it to the system installer through ACTION_VIEW with the
	 * package-archive MIME type before finishing this activity.
	 */
	private void installApk() {
		File apkfile = new File(saveFilePath + saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		startActivity(i);
		finish();
	}

	/**
	 * Style-0 views; msgListView and msgAdapter stay null in this style.
	 */
	private void findDefaultView() {
		headerIV = (ImageView) findViewById(R.id.home_headerimg);
		activityLayout = (LinearLayout) findViewById(R.id.home_bg);

		mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
		mViewPagerIndexLayout = (LinearLayout) findViewById(R.id.home_viewpager_index);

		messageLayout = (LinearLayout) findViewById(R.id.home_message_btnlayout);
		settingLayout = (LinearLayout) findViewById(R.id.home_setting_btnlayout);
		nameTV = (TextView) findViewById(R.id.home_name);

		messagePopLayout = (LinearLayout) findViewById(R.id.home_message_pop);
		messagePopNumber = (TextView) findViewById(R.id.home_message_pop_number);
	}

	/**
	 * Style-1 views; the pager, dot layout and badge fields stay null, so code that uses them must
	 * run only for style 0.
	 */
	private void findPagemarkView() {
		headerIV = (ImageView) findViewById(R.id.style2_home_headerimg);
		activityLayout = (LinearLayout) findViewById(R.id.style2_home_bg);

		nameTV = (TextView) findViewById(R.id.style2_home_name);

		msgListView = (ListView) findViewById(R.id.style2_home_listview);
		msgAdapter = new MessageAdapter(HomeActivity.this,msgList);
		msgListView.setAdapter(msgAdapter);
	}

	/**
	 * Style 0 puts the user name on a new line under the welcome text, and style 1 puts it after
	 * four spaces. The "guest" user gets a clickable header that opens login with a slide-up
	 * animation; other users get a non-clickable header with their photo loaded when the path is
	 * non-empty.
	 */
	private void initUserMessage(String userName, String photo) {
		if (userName != null) {
			if (ShareprefenceUtil.getHomeStyle(HomeActivity.this) == 0) {
				nameTV.setText(Utility.getWelcome() + "\n" + userName);
			} else if (1 == ShareprefenceUtil
					.getHomeStyle(HomeActivity.this)) {
				nameTV.setText(Utility.getWelcome() + "    " + userName);
			}

		}
		String userID = ShareprefenceUtil.getUser(this);

		if ("guest".equals(userID)) {

			headerIV.setClickable(true);
			headerIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(
							FusionAction.LOGIN_ACTION);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in,
							R.anim.push_up_out);

				}
			});

		} else {
			headerIV.setClickable(false);
			if (photo != null && !"".equals(photo)) {
				// Kept in Utility's static fields; headerBitmap is what refreshHeaderImageBR later
				// draws.
				Utility.headerBitmapUrl = photo;
				imgLoader.displayImage(HttpHelper.HEAD_URL + photo, headerIV,
						R.drawable.headerpic_default,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted() {
							}

							@Override
							public void onLoadingFailed(FailReason arg1) {
							}

							@Override
							public void onLoadingComplete(Bitmap bitMap) {
								Utility.headerBitmap = bitMap;
							}

							@Override
							public void onLoadingCancelled() {
							}
						});
			}

		}

	}

	/**
	 * Style 0 only, because messageLayout and settingLayout are found only by findDefaultView.
	 */
	private void initButtons() {
		messageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						FusionAction.MESSAGE_ACTION);
				startActivity(intent);

			}
		});
		settingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						FusionAction.SETTING_ACTION);
				startActivity(intent);

			}
		});
	}

	/**
	 * Binds a new adapter, keeps the dots in step with the selected page, and draws the dots with
	 * the first page selected.
	 */
	private void initViewPager() {
		mViewPagerAdapter = new ViewPagerAdapter(HomeActivity.this, appList);
		mViewPager.setAdapter(mViewPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.d(TAG, "onPageSelected : " + position);
				// Relies on initViewPagerIndexLayout having made one child per page; with one page
				// there are no children, so the loop does nothing.
				int iLen = mViewPagerIndexLayout.getChildCount();
				for (int i = 0; i < iLen; i++) {

					LinearLayout itemLayout = (LinearLayout) mViewPagerIndexLayout
							.getChildAt(i);
					ImageView indexIV = (ImageView) itemLayout
							.findViewById(R.id.home_viewpager_index_item_img);
					if (position == i) {
						indexIV.setBackgroundResource(R.drawable.dot_select);
					} else {
						indexIV.setBackgroundResource(R.drawable.dot_noamal);
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		initViewPagerIndexLayout(mViewPagerAdapter.getCount(), 0);

	}

	/**
	 * Draws one dot per page only when there are two or more, for example count 3 with curIndex 0
	 * gives three dots with the first selected, and count 1 gives none.
	 */
	private void initViewPagerIndexLayout(int count, int curIndex) {
		mViewPagerIndexLayout.removeAllViews();
		if (count > 1) {
			getLayoutInflater();
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < count; i++) {
				LinearLayout itemLayout;
				itemLayout = (LinearLayout) inflater.inflate(
						R.layout.home_viewpager_index_item, null);
				ImageView indexIV = (ImageView) itemLayout
						.findViewById(R.id.home_viewpager_index_item_img);
				if (curIndex == i) {
					indexIV.setBackgroundResource(R.drawable.dot_select);
				} else {
					indexIV.setBackgroundResource(R.drawable.dot_noamal);
				}
				mViewPagerIndexLayout.addView(itemLayout);
			}
		}
	}

	/**
	 * Confirming clears RUNNINGTOP, finishes this activity and calls MCActivityManager's exit;
	 * cancelling leaves the screen as it is.
	 */
	public void onBackPressed() {
		showCustomDialog("提示", "确认退出应用吗？",
				new View.OnClickListener() {
					public void onClick(View v) {
						RUNNINGTOP = false;
						closeCustomDialog();
						finish();
						MCActivityManager.getInstance().exit();
					}
				});
	}

	/**
	 * Looks up the home logic implementation from LogicBuilder by its interface.
	 */
	protected void initLogic() {
		super.initLogic();
		ihomeLogic = (IHomeLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IHomeLogic.class);
	};

	/**
	 * Public action strings, so other code can send these broadcasts.
	 */
	public static final String UPDATEAPPLIST_BR = "com.solrifen.snjob.home.updateapplist_br";
	public static final String CHANGWALLPAPER_BR = "com.solrifen.snjob.home.changwallpaper_BR";

	/**
	 * Refreshes only in style 0, since refresh needs the pager views.
	 */
	public BroadcastReceiver updateApplistBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			if (ShareprefenceUtil.getHomeStyle(HomeActivity.this) == 0) {
				refresh();
			}

		}

	};

	public BroadcastReceiver changeWallpaperBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			setWallPaper(activityLayout);
		}
	};

	private BroadcastReceiver pushMessageBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.d("PushMessage", "Home Activity onReceive");
			setMessagePopLayout();

		}
	};

	/**
	 * Redraws the header only when a bitmap has been cached; otherwise the current image stays.
	 */
	private BroadcastReceiver refreshHeaderImageBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			if (Utility.headerBitmap != null) {
				headerIV.setImageBitmap(Utility.headerBitmap);
			}
		}
	};

	/**
	 * In style 0 the badge shows the unread count when it is above zero and hides at zero; in
	 * style 1 the whole message list is reloaded.
	 */
	private void setMessagePopLayout() {
		if (ShareprefenceUtil.getHomeStyle(HomeActivity.this) == 0) {

			MessageManage msgManaer = new MessageManage(HomeActivity.this,
					ShareprefenceUtil.getUser(HomeActivity.this));

			int unReadNum = msgManaer.getNewsNum();
			if (unReadNum > 0) {
				messagePopLayout.setVisibility(View.VISIBLE);
				messagePopNumber.setText("" + unReadNum);
			} else {
				messagePopLayout.setVisibility(View.GONE);
			}

		}else if(1 == ShareprefenceUtil
				.getHomeStyle(HomeActivity.this)){
			getMessageList();
		}

	}
	
	
	/**
	 * Style 1 only, since it needs msgAdapter. Each entry's count comes from its app id, for
	 * example two entries whose apps have 3 and 0 unread end up numbered 3 and 0.
	 */
	private void getMessageList() {
		MessageManage msgManage = new MessageManage(HomeActivity.this,
				ShareprefenceUtil.getUser(HomeActivity.this));
		msgList.clear();
		msgList.addAll(msgManage.getMessageNumberList(ShareprefenceUtil
				.getUser(HomeActivity.this)));

		if (msgList.size() > 0) {
			int iLen = msgList.size();
			for (int i = 0; i < iLen; i++) {
				MessageNumberEntity msgEntity = msgList.get(i);
				msgEntity.setNumber(msgManage.getUnReadNumberByID(
						ShareprefenceUtil.getUser(HomeActivity.this),
						msgEntity.getIdApp()));
			}
		}
		msgAdapter.notifyDataSetChanged();
	}

}
