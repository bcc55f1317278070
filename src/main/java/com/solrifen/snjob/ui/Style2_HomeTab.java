/*
 * Tab host for the second home style: three tabs, for home, app list and settings, each host an
 * activity started from an intent action. Each tab indicator is inflated from the same item layout
 * and gets its own icon, label and gravity (left, centre or right). The first tab is selected at
 * start with its label highlighted. A tab-change listener then recolours the three labels so that
 * only the selected one stays highlighted. Pressing back asks for confirmation before closing this
 * screen and calling the activity manager's exit.
 */
package com.solrifen.snjob.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.framework.ui.MCActivityManager;
import com.solrifen.snjob.util.Utility;

/**
 *  模式二：Tab HOME界面
 *
 */
public class Style2_HomeTab extends TabActivity {
	private static final String TAG = "Style2_HomeTab";
	
	/**
	 * These ids are also matched in onTabChanged, so renaming one means changing both places.
	 */
	private static final String MAIN_TABID = "mainTab";
	private static final String APP_TABID = "appTab";
	private static final String SETTING_TABID = "settingTab";
	
	private static final int TABCOLOR_SELECT = 0xFF24ACF2;//字体颜色：选中蓝色
	private static final int TABCOLOR_NOMAL = 0xFFFFFFFF;//字体颜色：默认白色
	
	private TabHost tabHost;
	private TabHost.TabSpec mainTab;
	private TabHost.TabSpec appTab;
	private TabHost.TabSpec settingTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.style2_hometab);
		
		tabHost = getTabHost();
		mainTab = tabHost.newTabSpec(MAIN_TABID);
		appTab = tabHost.newTabSpec(APP_TABID);
		settingTab = tabHost.newTabSpec(SETTING_TABID);
		
        // Each tab's content is the activity that its action resolves to.
        Intent intent =new Intent(FusionAction.HOME_ACTION);   
		mainTab.setContent(intent);
		
		 Intent intent2 =new Intent(FusionAction.STYLE2_APPACTIVITY_ACTION);   
		appTab.setContent(intent2);
		
		 Intent intent3 =new Intent(FusionAction.SETTING_ACTION);   
		settingTab.setContent(intent3);
		
		//TAB 中每个子项View
		LayoutInflater inflater = this.getLayoutInflater();
		// Inflated three times so that each tab has its own views; with a null parent, the root's
		// layout params are not applied.
		View mainTabView = inflater.inflate(R.layout.scene_tab_item, null);
		View appTabView = inflater.inflate(R.layout.scene_tab_item, null);
		View settingTabView = inflater.inflate(R.layout.scene_tab_item, null);
		//图片和文字的View
		LinearLayout mainTabimgLayout = (LinearLayout )mainTabView.findViewById(R.id.scene_tab_item_imglayout);
		LinearLayout appTabimgLayout = (LinearLayout )appTabView.findViewById(R.id.scene_tab_item_imglayout);
		LinearLayout settingTabimgLayout = (LinearLayout )settingTabView.findViewById(R.id.scene_tab_item_imglayout);
		//图标
		ImageView mainTabIV = (ImageView) mainTabimgLayout.findViewById(R.id.scene_tab_item_img);
		ImageView appTabIV = (ImageView) appTabimgLayout.findViewById(R.id.scene_tab_item_img);
		ImageView settingTabIV = (ImageView) settingTabimgLayout.findViewById(R.id.scene_tab_item_img);
		//文字
		final TextView mainTabTV = (TextView) mainTabimgLayout.findViewById(R.id.scene_tab_item_text);
		final  TextView  appTabTV = (TextView) appTabimgLayout.findViewById(R.id.scene_tab_item_text);
		final TextView settingTabTV = (TextView) settingTabimgLayout.findViewById(R.id.scene_tab_item_text);
		
		mainTabTV.setVisibility(View.VISIBLE);
		appTabTV.setVisibility(View.VISIBLE);
		settingTabTV.setVisibility(View.VISIBLE);
		
		mainTabIV.setBackgroundResource(R.drawable.style2_hometab_home);
		appTabIV.setBackgroundResource(R.drawable.style2_hometab_app);
		settingTabIV.setBackgroundResource(R.drawable.style2_hometab_setting);
		mainTabTV.setText("首页");    
		appTabTV.setText("应用");
		settingTabTV.setText("设置");
		
		mainTabTV.setTextColor(TABCOLOR_SELECT);
		appTabTV.setTextColor(TABCOLOR_NOMAL);
		settingTabTV.setTextColor(TABCOLOR_NOMAL);
		
		// Left, centre and right gravity spread the three icons across the bar.
		mainTabimgLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		appTabimgLayout.setGravity(Gravity.CENTER);
		settingTabimgLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		
		mainTab.setIndicator(mainTabView);    
		appTab.setIndicator(appTabView);    
		settingTab.setIndicator(settingTabView);  
		
		tabHost.addTab(mainTab);    
		tabHost.addTab(appTab);    
		tabHost.addTab(settingTab);
		
		// Index 0 matches the highlight set above.
		tabHost.setCurrentTab(0);//默认首页
		//设置页签切换时，文字颜色的切换
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// An unknown tab id leaves the colours unchanged.
				if(tabId.equals(MAIN_TABID)){
					mainTabTV.setTextColor(TABCOLOR_SELECT);
					appTabTV.setTextColor(TABCOLOR_NOMAL);
					settingTabTV.setTextColor(TABCOLOR_NOMAL);
				}else if(tabId.equals(APP_TABID)){
					mainTabTV.setTextColor(TABCOLOR_NOMAL);
					appTabTV.setTextColor(TABCOLOR_SELECT);
					settingTabTV.setTextColor(TABCOLOR_NOMAL);
				}else if(tabId.equals(SETTING_TABID)){
					mainTabTV.setTextColor(TABCOLOR_NOMAL);
					appTabTV.setTextColor(TABCOLOR_NOMAL);
					settingTabTV.setTextColor(TABCOLOR_SELECT);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		boolean returnValue = false;
		// Only back key-down is intercepted: it is not passed on and the method returns false,
		// while every other event, back key-up included, gets the default dispatch.
		if(action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
			Utility.showCustomDialog(this, "提示", "确认退出应用吗？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utility.closeCustomDialog();
					Style2_HomeTab.this.finish();
					// Runs after this host has finished.
					MCActivityManager.getInstance().exit();
				}
			});
		} else {
			returnValue = super.dispatchKeyEvent(event);
		}
		return returnValue;
	}
	
	
	
}
