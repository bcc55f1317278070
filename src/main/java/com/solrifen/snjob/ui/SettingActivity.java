/*
 * Drives the settings screen: each row tap either opens another screen by intent action or asks
 * the ISettingLogic layer for work, and replies come back through handleStateMessage keyed by
 * msg.what. Version checking runs twice in different modes: the silent check from initView only
 * toggles the new-version marker, and later user-triggered checks offer a download dialog whose
 * progress views FileManager fills until installApk hands the saved APK to the system installer.
 * Logout clears stored credentials and social accounts, then restarts at the home screen. Two
 * broadcast receivers keep the header picture and wallpaper in step with other screens.
 */
package com.solrifen.snjob.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.BasicHttpClient;
import com.solrifen.snjob.component.http.FileManager;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.framework.ui.MCActivityManager;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.ISettingLogic;
import com.solrifen.snjob.model.CheckVersionModel;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as its own click listener for every settings row, dispatching on view id in onClick.
 */
public class SettingActivity extends BasicActivity implements OnClickListener {

    private static final String TAG = "SettingActivity";
    private LinearLayout persionLayout;
    private LinearLayout messageLayout;
    private LinearLayout shareLayout;
    private LinearLayout changebgLayout;
    private LinearLayout changestyleLayout;
    private LinearLayout checkVersionLayout;
    private LinearLayout aboutLayout;
    private LinearLayout clearLayout;
    private LinearLayout setipLayout;
    private Button logoutBtn;
    private Dialog mDialog;
    /**
     * Static, so it already exists when the instance field mNowTime below calls getNowTime during
     * construction.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The APK path is fixed once per instance, so the download and installApk always agree on the
     * same folder and file name.
     */
    private final String saveFilePath = MyConstant.PROGECT_HEAD_PATH+ "/apk/";
    private String mNowTime = getNowTime();
    /**
     * Names the download by the day this activity was created, from the yyyy-MM-dd pattern, with
     * _update.apk appended.
     */
    private final String saveFileName = mNowTime + "_update.apk";

    private TextView mTVDownLoadProcess;
    private ProgressBar mPProcessBar;
    private ImageView headerIV;
    private LinearLayout mainLayout;
    // 检查版本是否最新
    private TextView mCheckVersionNew;
    /**
     * False until the first VERSION reply arrives; that first reply only updates the marker, and
     * every later reply is treated as a user request.
     */
    private boolean versionCheckFlag = false;
    /**
     * Records whether changeWallpaperBR was registered, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    private boolean changeWallpaperRegistered = false;
    private Button mBCancel;

    private ISettingLogic iSettingLogic;
    /**
     * Cancel button of the download dialog: stops the shared FileManager transfer, then closes the
     * dialog.
     */
    private OnClickListener mBCancelOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            FileManager.getInstance().stop();
            mDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // Views must be found before initView, which hides rows and sets the header image on them.
        findView();
        initView();
        // The header receiver is always registered and is unregistered unconditionally in
        // onDestroy.
        registerReceiver(refreshHeaderImageBR, new IntentFilter(
                PersionActivity.REFRESH_HEADERIMAGE_BR_ACTION));
        // Style 1 is the wallpaper style; only then is the wallpaper receiver registered and the
        // wallpaper applied to mainLayout.
        if (1 == ShareprefenceUtil.getHomeStyle(this)) {
            registerReceiver(changeWallpaperBR, new IntentFilter(HomeActivity.CHANGWALLPAPER_BR));
            changeWallpaperRegistered = true;
            super.setWallPaper(mainLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshHeaderImageBR);
        // The null check plus the flag keep this to a single unregister, matching the conditional
        // registration in onCreate.
        if (null != changeWallpaperBR && changeWallpaperRegistered) {
            unregisterReceiver(changeWallpaperBR);
            changeWallpaperBR = null;
        }

    }

