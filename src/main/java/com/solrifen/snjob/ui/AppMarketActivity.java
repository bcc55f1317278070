/*
 * Shows the app market list. onCreate builds the views and connects appList to the adapter in
 * findView. It then registers a receiver for the download-finished action, shows a loading dialog
 * and asks the logic layer for the apps. The result comes back as a Message to handleStateMessage,
 * which closes the dialog, refills appList and refreshes the adapter. A download broadcast only
 * redraws the current list and reloads nothing. iAppmarketLogic is assigned in initLogic, which
 * must have run before onCreate calls getAppList. onDestroy unregisters the receiver that onCreate
 * registered.
 */
package com.solrifen.snjob.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IAppmarketLogic;
import com.solrifen.snjob.model.AppEntity;
import com.solrifen.snjob.model.AppmarketEntity;
import com.solrifen.snjob.ui.adapter.AppMarketListAdapter;

import java.util.ArrayList;

/**
 * 超市主界面
 * */
public class AppMarketActivity extends BasicActivity {

	private static final String TAG = "AppMarketActivity";

	/**
	 * Any broadcast with exactly this action string triggers the list refresh in downLoadBR.
	 */
	public static final String APPDOWNLOAD_BROADCAST_ACTION = "com.solrifen.snjob.ui.appdownload_broadcast_action";

	/**
	 * The adapter gets this same object in findView, so new data is copied in with clear and
	 * addAll rather than replacing the field.
	 */
	private ArrayList<AppEntity> appList = new ArrayList<AppEntity>();// listview的数据集
	private AppMarketListAdapter listViewAdapter; // listview的adapter
	private ListView listView;

	private Button leftTitleBtn;
	private Button rightTitleBtn;
	private TextView titleTV;
	private RelativeLayout titleLayout;

	// 业务逻辑层
	private IAppmarketLogic iAppmarketLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.appmarket);

		// 查找View
		findView();

		// 注册下载完成广播
		IntentFilter intentFilter = new IntentFilter(
				APPDOWNLOAD_BROADCAST_ACTION);
		// Paired with unregisterReceiver in onDestroy(). Keep the two in step.
		registerReceiver(downLoadBR, intentFilter);

		// 获取数据
		showLoadingDialog("正在获取超市应用...");
		// The loading dialog shown above is closed in handleStateMessage when any message arrives.
		iAppmarketLogic.getAppList();

	}

	/**
	 * 查找View
	 * */
	private void findView() {

		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		leftTitleBtn = (Button) findViewById(R.id.title_leftbtn);
		rightTitleBtn = (Button) findViewById(R.id.title_rightbtn);
		titleTV = (TextView) findViewById(R.id.title_text);

		listView = (ListView) findViewById(R.id.appmarket_listview);
		// Starts empty. It fills only after the APPMARKET_SUC message arrives.
		listViewAdapter = new AppMarketListAdapter(this, appList);

		titleLayout.setBackgroundResource(R.drawable.bg_appmarket_titlebar);
		leftTitleBtn.setBackgroundResource(R.drawable.btn2);
		leftTitleBtn.setText("关闭");

		leftTitleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		rightTitleBtn.setVisibility(View.GONE);
		titleTV.setText(getString(R.string.appmarket_titlename));
		listView.setAdapter(listViewAdapter);

	}

	/**
	 * 初始化View
	 * */
	private void initView() {
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// The dialog closes for every incoming message, including codes this switch does not
		// handle.
		closeLoadingDialog();
		switch (msg.what) {
		// If the entity or its app list is null, the shown list is kept. An empty list clears the
		// screen.
		case FusionMessageType.AppmarketMsgType.APPMARKET_SUC: {
			AppmarketEntity appmarketEntity = (AppmarketEntity) msg.obj;
			if (appmarketEntity != null) {
				ArrayList<AppEntity> newAppList = appmarketEntity.getAppList();
				if (newAppList != null) {
					appList.clear();
					appList.addAll(newAppList);
					initView();
				}
			}
		}
			break;
		case FusionMessageType.APPMARKET_HTTP_ONERROR: {
			// msg.obj is cast to String, so the sender must put the error text there.
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
			break;
		}
	}

	/**
	 * 添加业务逻辑层
	 */
	@Override
	protected void initLogic() {
		super.initLogic();
		iAppmarketLogic = (IAppmarketLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IAppmarketLogic.class);
	}

	/**
	 * 动画效果
	 */
	@Override
	public void finish() {
		super.finish();
		// Entering animation 0 and exit animation slide_down_out apply to every finish, including
		// the title's close button.
		overridePendingTransition(0, R.anim.slide_down_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downLoadBR != null) {
			// Balances the registerReceiver call in onCreate. Unregistering a receiver that was
			// never registered makes Android throw IllegalArgumentException.
			unregisterReceiver(downLoadBR);
		}
	}

	/**
	 * 下载完成广播
	 */
	private BroadcastReceiver downLoadBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only the matching action causes a redraw of the data already in appList.
			if (APPDOWNLOAD_BROADCAST_ACTION.equals(action)) {
				if (AppMarketActivity.this != null) {
					if (AppMarketActivity.this.listViewAdapter != null) {
						AppMarketActivity.this.listViewAdapter
								.notifyDataSetChanged();
					}
				}
			}
		}
	};

}
