/*
 * Builds each app-market row and drives install, update and uninstall of packaged apps from its
 * button. Each row compares the market entry with a snapshot of installed apps from
 * ApplistDBManager (dbAppList) and with AppMarketDownloadManager's in-progress state to pick one
 * of six button states. A click starts a download, asks to confirm an uninstall, or shows a toast.
 * Download and uninstall results come back through mHandler, which reloads the snapshot and sends
 * broadcasts. The list is redrawn by whatever receives those broadcasts.
 */
package com.solrifen.snjob.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.snjob.R;
import com.solrifen.snjob.component.http.AppMarketDownloadManager;
import com.solrifen.snjob.component.http.FileManager;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.logic.adapter.db.ApplistDBManager;
import com.solrifen.snjob.model.AppEntity;
import com.solrifen.snjob.model.HomeAppEntity;
import com.solrifen.snjob.ui.AppMarketActivity;
import com.solrifen.snjob.ui.HomeActivity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.Utility;

import java.util.ArrayList;

public class AppMarketListAdapter extends BaseAdapter{
    private static final String TAG = "AppMarketListAdapter";
    private Context context;
    /**
     * Market entries shown by the list; it may be null, and then getCount reports zero rows.
     */
    private ArrayList<AppEntity> appList;
    private LayoutInflater inflater;
    private ImageLoader imgLoader;
    private DisplayImageOptions options;
    private ApplistDBManager dbManager;
    /**
     * Snapshot of installed apps used to choose button states; it is reloaded only when mHandler
     * handles REFRESH_WAHT, so it can lag behind the database until then.
     */
    private ArrayList<HomeAppEntity> dbAppList;
    
    private static final String STR_UPDATE = "更新";
    private static final String STR_UNINSTALL = "卸载";
    private static final String STR_OUTOFCONTROL = "权限外";
    private static final String STR_INSTALL = "安装";
    private static final String STR_LOADING = "下载中...";
    private static final String STR_UPDATEING = "更新中...";
    
    /**
     * Button states computed by getInstallBtnType and rendered by setButtonText; the click handler
     * switches on the same values.
     */
    private static final int BTNTYPE_INSTALL = 1;
    private static final int BTNTYPE_UPDATE = 2;
    private static final int BTNTYPE_UNINSTALL = 3;
    private static final int BTNTYPE_LOADING = 4;
    private static final int BTNTYPE_UPDATEING = 5;
    private static final int BTNTYPE_OUTOFCONTROL = 6;
    
    /**
     * Message codes for mHandler; both success codes queue a REFRESH_WAHT before broadcasting.
     */
    private static final int REFRESH_WAHT = 8;
    private static final int DOWNLOAD_SUC_WHAT = 9;
    private static final int UNINSTALL_SUC_WHAT = 10;
    
    public AppMarketListAdapter(Context context, ArrayList<AppEntity> list) {
        this.context = context;
        this.appList = list;
        this.inflater = LayoutInflater.from(context);
        // ImageLoader is a process-wide singleton, so each new adapter calls init on that shared
        // instance with a default configuration.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        dbManager = ApplistDBManager.getInstance(context);
        dbAppList= dbManager.getAppList();
    }
    
