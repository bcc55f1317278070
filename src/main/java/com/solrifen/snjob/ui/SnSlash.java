/*
 * Splash screen that makes sure the local HTML5 bundle is present and current before opening the
 * web home page. On start it either requests the remote app list or, when the bundle has not been
 * copied to storage yet, copies it first and requests the list after the copy-success message. The
 * list entry coded 91job is compared with a version stored in shared preferences. Equal versions
 * open the home page after a 3 second delay. Different versions download the zip, check and unpack
 * it, store the new version and then open the page.
 */
package com.solrifen.snjob.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.AppMarketDownloadManager;
import com.solrifen.snjob.component.http.FileManager;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IAppmarketLogic;
import com.solrifen.snjob.logic.logic.itf.ISlashLogic;
import com.solrifen.snjob.model.AppEntity;
import com.solrifen.snjob.model.AppmarketEntity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SnSlash extends BasicActivity {

	private static final String TAG = "SnSlash";
	/**
	 * Used both as the preferences file name and as the key inside that file for the stored bundle
	 * version.
	 */
	public static String VERSION_SHAREPREFERENCE_NAME="versionName";	
    /**
     * Message code that downloadSuccess passes to handleStateMessage; it matches the literal case
     * 1 there, so both must change together.
     */
    public static int DOWNLOAD_SUCCESS_FLAG=1;
	private ISlashLogic iSlashLogic;
	private IAppmarketLogic appLogic;//此处引用应用逻辑组件	
	private AppmarketEntity appMarketEntity;
	private AppEntity homeEntity;
	/**
	 * Download directory handed to the download manager; unpacking and the home page path use
	 * MyConstant.JS_ZIP_PATH directly, so they only agree while this field keeps that value.
	 */
	private String appZipPath=MyConstant.JS_ZIP_PATH;//下载应用包的存放位置
	/**
	 * Static reference to the current instance, set in onCreate and used for preferences and
	 * toasts from the download callbacks.
	 */
	private static Context mContext;
	private ArrayList<AppEntity> appList;
	private ImageView pstdelay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		initView();
	}

	/**
	 * Relies on initLogic having already set appLogic and iSlashLogic. When the JS status flag is
	 * false the bundle is copied first, and COPY_JS_TO_SD_SUC then requests the list, so both
	 * branches end in APPMARKET_SUC or an error message.
	 */
	private void initView() {
		setContentView(R.layout.slash);
		pstdelay =(ImageView) findViewById(R.id.slash_img);
		boolean status = ShareprefenceUtil.getJSStatus(mContext);
		if(status) {
			appLogic.getAppList();
		} else {
			iSlashLogic.copyJsToSD();
		}
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		appLogic = (IAppmarketLogic)this.getLogicByInterfaceClass(IAppmarketLogic.class);
		iSlashLogic = (ISlashLogic) LogicBuilder.getInstance(this).getLogicByInterface(ISlashLogic.class);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		switch (msg.what){
	 	      // Also reached directly from downloadSuccess after the zip has been unpacked.
	 	      case 1://启动html5首页
	 	    	  String name = msg.getData().getString("name");
	 	    	  startHome(name);
	 	    	  break;
	 	      // The splash finishes without opening the home page.
	 	      case FusionMessageType.APPMARKET_HTTP_ONERROR://网络异常
	 	    	  Toast.makeText(this, "无网络，请检查网络设置！", 3).show();
	 	    	  finish();
	 	    	  break;
	 	      case FusionMessageType.SlashMsgType.COPY_JS_TO_SD_SUC://重新请求读取应用列表
	 	    	  appLogic.getAppList();
	 	    	  break;
         	case FusionMessageType.AppmarketMsgType.APPMARKET_SUC://获取软件更新列表成功
         		appMarketEntity =(AppmarketEntity)msg.obj;
         		appList = appMarketEntity.getAppList();
         		//查找91job的最新版本信息
         		for(AppEntity appEntity:appList){
         			if("91job".equals(appEntity.getCodeApp())){
         				homeEntity = appEntity;
         			}
         		}
            	// With no 91job entry the splash stays open with a toast, and nothing is
            	// downloaded or opened.
            	if(homeEntity==null){
        			showToast("网络异常请检查网络！",3);//提示网络异常
            		return;
            	}
            	
            	//homeEntity的版本和缓存中的值进行对比，相等则延时启动首页，
            	//不相等直接下载，并解压
            	if(homeEntity.getVersion().equals(this.getAppVersion())){
            			// postDelayed on a view runs the Runnable on the UI thread once the delay
            			// has passed.
            			pstdelay.postDelayed(new Runnable() {//runnable用于处理ui线程
							@Override
							public void run() {
								startHome("91job");				
							}
						}, 3000);
            	}else{//如果版本不一致需要下载
            		// The URL is HttpHelper.HEAD_URL followed by the entry's zip path; the entry
            		// itself travels to downloadSuccess so its version can be saved there.
            		downloadApp(HttpHelper.HEAD_URL+homeEntity.getZipPath(), 
            				homeEntity.getNameApp(),
            				appZipPath, homeEntity.getDisplayName() , homeEntity);
            		}
                break;
         	default:
				break;
		}
	}
	/**
	 * 设置应用版本号--供比较使用（下次在启动走此步时，出来版本不一致，自然会有下载）
	 * @param str
	 */
	private void setAppVersion(String str){
		// commit writes synchronously, so the version is stored before the home page message is
		// handled.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(VERSION_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑对象
		editor.putString(VERSION_SHAREPREFERENCE_NAME, str);
		editor.commit();
	}
	/**
	 * 获取应用版本号--供比较使用（下次在启动走此步时，
	 * 出来版本不一致，自然会有下载）
	 */
	private String getAppVersion(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(VERSION_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);  
		String name = sharedPreferences.getString(VERSION_SHAREPREFERENCE_NAME, "");  //获取缓存--如果无则为空
		return name; 
	}
	/**
	 * 启动主界面
	 */
	private void startHome(String titleName){
		// Finishing first keeps the splash off the back stack; the page always loads the 91job
		// login.html from the unpacked bundle, and titleName only sets the title extra.
		finish();
		String homeHtml="file://"+MyConstant.JS_ZIP_PATH+"/91job"+"/login.html";
		Intent intent = new Intent();
		intent.putExtra("html",homeHtml);
		intent.putExtra("titletext",titleName);
		intent.putExtra("homeflag", "home");
		intent.setClass(this, DetailActivity.class);
		startActivity(intent);
	}
	/**
	 * 下载应用
	 */
	private void downloadApp(String downloadURL,String appName,String savePath,String fileName,final AppEntity appEntity){
		AppMarketDownloadManager.getInstance().startThread(downloadURL, appName, savePath,fileName ,appEntity,
		new AppMarketDownloadManager.DownloadAppListener() {
			@Override
			public void beginDownload() {
				Log.d(TAG, "beginDownload ");
			}

			@Override
			public void downloading() {
				Log.d(TAG, "downloading");
			}

			@Override
			public void downloadSuccess(String successFileName,Object obj) {
				Looper.prepare();//子线程中显示Toast等需要Looper
				Log.d(TAG, "downloadSuccess");
		        final AppEntity appEntity = (AppEntity) obj;//解压文件成功后，保存最新版本信息号
		        // The downloaded file is looked up under JS_ZIP_PATH, which is the value
		        // appZipPath holds.
		        String zipFileString=MyConstant.JS_ZIP_PATH+"/"+successFileName;
		        try {
					// The check runs before unpacking, so an archive with any entry that would
					// land outside JS_ZIP_PATH throws into the catch before anything is extracted.
					checkZipEntries(zipFileString, MyConstant.JS_ZIP_PATH);
					FileManager.getInstance().unZipFolder(zipFileString, MyConstant.JS_ZIP_PATH);//直接存放在此路径下
					setAppVersion(appEntity.getVersion());//保存版本号，供下次启动时更新判断
					Message msg = new Message();
					msg.what=DOWNLOAD_SUCCESS_FLAG;
					Bundle b = new Bundle();// 存放数据
					b.putString("name", "91job");
					msg.setData(b);
					// Called directly rather than sent through a handler, so startHome runs on
					// this callback's thread.
					SnSlash.this.handleStateMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "解压失败 e--> "+e.getMessage());
					startHome("91job");//解压失败时打开已有的页面，版本号未保存，下次启动重新下载
				}
		        Looper.myLooper().quit();//首页已启动，下载线程随即结束
		        Looper.loop();
		}
			@Override
			public void downloadErr(final String errMsg) {
				Looper.prepare();
				// The error text is shown on the UI thread, and the splash stays open.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
					}
				});
				Looper.myLooper().quit();
				Looper.loop();
			}

			  });
	}
	/**
	 * 检查压缩包中的每个条目解压后都位于目标目录内
	 */
	private static void checkZipEntries(String zipFileString, String targetDir) throws IOException {
		// Canonical paths resolve .. segments and symbolic links, so the comparison is made on
		// real locations.
		String basePath = new File(targetDir).getCanonicalPath();
		// The trailing separator stops a sibling sharing the name prefix from passing: with base
		// /a/b, /a/bc/x fails while /a/b/x passes.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		ZipFile zipFile = new ZipFile(zipFileString);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String entryName = entries.nextElement().getName();
				String outPath = new File(basePath, entryName).getCanonicalPath();
				// Example: entry ../x resolves to /a/x, which is neither /a/b nor under /a/b/, so
				// the IOException names the entry; an entry resolving to the base itself is
				// allowed.
				if (!outPath.equals(basePath) && !outPath.startsWith(prefix)) {
					throw new IOException("Invalid zip entry: " + entryName);
				}
			}
		} finally {
			// Closed in finally so the archive is released even when an entry fails the check.
			zipFile.close();
		}
	}
	@Override
	public void onBackPressed() {
		// Confirming the dialog finishes only this activity.
		showCustomDialog("提示", "确认退出应用吗？",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeCustomDialog();
				SnSlash.this.finish();
			}
		});
	}
}
