/*
 * Lets the user pick between two home-screen styles stored through ShareprefenceUtil: 0 for the
 * home reached by FusionAction.HOME_ACTION and 1 for the one reached by
 * FusionAction.STYLE2_HOMETAB_ACTION. findView must run before initView, because initView uses the
 * views it looks up. initView shows the check mark for the stored style and wires both rows.
 * Choosing a row whose style differs from the stored one saves it, calls clearActivities on
 * MCActivityManager and starts the matching home with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.solrifen.snjob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.framework.ui.MCActivityManager;
import com.solrifen.snjob.util.ShareprefenceUtil;

public class ChangeStyleActivity extends BasicActivity{
	private static final String TAG = "ChangeStyleActivity";
	private RelativeLayout defaultStyleLayout, pagemarkStyleLayout;
	private ImageView defaultStyleSelect, pagemarkStyleSelect;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changestyle);
		
		initTitle("更换首页风格");
		findView();
		initView();

	}

	private void findView() {
	    defaultStyleLayout = (RelativeLayout) findViewById(R.id.changestyle_default);
	    pagemarkStyleLayout = (RelativeLayout) findViewById(R.id.changestyle_pagemark);
	    defaultStyleSelect = (ImageView) findViewById(R.id.changestyle_default_select);
	    pagemarkStyleSelect = (ImageView) findViewById(R.id.changestyle_pagemark_select);
	}

	private void initView() {
	    // For a stored value other than 0 or 1, neither branch runs, so both check marks keep the
	    // visibility given in the layout.
	    int sytle = ShareprefenceUtil.getHomeStyle(this);
	    if(sytle == 0){
	    	defaultStyleSelect.setVisibility(View.VISIBLE);
	    	pagemarkStyleSelect.setVisibility(View.GONE);	    	
	    }else if (sytle == 1) {
	    	defaultStyleSelect.setVisibility(View.GONE);
	    	pagemarkStyleSelect.setVisibility(View.VISIBLE);
		}
        defaultStyleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				defaultStyleSelect.setVisibility(View.VISIBLE);
				pagemarkStyleSelect.setVisibility(View.GONE);
				// The stored value decides, not the check marks: tapping the style already in use
				// only shows a toast and does not restart the home.
				if (ShareprefenceUtil.getHomeStyle(ChangeStyleActivity.this) == 0) {
					Toast.makeText(ChangeStyleActivity.this, "当前正用该风格", Toast.LENGTH_SHORT).show();
				} else {
					ShareprefenceUtil.setHomeStyle(ChangeStyleActivity.this, 0);
					Toast.makeText(ChangeStyleActivity.this, "首页风格更换成功!",Toast.LENGTH_SHORT).show();	
					MCActivityManager.getInstance().clearActivities();
					Intent intent = new Intent(FusionAction.HOME_ACTION);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				
			}
		});
        pagemarkStyleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				defaultStyleSelect.setVisibility(View.GONE);
				pagemarkStyleSelect.setVisibility(View.VISIBLE);
				// Mirrors the default row's listener with style 1; the value saved here must match
				// the one Enter_HomeActivity maps to STYLE2_HOMETAB_ACTION.
				if (1 == ShareprefenceUtil.getHomeStyle(ChangeStyleActivity.this)) {
					Toast.makeText(ChangeStyleActivity.this, "当前正用该风格", Toast.LENGTH_SHORT).show();
				} else {
					ShareprefenceUtil.setHomeStyle(ChangeStyleActivity.this, 1);
					Toast.makeText(ChangeStyleActivity.this, "首页风格更换成功!",Toast.LENGTH_SHORT).show();		
					MCActivityManager.getInstance().clearActivities();
					Intent intent = new Intent(FusionAction.STYLE2_HOMETAB_ACTION);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
	}
}
