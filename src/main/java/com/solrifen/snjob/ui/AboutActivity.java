/*
 * Shows the about screen with a title, the app's version name after a fixed label, and a row that
 * opens the photo wall.
 */
package com.solrifen.snjob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.framework.ui.BasicActivity;

/**
 * 关于：程序名称和版本，进入照片墙
 */
public class AboutActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initTitle(getString(R.string.about_titlename));

		TextView versionTV = (TextView) findViewById(R.id.about_version);
		versionTV.setText("版本 " + getAppVersionName(this));

		LinearLayout photolistLayout = (LinearLayout) findViewById(R.id.about_photolist_layout);
		photolistLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is an implicit intent, so the screen opened is whichever activity declares
				// this action, not a class named here.
				startActivity(new Intent(FusionAction.PHOTOLIST_ACTION));
			}
		});
	}
}
