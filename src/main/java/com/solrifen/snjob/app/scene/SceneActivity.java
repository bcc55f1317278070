/*
 * Shows two image feeds on one screen, switched by two title tabs: camera images in a multi-column
 * waterfall list and hot images in a plain list. Pages are requested through SceneHttpHelper with
 * mHandler as the callback. Each reply arrives there as a message whose code decides whether the
 * camera list is replaced or appended, or the hot list appended. Each feed keeps its entries in a
 * list shared with its adapter and with the pager screen opened on item taps. It also keeps a page
 * counter holding the next page to ask for, where zero or less means none remain. Local broadcasts
 * replace single entries in place.
 */
package com.solrifen.snjob.app.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.scene.adapter.Scene_HotimgAdapter;
import com.solrifen.snjob.app.scene.adapter.Scene_WaterfallAdapter;
import com.solrifen.snjob.app.scene.common.SceneMessageCode.SceneMsg;
import com.solrifen.snjob.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.snjob.app.scene.domain.SceneCameraImgObj;
import com.solrifen.snjob.app.scene.http.SceneHttpHelper;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.ui.widget.multi.MultiColumnListView;
import com.solrifen.snjob.ui.widget.multi.WaterfallListView;
import com.solrifen.snjob.ui.widget.multi.internal.PLA_AdapterView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneActivity extends BasicActivity
{
	private static final String TAG = "SceneActivity";
	
	/**
	 * Action names for the broadcasts that replace a single entry in the matching list. They are
	 * registered in onCreate and unregistered in onDestroy, with this app's LocalBroadcastManager,
	 * so only the app itself can send them.
	 */
	public static final String CAMERA_IMG_BR = "camera_img_br";
	public static final String HOT_IMG_BR = "hot_img_br";
	public static final String TYPE_CAMERAIMG = "type_cameraimg";
	public static final String TYPE_HOTIMG = "type_hotimg";
	
	private Button titleBackBtn;
	private TextView cameraImgBtn;
	private TextView hotImgBtn;
	private ImageView cameraImgBtnUnderline;
	private ImageView hotImgBtnUnderline;
	private LinearLayout cameraimg_Layout;
	private WaterfallListView cameraimg_WaterLV;
	private Scene_WaterfallAdapter cameraimg_WaterAdapter;
	private View cameraimg_footView;
	private LinearLayout hotimg_Layout;
	private ListView hotimg_listview;
	private Scene_HotimgAdapter hotimg_adapter;
	private View hotimg_footView;
	
	/**
	 * Backing lists handed to the adapters and the pager. They are only ever changed in place
	 * (clear, addAll, set), so the adapters keep holding the same objects, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<SceneCameraImgEntity> cameraImg_sciList = new ArrayList<SceneCameraImgEntity>();
	private List<SceneCameraImgEntity> hotImg_sciList = new ArrayList<SceneCameraImgEntity>();;
	
	/**
	 * True until the first hot page arrives. The hot tab issues its first request only while this
	 * is set, so a failed first load is retried the next time the tab is selected.
	 */
	private boolean isInitHotimg = true;
	/**
	 * True from a hot image request until its reply or error, so the same page is not asked for
	 * twice.
	 */
	private boolean isLoadingHotimg = false;
	/**
	 * Next page to request for each feed, starting at 1 and then overwritten by each reply's
	 * getNextPage. A value of zero or less stops further loads, and the footer is removed at that
	 * point.
	 */
	private int cameraImgCurPage = 1;
	private int hotImgCurPage = 1;
	
	/**
	 * Receives every reply from SceneHttpHelper. The loading dialog is closed and the waterfall's
	 * refresh and load-more states are ended before the switch, so they also stop on errors and on
	 * hot image replies.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			closeLoadingDialog();
			if(cameraimg_WaterLV != null)
			{
				cameraimg_WaterLV.onRefreshComplete();
				cameraimg_WaterLV.onLoadMoreComplete();
			}
			switch(msg.what)
			{
				case SceneMsg.GETCAMERAIMG:
					SceneCameraImgObj cameraImg_sciObj = (SceneCameraImgObj)msg.obj;
					refreshCameraImg(cameraImg_sciObj, true);
					break;
				case SceneMsg.GETMORECAMERAIMG:
					SceneCameraImgObj more_cameraImg_sciObj = (SceneCameraImgObj)msg.obj;
					refreshCameraImg(more_cameraImg_sciObj, false);
					break;
				// A null or empty error text is replaced by a fixed message before it is shown.
				case SceneMsg.HTTPERR:
					String errMsg = (String)msg.obj;
					if((errMsg == null) || (errMsg.length() == 0))
					{
						errMsg = "服务器异常";
					}
					Toast.makeText(SceneActivity.this, errMsg, Toast.LENGTH_LONG).show();
					break;
				case SceneMsg.GETHOTIMG:
					isInitHotimg = false;
					isLoadingHotimg = false;
					SceneCameraImgObj hotImage_sciObj = (SceneCameraImgObj)msg.obj;
					refreshHotImg(hotImage_sciObj);
					break;
				case SceneMsg.GETHOTIMG_ERR:
					isLoadingHotimg = false;
					// Dropping the footer also stops the scroll listener from requesting more,
					// since it needs a footer present, so scroll loading of hot images halts after
					// a failure.
					if(hotimg_listview.getFooterViewsCount() > 0)
					{
						hotimg_listview.removeFooterView(hotimg_footView);
					}
					String hotErrMsg = (String)msg.obj;
					if((hotErrMsg == null) || (hotErrMsg.length() == 0))
					{
						hotErrMsg = "服务器异常";
					}
					Toast.makeText(SceneActivity.this, hotErrMsg, Toast.LENGTH_LONG).show();
					break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_main);
		findView();
		initTitleView();
		setCameraimg();
		setHotimg();
		showDefaultView();
		showLoadingDialog(null);
		// Only the camera feed is loaded at start; the hot feed waits until its tab is first
		// opened.
		SceneHttpHelper.getCameraimg(this, cameraImgCurPage, mHandler, false);
		LocalBroadcastManager.getInstance(this).registerReceiver(cameraimgBR, new IntentFilter(CAMERA_IMG_BR));
		LocalBroadcastManager.getInstance(this).registerReceiver(hotimgBR, new IntentFilter(HOT_IMG_BR));
	}
	
	private void findView()
	{
		titleBackBtn = (Button)findViewById(R.id.scene_main_title_back);
		cameraImgBtn = (TextView)findViewById(R.id.scene_main_title_cameraimg);
		hotImgBtn = (TextView)findViewById(R.id.scene_main_title_hotimg);
		cameraImgBtnUnderline = (ImageView)findViewById(R.id.scene_main_title_cameraimg_underline);
		hotImgBtnUnderline = (ImageView)findViewById(R.id.scene_main_title_hotimg_underline);
		
		cameraimg_Layout = (LinearLayout)findViewById(R.id.scene_main_cameraimg_layout);
		cameraimg_WaterLV = (WaterfallListView)findViewById(R.id.scene_main_cameraimg_waterfall);
		
		hotimg_Layout = (LinearLayout)findViewById(R.id.scene_main_hotimg_layout);
		hotimg_listview = (ListView)findViewById(R.id.scene_main_hotimg_listview);
	}
	
	private void initTitleView()
	{
		titleBackBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	    cameraImgBtn.setOnClickListener(new View.OnClickListener()
	    {
		  @Override
		  public void onClick(View v)
		  {
			// Taps on the tab already shown are ignored; the visible underline marks the current
			// tab.
			if(cameraImgBtnUnderline.getVisibility() != View.VISIBLE)
			{
			  showCameraimgLayout();
			}
		  }
	    });
	    
	    hotImgBtn.setOnClickListener(new View.OnClickListener()
	    {
		  @Override
		  public void onClick(View v)
		  {
			if(hotImgBtnUnderline.getVisibility() != View.VISIBLE)
			{
				showHotimgLayout();
				// The hot feed's first page is fetched on the first switch only, and not again
				// while a request is still in flight.
				if(isInitHotimg && !isLoadingHotimg)
				{
					isLoadingHotimg = true;
					showLoadingDialog(null);
					SceneHttpHelper.getHotimg(SceneActivity.this, hotImgCurPage, mHandler);
				}
			}
		  }	 
	    });
	}
	
	private void setCameraimg()
	{
		cameraimg_WaterAdapter = new Scene_WaterfallAdapter(SceneActivity.this, 
				cameraImg_sciList, screenWidth, 1);
		
		// refreshCameraImg removes this footer once no further page exists.
		cameraimg_footView = this.getLayoutInflater().inflate(R.layout.scene_footerview, null);
		cameraimg_WaterLV.addFooterView(cameraimg_footView);
		cameraimg_WaterLV.setAdapter(cameraimg_WaterAdapter);
		cameraimg_WaterLV.setonRefreshListener(new WaterfallListView.OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{	
				// Pull-to-refresh always asks for page 1 and leaves cameraImgCurPage alone; the
				// counter is overwritten when the reply is handled.
				SceneHttpHelper.getCameraimg(SceneActivity.this, 1, mHandler, false);
			}
		});
		
		cameraimg_WaterLV.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() 
		{
			@Override
			public void onLoadMore() 
			{
				Log.d(TAG, "onLoadMore cameraImgCurPage: " + cameraImgCurPage);
				// A counter of zero or less means the last page was reached. Example: a reply with
				// next page 3 makes this ask for page 3, while one with next page 0 removes the
				// footer and turns this into a no-op.
				if(cameraImgCurPage > 0)
				{
					SceneHttpHelper.getCameraimg(SceneActivity.this, cameraImgCurPage, mHandler, true);
				}
			}
		});
		
		cameraimg_WaterLV.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() 
		{	 
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent = new Intent();
				intent.putExtra("type", TYPE_CAMERAIMG);
				// Positions from this list run one ahead of list indexes, so position 1 opens
				// entry 0. The whole list is sent so the pager can move through it.
				intent.putExtra("position", (position - 1));
				intent.putExtra("sciList", (Serializable)cameraImg_sciList);
				intent.setClass(SceneActivity.this, ScenePagerActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void setHotimg()
	{	
		hotimg_adapter = new Scene_HotimgAdapter(this, hotImg_sciList, screenWidth);
		
		hotimg_footView = this.getLayoutInflater().inflate(R.layout.scene_footerview, null);
		hotimg_listview.addFooterView(hotimg_footView);
		hotimg_listview.setAdapter(hotimg_adapter);
		hotimg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The loading footer is a row too, one past the last entry; it opens no photo.
				if(position >= hotImg_sciList.size())
				{
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("type", TYPE_HOTIMG);
				// No shift is needed here, because no header row is added to this ListView.
				intent.putExtra("position", position);
				intent.putExtra("sciList", (Serializable)hotImg_sciList);
				intent.setClass(SceneActivity.this, ScenePagerActivity.class);
				startActivity(intent);
			}
		});
		hotimg_listview.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{   
					// This loads the next page only when the list is idle at its last row. The
					// footer must still be present, and it is removed once no page remains or a
					// request fails. No request may be in flight.
					if ((view.getLastVisiblePosition() == view.getCount() - 1) 
							&& (hotImgCurPage > 0) && (hotimg_listview.getFooterViewsCount() > 0)
							&& !isLoadingHotimg)
					{ 
						// Set before the request so a second idle event cannot send the same page
						// again; the handler clears it on GETHOTIMG or GETHOTIMG_ERR.
						isLoadingHotimg = true;
						SceneHttpHelper.getHotimg(SceneActivity.this, hotImgCurPage, mHandler);
					}   
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				
			}
		});
	}
	
	private void showDefaultView()
	{
		showCameraimgLayout();
	}
	
	/**
	 * Applies a camera reply. isClear is true for GETCAMERAIMG replies, which replace the list,
	 * and false for GETMORECAMERAIMG replies, which append. The page counter and footer are
	 * updated even when the reply has no image list, and in that case the shown list is kept
	 * rather than cleared.
	 */
	private void refreshCameraImg(SceneCameraImgObj sciObj, boolean isClear)
	{
		cameraImgCurPage = sciObj.getNextPage();
		if(cameraImgCurPage <= 0)
		{
			cameraimg_WaterLV.removeFooterView(cameraimg_footView);
		}
		List<SceneCameraImgEntity> _returnList = sciObj.getImgList();
		if(_returnList != null)
		{	
			if(isClear)
			{
				cameraImg_sciList.clear();
			}
			
			cameraImg_sciList.addAll(_returnList);
    		cameraimg_WaterAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Hot replies always append, since this feed has no refresh. The footer rule matches
	 * refreshCameraImg: a next page of 0 or less removes it, which also ends scroll loading.
	 */
	private void refreshHotImg(SceneCameraImgObj sciObj)
	{
		hotImgCurPage = sciObj.getNextPage();
		if(hotImgCurPage <= 0)
		{
			hotimg_listview.removeFooterView(hotimg_footView);
		}
		List<SceneCameraImgEntity> _returnList = sciObj.getImgList();
		if(_returnList != null)
		{
			hotImg_sciList.addAll(_returnList);
    		hotimg_adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces one camera entry. Broadcasts with a missing index (read as -1), an index past the
	 * list end, or an extra of another type are ignored.
	 */
	public BroadcastReceiver cameraimgBR = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			int index = intent.getIntExtra("index", -1);
			Serializable extra = intent.getSerializableExtra("indexObj");
			if(index >= 0 && index < cameraImg_sciList.size() && extra instanceof SceneCameraImgEntity)
			{
				SceneCameraImgEntity indexObj = (SceneCameraImgEntity)extra;
				cameraImg_sciList.set(index, indexObj);
				cameraimg_WaterAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Same rules as cameraimgBR, applied to the hot list and its adapter.
	 */
	public BroadcastReceiver hotimgBR = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			int index = intent.getIntExtra("index", -1);
			Serializable extra = intent.getSerializableExtra("indexObj");
			if(index >= 0 && index < hotImg_sciList.size() && extra instanceof SceneCameraImgEntity)
			{
				SceneCameraImgEntity indexObj = (SceneCameraImgEntity)extra;
				hotImg_sciList.set(index, indexObj);
				hotimg_adapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes the receivers registered in onCreate; otherwise the LocalBroadcastManager would
		// keep these receivers, and through them this activity, referenced after it is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cameraimgBR);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(hotimgBR);
	}
	
	/**
	 * The layouts and underlines are always switched as a pair, so exactly one tab is shown and
	 * marked; the tab click handlers read the underline to tell which one it is.
	 */
	private void showCameraimgLayout()
	{
		cameraimg_Layout.setVisibility(View.VISIBLE);
		hotimg_Layout.setVisibility(View.GONE);
		cameraImgBtnUnderline.setVisibility(View.VISIBLE);
		hotImgBtnUnderline.setVisibility(View.INVISIBLE);
	}
	
	private void showHotimgLayout()
	{
		cameraimg_Layout.setVisibility(View.GONE);
		hotimg_Layout.setVisibility(View.VISIBLE);
		cameraImgBtnUnderline.setVisibility(View.INVISIBLE);
		hotImgBtnUnderline.setVisibility(View.VISIBLE);
	}
}