    /**
     * Binds the rows, attaches this activity as their listener and picks the background colour
     * from the saved home style.
     */
    private void findView() {
        this.initTitle(getString(R.string.setting_titlename));
        mainLayout = (LinearLayout)findViewById(R.id.setting_layout);
        headerIV = (ImageView)findViewById(R.id.setting_persion_headerimg);
        persionLayout = (LinearLayout)findViewById(R.id.setting_persion_layout);
        messageLayout = (LinearLayout)findViewById(R.id.setting_message_layout);
        shareLayout = (LinearLayout)findViewById(R.id.setting_share_layout);
        changebgLayout = (LinearLayout)findViewById(R.id.setting_changebg_layout);
        changestyleLayout = (LinearLayout)findViewById(R.id.setting_changestyle_layout);
        checkVersionLayout = (LinearLayout)findViewById(R.id.setting_checkversion_layout);
        aboutLayout = (LinearLayout)findViewById(R.id.setting_about_layout);
        clearLayout = (LinearLayout)findViewById(R.id.setting_clear_layout);
        setipLayout = (LinearLayout)findViewById(R.id.setting_httpset_layout);
        logoutBtn = (Button)findViewById(R.id.setting_logout);
        mCheckVersionNew = (TextView)findViewById(R.id.setting_checkversion_new);

        persionLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        changebgLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        setipLayout.setOnClickListener(this);
        changestyleLayout.setOnClickListener(this);
        // The server-address row keeps its listener but is hidden, so its dialog cannot be reached
        // from the screen.
        setipLayout.setVisibility(View.GONE);

     // 设置背景
        if(ShareprefenceUtil.getHomeStyle(this) == 0){
            // Style 0 uses a plain colour; style 1 uses a half-transparent colour so the wallpaper
            // set in onCreate shows through.
            this.mainLayout.setBackgroundColor(getResources().getColor(R.color.activity_bg1));
        }else if(1 == ShareprefenceUtil.getHomeStyle(this)) {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));
        }
    }

    /**
     * Needs iSettingLogic already assigned by initLogic, since it starts the silent version check
     * at the end.
     */
    private void initView() {
        String user = ShareprefenceUtil.getUser(this);
        // A guest sees no account, message, share or logout entries, and the change-background row
        // takes the top-of-list drawable because it becomes the first visible row.
        if("guest".equals(user)){
            persionLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.GONE);
            changebgLayout.setBackgroundResource(R.drawable.list_up);
        }else {
            if(null != Utility.headerBitmap){
                headerIV.setImageBitmap(Utility.headerBitmap);
            }
        }
        // This is the first getVersion call, so its reply only shows or hides mCheckVersionNew.
        String version = this.getAppVersionName(this);
        iSettingLogic.getVersion(version);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_persion_layout:
            Intent intent = new Intent(FusionAction.PERSION_ACTION);
            startActivity(intent);
            break;

        case R.id.setting_message_layout:
            Intent msgIntent = new Intent(FusionAction.MESSAGE_SETTING_ACTION);
            startActivity(msgIntent);
            break;

        case R.id.setting_share_layout:
            Intent shareIntent = new Intent(FusionAction.SHARE_ACTION);
            startActivity(shareIntent);
            break;

        case R.id.setting_changebg_layout:
            Intent changeIntent = new Intent(FusionAction.CHANGEBG_ACTION);
            startActivity(changeIntent);
            break;

        case R.id.setting_changestyle_layout:
            Intent styleIntent = new Intent(FusionAction.CHANGESTYLE_ACTION);
            startActivity(styleIntent);
            break;

        // Manual check: the loading dialog is closed in handleStateMessage when the reply arrives.
        case R.id.setting_checkversion_layout:
            this.showLoadingDialog("获取版本...");
            String version = this.getAppVersionName(this);
            Log.d("version", "version  : " + version);
            iSettingLogic.getVersion(version);
            break;

        case R.id.setting_about_layout:
            Intent aboutIntent = new Intent(FusionAction.ABOUT_ACTION);
            startActivity(aboutIntent);
            break;

        case R.id.setting_clear_layout:
            this.showLoadingDialog("正在清除缓存...");
            iSettingLogic.clearCache();
            break;
        // Passing null asks the inherited dialog to start with no preset address.
        case R.id.setting_httpset_layout:
            showChangeIPDialog(null);
            break;

        case R.id.setting_logout:
            this.showLogoutDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Receives results posted by the logic layer; msg.obj carries a CheckVersionModel for VERSION
     * and a String for SETTING_HTTP_ONERROR.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Closed before the switch so every reply type, including errors, ends the loading state.
        this.closeLoadingDialog();

        switch (msg.what) {
        case FusionMessageType.SettingMsgType.VERSION:
            CheckVersionModel checkVerionModel = (CheckVersionModel) msg.obj;
            Log.d(TAG, "checkVerionModel--> " + (checkVerionModel==null ? "null" : checkVerionModel));
            String versionStatus = checkVerionModel.getStatus();
            String versionMsgStr = checkVerionModel.getMsg();
            String dataMsg = checkVerionModel.getDataMsg();
            // The model's APK path is relative, so it is joined to HttpHelper.HEAD_URL to form the
            // download URL.
            String apkURL = HttpHelper.HEAD_URL + checkVerionModel.getApkURL();

            // 首次检查只标记是否有新版本
            if (!versionCheckFlag) {
                versionCheckFlag = true;
                // Status "1" and "2" both count as a newer version; any other value hides the
                // marker.
                if(versionStatus.equals("1") || versionStatus.equals("2")){
                    this.mCheckVersionNew.setVisibility(View.VISIBLE);
                }else{
                    this.mCheckVersionNew.setVisibility(View.GONE);
                }
                // Returns instead of breaking so the silent check shows no dialog or toast.
                return;
            }

            // Both update statuses open the same dialog; any other status shows the server's
            // message as a toast.
            if ("1".equals(versionStatus)) {
                updateSelectDialog(apkURL, dataMsg);
            } else if("2".equals(versionStatus)){
                updateSelectDialog(apkURL, dataMsg);
            } else {
                this.showToast("" + versionMsgStr, Toast.LENGTH_SHORT);
            }
            break;

        case FusionMessageType.SettingMsgType.CLEARCACHE:
            Toast.makeText(this, "缓存清除成功", Toast.LENGTH_SHORT).show();
            break;
        case FusionMessageType.SettingMsgType.LOGOUT:
            // Resets stored identity to the guest account so initView hides account rows on the
            // next visit.
            ShareprefenceUtil.setLoginPassword(this, null);
            ShareprefenceUtil.setUserName(this, "游客");
            ShareprefenceUtil.setUser(this, "guest");
            BasicHttpClient.clearHttpClient();
            ShareprefenceUtil.setToken(this, null);
            // Social account removal is wrapped so any failure in the SDK still lets the logout
            // finish below.
            try {
                AbstractWeibo.initSDK(this);
                AbstractWeibo[] weiboArr = AbstractWeibo.getWeiboList(this);
                if (null != weiboArr) {
                    int len = weiboArr.length;
                    for (int i = 0; i < len; i++) {
                        weiboArr[i].removeAccount();
                    }
                }
                AbstractWeibo.stopSDK(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.finish();
            // Clears the tracked activity stack before starting the home screen, and
            // FLAG_ACTIVITY_CLEAR_TOP removes any home instance's upper activities.
            MCActivityManager.getInstance().clearActivities();
            Intent intent = new Intent( FusionAction.ENTER_HOME_ACTION );
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;

        case FusionMessageType.SETTING_HTTP_ONERROR:
            String eror = (String)msg.obj;
            Toast.makeText(this, eror, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }

    }

    /**
     * Offers the upgrade; on confirm it opens the progress dialog and starts the download into
     * saveFilePath plus saveFileName.
     */
    private void updateSelectDialog(final String url, String msg) {
        super.showCustomDialog("提示", "检查到新版本，是否升级？ \n"+msg, "升级", new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeCustomDialog();
                // Must run before downLoadFile, because it creates the progress bar and text view
                // passed to it; without it those arguments would be null.
                updateDialog();
                FileManager.getInstance().downLoadFile(SettingActivity.this, url, saveFilePath,
                        saveFileName, mPProcessBar, mTVDownLoadProcess, new FileManager.downloadListener() {
                            @Override
                            public void downloading() {

                            }

                            // Only a successful download leads to installation; the progress and
                            // error callbacks do nothing here.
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
     * Asks for confirmation; the logout result arrives later as a LOGOUT message.
     */
    private void showLogoutDialog() {
        super.showCustomDialog("提示", "确认退出此账号？", new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeCustomDialog();
                showLoadingDialog("正在退出...");
                iSettingLogic.logout();
            }
        });
    }

    /**
     * Looks up the setting logic by interface, giving this screen the ISettingLogic used by
     * initView and onClick.
     */
    @Override
    protected void initLogic() {
        super.initLogic();
        iSettingLogic = (ISettingLogic)LogicBuilder.getInstance(this).getLogicByInterface(ISettingLogic.class);
    }

    /**
     * Builds a new dialog each time, replacing mDialog, so the cancel listener always dismisses
     * the latest one.
     */
    private void updateDialog() {
        mDialog = new Dialog(this, R.style.updateDialog);
        mDialog.setContentView(R.layout.update_version);
        this.mBCancel = (Button) mDialog.findViewById(R.id.down_bt);
        mBCancel.setOnClickListener(mBCancelOnClick);
        mTVDownLoadProcess = (TextView) mDialog.findViewById(R.id.down_tv);
        mPProcessBar = (ProgressBar) mDialog.findViewById(R.id.down_pb);
        mPProcessBar.setVisibility(View.VISIBLE);
        // Determinate mode so FileManager can show real percentage progress.
        mPProcessBar.setIndeterminate(false);
        mDialog.show();
    }

    private void installApk() {
        File apkfile = new File(saveFilePath + saveFileName);
        // Does nothing if the file is missing; otherwise it opens the system package installer
        // with the APK MIME type and closes this screen.
        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            startActivity(i);
            finish();
        }
    }

    /**
     * 获得当前系统时间
     */
    public static String getNowTime(){
        // Formats the current moment with the shared yyyy-MM-dd formatter, giving only the date
        // without the time.
        Date now = new Date();
        return dateFormat.format(now);
    }

    /**
     * Reloads the header from the shared bitmap when the personal screen broadcasts a change; a
     * null bitmap leaves the current image.
     */
    private BroadcastReceiver refreshHeaderImageBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(null != Utility.headerBitmap){
                headerIV.setImageBitmap(Utility.headerBitmap);
            }
        }
    };

    /**
     * Reapplies the wallpaper to mainLayout whenever the home screen broadcasts a wallpaper
     * change.
     */
    public BroadcastReceiver changeWallpaperBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setWallPaper(mainLayout);
        }
    };

}
