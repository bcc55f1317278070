/*
 * Routes to one of two home screens by the stored home style: 0 starts HOME_ACTION, 1 starts
 * STYLE2_HOMETAB_ACTION, and finish removes this screen from the back stack.
 */
package com.solrifen.snjob.ui;

import android.content.Intent;
import android.os.Bundle;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.util.ShareprefenceUtil;

public class Enter_HomeActivity extends BasicActivity {
	private static final String TAG = "Enter_HomeActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_home);
		
		if (ShareprefenceUtil.getHomeStyle(this) == 0) {
			Intent intent = new Intent(FusionAction.HOME_ACTION);
			startActivity(intent);
			finish();
		} else if (1 == ShareprefenceUtil.getHomeStyle(this)) {
			Intent intent = new Intent(FusionAction.STYLE2_HOMETAB_ACTION);
			startActivity(intent);
			finish();
		}
	}

}