    @Override
    public int getCount() {
        return appList == null ? 0 : appList.size();
    }
    
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with no parent; a recycled convertView is reused as it is, so every child
            // view below is reset for the new position.
            convertView = inflater.inflate(R.layout.appmarket_adapter, null);
        }
        ImageView iconIV = (ImageView) convertView.findViewById(R.id.appmarket_adapter_img);
        TextView  nameTV = (TextView) convertView.findViewById(R.id.appmarket_adapter_appname);
        TextView  sizeTV = (TextView) convertView.findViewById(R.id.appmarket_adapter_appsize);
        TextView  descTV = (TextView) convertView.findViewById(R.id.appmarket_adapter_desc);
        final Button installBtn = (Button) convertView.findViewById(R.id.appmarket_adapter_installbtn);

        final AppEntity appEntity = appList.get(position);
        final String zipPath = appEntity.getZipPath();
        final String imgSrc = appEntity.getImagesrc();
        final String appName = appEntity.getNameApp(); //系统应用名
        final String appSize = appEntity.getFileSize();
        final String displayName = appEntity.getDisplayName();
        
        nameTV.setText(appName+"");
        // A null or empty size shows "未知"; any other value is shown as given.
        sizeTV.setText("大小 :"+(appSize == null || appSize.equals("") ? "未知" : appSize));
        descTV.setText(appEntity.getDesc()+"");
        if(imgSrc != null && imgSrc.length() > 0){
            imgLoader.displayImage(HttpHelper.HEAD_URL+imgSrc, iconIV, -1, options);
        }
        
        // The state is fixed when the row is bound; the click listener uses this captured value
        // until the row is bound again after a refresh.
        final int btnType = getInstallBtnType(appEntity);
        setButtonText(btnType, installBtn);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.CheckNetwork(context)) {
                    switch (btnType) {
                        case BTNTYPE_INSTALL:
                            // The text is changed at once for feedback; the lasting state comes
                            // back from getInstallBtnType once REFRESH_WAHT reloads the snapshot
                            // and the list is redrawn.
                            installBtn.setText(STR_LOADING);
                            // Install and update both download the same zip into
                            // MyConstant.JS_ZIP_PATH; an update replaces the files when the
                            // archive is unpacked over them.
                            downloadApp(HttpHelper.HEAD_URL+zipPath, appName, MyConstant.JS_ZIP_PATH, displayName, appEntity);
                            break;
                        case BTNTYPE_UPDATE:
                            installBtn.setText(STR_UPDATEING);
                            downloadApp(HttpHelper.HEAD_URL+zipPath, appName, MyConstant.JS_ZIP_PATH, displayName, appEntity);
                            break;
                        case BTNTYPE_UNINSTALL:
                            Utility.showCustomDialog(context, "提示", "确认卸载 " + appName + " ?", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utility.closeCustomDialog();
                                    // The record is removed only after the user confirms in the
                                    // dialog.
                                    uninstallApp(appEntity);
                                }
                            });
                            break;
                        case BTNTYPE_LOADING:
                            Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
                            break;
                        case BTNTYPE_UPDATEING:
                            Toast.makeText(context, " 正在更新", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    Toast.makeText(context, "无网络,请检查网络设置", Toast.LENGTH_LONG).show();
                }
            }
        });
        return convertView;
    }

    private int getInstallBtnType(AppEntity appEntity) {
        int btnType = BTNTYPE_INSTALL;
        // State 2 takes priority over every other check, and the button for it is made
        // non-clickable.
        if(2 == appEntity.getState()){
            return BTNTYPE_OUTOFCONTROL;
        }else{
            boolean isExist = false;
            String appName = appEntity.getNameApp();
            String appVersion = appEntity.getVersion();
            String dbVersion = null;
            int iLen = dbAppList.size();
            for(int i=0; i<iLen; i++){
                // Matches installed apps by name only and stops at the first match; a null market
                // name never matches.
                if(appName != null && appName.equals(dbAppList.get(i).getName())){
                    isExist = true;
                    dbVersion = dbAppList.get(i).getVersion();
                    break;
                }
            }
            
            if(isExist){
                // Installed and downloading shows UPDATEING. Installed and not downloading
                // compares versions: installed "1.0" against market "1.1" gives UPDATE, and equal
                // strings give UNINSTALL.
                if(AppMarketDownloadManager.getInstance().appIsloading(appEntity)){
                    btnType = BTNTYPE_UPDATEING;
                }else if (dbVersion != null) {
                    if(dbVersion.equals(appVersion)){
                        btnType = BTNTYPE_UNINSTALL;
                    }else{
                        btnType = BTNTYPE_UPDATE;
                    }
                }
            }else{
                if(AppMarketDownloadManager.getInstance().appIsloading(appEntity)){
                    btnType = BTNTYPE_LOADING;
                }else{
                    btnType = BTNTYPE_INSTALL;
                }
            }
        }
        return btnType;
    }
    
    private void setButtonText(int type, Button btn){
        Log.d(TAG , "type : "+type);
        // The background and clickability are reset before the switch because rows are recycled: a
        // button last shown as OUTOFCONTROL would otherwise stay non-clickable with the wrong
        // background.
        btn.setBackgroundResource(R.drawable.bt_install);
        btn.setClickable(true);
        switch (type) {
            case BTNTYPE_INSTALL:
                btn.setText(STR_INSTALL);
                break;
            case BTNTYPE_UPDATE:
                btn.setText(STR_UPDATE);
                btn.setBackgroundResource(R.drawable.btn4);
                break;
            case BTNTYPE_UNINSTALL:
                btn.setText(STR_UNINSTALL);
                btn.setBackgroundResource(R.drawable.btn_xiezai);
                break;
            case BTNTYPE_LOADING:
                btn.setText(STR_LOADING);
                break;
            case BTNTYPE_UPDATEING:
                btn.setText(STR_UPDATEING);
                break;
            case BTNTYPE_OUTOFCONTROL:
                btn.setText(STR_OUTOFCONTROL);
                btn.setClickable(false);
                btn.setBackgroundResource(R.drawable.bt_quanxianwai);
                break;
        }
    }

    /**
     * Integer division by 1024: "2048000" gives "2000K". Values of 1024 or less return "", and
     * text that does not parse returns "未知".
     */
    private String getAppSize(String size) {
        String returnStr = "";
        try{
            int appSize = Integer.parseInt(size);
            if(appSize > 1024){
                returnStr = appSize / 1024 + "K";
            }
        }catch (NumberFormatException e) {
            returnStr = "未知";
        }
        return returnStr;
    }
    
    private void downloadApp(String downloadURL, String appName, String savePath, String fileName, AppEntity appEntity){
        // The listener is handed to the download manager; its callbacks use mHandler for every
        // toast and list refresh.
        AppMarketDownloadManager.getInstance().startThread(downloadURL, appName, savePath, fileName, appEntity, new AppMarketDownloadManager.DownloadAppListener() {
            @Override
            public void beginDownload() {
                Log.d(TAG, "beginDownload ");
                // Refreshes as soon as the download starts, so the manager's loading state turns
                // the button into LOADING or UPDATEING.
                mHandler.sendEmptyMessage(REFRESH_WAHT);
            }
            @Override
            public void downloading() {
                Log.d(TAG, "downloading");
                
            }
            @Override
            public void downloadSuccess(String successFileName, Object obj) {
                Log.d(TAG, "downloadSuccess");
                // Looper.prepare throws if the calling thread already has a looper, so this
                // callback has to run on a thread without one.
                Looper.prepare();
                AppEntity appEntity = (AppEntity) obj;
                String zipFileString = MyConstant.JS_ZIP_PATH+"/"+successFileName;
                try{
                    // The zip is unpacked into the same folder it was saved in; if unpacking
                    // throws, nothing is written to the database.
                    FileManager.getInstance().unZipFolder(zipFileString, MyConstant.JS_ZIP_PATH);
                    // Copies the market entry's fields into the installed-app record that the home
                    // screen and later getInstallBtnType lookups read.
                    HomeAppEntity homeApp = new HomeAppEntity();
                    homeApp.setAppType(appEntity.getTypeApp());
                    homeApp.setCodeApp(appEntity.getCodeApp());
                    homeApp.setDisplayName(appEntity.getDisplayName());
                    homeApp.setImgSrc(appEntity.getImagesrc());
                    homeApp.setName(appEntity.getNameApp());
                    homeApp.setURL(appEntity.getUrl());
                    homeApp.setVersion(appEntity.getVersion());
                    homeApp.setZipPath(appEntity.getZipPath());
                    homeApp.setLocalPath(appEntity.getLocalPath());
                    homeApp.setAppID(appEntity.getIdApp());
                    ApplistDBManager dbManager = ApplistDBManager.getInstance(context) ;
                    dbManager.insertHomeApp(homeApp);
                    mHandler.sendEmptyMessage(DOWNLOAD_SUC_WHAT);
                    Looper.myLooper().quit(); //消息已发到主线程，下载线程随即结束
                    Looper.loop();
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "解压失败 e--> " + e.getMessage());
                    // A Toast must be shown on the handler's thread, so it is posted there instead
                    // of being shown from this thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "安装失败", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Refreshes after a failed install so the button leaves its loading text.
                    mHandler.sendEmptyMessage(REFRESH_WAHT);
                }
            }
            @Override
            public void downloadErr(final String errMsg) {
                Looper.prepare();
                // The download error text is shown as it arrives from the download manager.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                    }
                });
                // Refreshes so the row returns from its loading state to what the database says.
                mHandler.sendEmptyMessage(REFRESH_WAHT);
                Looper.myLooper().quit();
                Looper.loop(); 
            }
        });
    }
    
    private void uninstallApp(AppEntity appEntity){
        // Deletes the installed-app record by app code and nothing else; the button goes back to
        // INSTALL only after the refresh reloads dbAppList.
        dbManager.deleteHomeApp(appEntity.getCodeApp());
        mHandler.sendEmptyMessage(UNINSTALL_SUC_WHAT);
    }
    
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the adapter, so
     * messages sent from download callbacks run there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_WAHT:   //仅刷新列表
                    dbAppList = dbManager.getAppList();
                    // Reloads the snapshot and then broadcasts, so receivers that redraw the list
                    // see the new button states.
                    context.sendBroadcast(new Intent(AppMarketActivity.APPDOWNLOAD_BROADCAST_ACTION));
                    break;
                case DOWNLOAD_SUC_WHAT:
                    // Queues the refresh behind this message, and then tells the home screen that
                    // its app list changed.
                    sendEmptyMessage(REFRESH_WAHT);
                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HomeActivity.UPDATEAPPLIST_BR);
                    context.sendBroadcast(intent);
                    break;
                case UNINSTALL_SUC_WHAT:
                    sendEmptyMessage(REFRESH_WAHT);
                    Toast.makeText(context, "卸载成功", Toast.LENGTH_SHORT).show();
                    Intent intent_uninstall = new Intent(HomeActivity.UPDATEAPPLIST_BR);
                    context.sendBroadcast(intent_uninstall);
                    break;
            }
        };
    };

}
