/*
 * Tab screen that shows the user's apps in a grid. On create it shows a loading dialog and asks
 * the home logic for the list, and the HOME_SUC reply replaces the shared list. A broadcast from
 * the home screen reloads the list from the database cache, but only while the home style is 1.
 * Both paths append an empty entry as the market entry when MyConstant.hasMarket is set, then
 * update the adapter's count and refresh the grid. A second broadcast reapplies the wallpaper, and
 * both receivers are registered from onCreate to onDestroy.
 */
package com.solrifen.snjob.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.adapter.db.ApplistDBManager;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IHomeLogic;
import com.solrifen.snjob.model.HomeAppEntity;
import com.solrifen.snjob.model.HomeEntity;
import com.solrifen.snjob.ui.adapter.HomeGridViewAdapter;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;

import java.util.ArrayList;

/**
 * 应用列表界面
 * 
 */
public class Style2_AppActivity extends BasicActivity {

	private static final String TAG = "Style2_AppActivity";
	
	//UI
	private ArrayList<HomeAppEntity> appList = new ArrayList<HomeAppEntity>();//用于接收数据库中存放的应用数据
	/**
	 * Built over the same appList object, so that list must be cleared and refilled in place,
	 * never replaced.
	 */
	private HomeGridViewAdapter adapter;
	
	private LinearLayout mainLayout;
	private GridView mGirdView;
	
	//logic
	private IHomeLogic ihomeLogic;
	
	//Broadcast
	public BroadcastReceiver updateApplistBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores the broadcast unless the stored home style is 1.
			if(1!=ShareprefenceUtil.getHomeStyle(Style2_AppActivity.this)){
				return;
			}
			
	 		ArrayList<HomeAppEntity> dbList = ApplistDBManager.getInstance(Style2_AppActivity.this).getAppList();//取数据库缓存数据
			// A null result keeps the current grid; an empty list clears it, leaving only the
			// market entry when that is enabled.
			if(dbList!=null){
				appList.clear();
				appList.addAll(dbList);
				if(MyConstant.hasMarket){//添加软件市场入口
					appList.add(new HomeAppEntity());
				}
				
				int iLen = appList.size();
				for(int i=0;i<iLen;i++){
					HomeAppEntity app = appList.get(i);
					Log.d(TAG, "i= "+i+" name: "+app.getName());
				}
				// setAppCount must follow every refill, because the adapter was created with a
				// count of 0 while the list was still empty.
				adapter.setAppCount(appList.size());
				adapter.notifyDataSetChanged();//刷新GridView
			}
		}
	};
	
	//修改主界面背景色--用于切换背景色通知
	public BroadcastReceiver changeWallpaperBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setWallPaper(mainLayout);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.style2_app);
		this.findView();
		this.initView();
		
		// findView must run before this request, because the reply handled in handleStateMessage
		// uses adapter.
		showLoadingDialog("正在加载应用列表...");
		ihomeLogic.getAppList();
		
		//注册广播
		this.registerReceiver(updateApplistBR, new IntentFilter(HomeActivity.UPDATEAPPLIST_BR));
		this.registerReceiver(changeWallpaperBR, new IntentFilter(HomeActivity.CHANGWALLPAPER_BR));
		super.setWallPaper(mainLayout);
	}

	private void findView(){
		mainLayout =(LinearLayout) findViewById(R.id.style2_app_bg);
		this.mGirdView = (GridView) findViewById(R.id.style2_app_girdview);
		adapter = new HomeGridViewAdapter(this,appList,0,appList.size());
		mGirdView.setAdapter(adapter);
	}
	
	private void initView(){
		super.initTitleWidthoutBack("我的应用");
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Every message closes the loading dialog, including codes not handled below.
		closeLoadingDialog();
		switch (msg.what){
		case FusionMessageType.HOME_HTTP_ONERROR://请求超时
			// The error text arrives in msg.obj.
			Toast.makeText(this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
			
		case FusionMessageType.HomeMsgType.HOME_SUC://获取应用列表成功
			HomeEntity homeEntity = (HomeEntity)msg.obj;
			ArrayList<HomeAppEntity> homeAppList = homeEntity.getAppList();
			if(homeAppList!=null){
				appList.clear();
				appList.addAll(homeAppList);
				if(MyConstant.hasMarket){//添加软件市场入口
					appList.add(new HomeAppEntity());
				}
				adapter.setAppCount(appList.size());
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void initLogic() {
		super.initLogic();
		ihomeLogic = (IHomeLogic)LogicBuilder.getInstance(this).getLogicByInterface(IHomeLogic.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the two registrations in onCreate.
		this.unregisterReceiver(updateApplistBR);
		this.unregisterReceiver(changeWallpaperBR);
	}
	
	
}
