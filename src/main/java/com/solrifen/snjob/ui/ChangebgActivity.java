/*
 * Shows two grids of wallpapers, one for local images and one for network images, and records the
 * chosen wallpaper through WallpaperDBManager. onCreate asks the IChangebgLogic for local images.
 * Both lists are filled when handleStateMessage receives LOCAL_IMAGE or HTTP_IMAGE messages, whose
 * contents are copied into the lists each adapter was built with. The load-more button requests
 * network images. A broadcast with DOWNLOADWALLPAPER_BR_ACTION, or a call to refreshHttpWallpaper,
 * redraws the network grid.
 */
package com.solrifen.snjob.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.adapter.db.WallpaperDBManager;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IChangebgLogic;
import com.solrifen.snjob.model.WallpaperEntity;
import com.solrifen.snjob.ui.adapter.ChangebgGridViewAdapter;
import com.solrifen.snjob.ui.widget.MyGridView;

import java.util.ArrayList;

/**
 * 更换背景
 */
public class ChangebgActivity extends BasicActivity {
	
	private static final String TAG = "ChangebgActivity";
	/**
	 * Action string the receiver below is registered for in onCreate; a sender must use exactly
	 * this value to make the network grid redraw.
	 */
	public static final String DOWNLOADWALLPAPER_BR_ACTION = "com.solrifen.snjob.ui.downloadwallpaper_broadcast_action";
	
	/**
	 * Holds the most recently created instance for getInstance. It is set in onCreate and cleared
	 * in onDestroy.
	 */
	private static ChangebgActivity instance;
	/**
	 * Assigned in initLogic from LogicBuilder; it must be set before onCreate calls getLocalImage.
	 */
	private IChangebgLogic iChangebgLogic;
	private MyGridView localGridView, httpGridView;
	private ChangebgGridViewAdapter localAdapter,httpAdapter;
	private Button loadmoreBtn;
	private LinearLayout moreLayout;
	/**
	 * Both lists are owned here and handed to the adapters once; handleStateMessage clears and
	 * refills them in place rather than assigning new lists.
	 */
	private ArrayList<WallpaperEntity> localWallpaperList = new ArrayList<WallpaperEntity>();
	private ArrayList<WallpaperEntity> httpWallpaperList = new ArrayList<WallpaperEntity>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changebg);
		instance = this;
		findView();
		initView();
		iChangebgLogic.getLocalImage();
		setLoadMoreBtn();
		
    	 IntentFilter downloadWallpaperFilter = new IntentFilter(DOWNLOADWALLPAPER_BR_ACTION);
    	 registerReceiver(downloadWallpaperBR, downloadWallpaperFilter);
	}
	
	public static ChangebgActivity getInstance() {
		return instance;
	}


	private void findView() {
		initTitle(getString(R.string.changebg_titlename));
	    localGridView = (MyGridView) findViewById(R.id.changebg_local_gridview);
	    httpGridView = (MyGridView) findViewById(R.id.changebg_http_gridview);
	    loadmoreBtn = (Button) findViewById(R.id.changebg_loadmorebtn);
	    moreLayout = (LinearLayout) findViewById(R.id.changebg_morelayout);
	    // Starting state: the button is offered and the loading layout is hidden; setLoadMoreBtn
	    // and handleStateMessage switch between these two states.
	    loadmoreBtn.setVisibility(View.VISIBLE);
	    moreLayout.setVisibility(View.GONE);
	}

	private void initView() {
	    localAdapter = new ChangebgGridViewAdapter(this, localWallpaperList);
	    httpAdapter = new ChangebgGridViewAdapter(this, httpWallpaperList);
	    localGridView.setAdapter(localAdapter);
	    httpGridView.setAdapter(httpAdapter);
	    
	    // A transparent selector hides the grid's default press highlight, because selection is
	    // shown by each item's wallpager_item_select image instead.
	    localGridView.setSelector(new ColorDrawable(0));
	    httpGridView.setSelector(new ColorDrawable(0));
	    
	    localGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int index, long arg3) {
			    // The first argument picks the branch in changeWallpaper: 1 for the local grid, 2
			    // for the network grid.
			    changeWallpaper(1, index);
			}
	    });
	    
	    httpGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    	@Override
		    	public void onItemClick(AdapterView<?> arg0, View arg1, int index,	long arg3) {
		    		changeWallpaper(2, index);
		    	}
	    });
	    
	}
	
	
	/**
	 * type : 
	 *   1 ：本地 ， 2 ：网络
	 * */
	private void changeWallpaper(int type, int index){
		// Walks every item of both grids so that at most the tapped item shows its select image.
		// For example, tapping index 2 of four local items leaves items 0, 1 and 3, and every
		// network item, hidden.
		Log.d(TAG, "changeWallpaper index : " + index);
		switch (type) {
		case 1: {//local
			int localCount = localAdapter.getCount();
			for (int i = 0; i < localCount; i++) {
				ImageView selectIV = (ImageView) localGridView.getChildAt(i).findViewById(R.id.wallpager_item_select);
				if(index == i){//当前选择中的项
					// If the database already marks this entry as selected, only a toast is shown
					// and its image is left as it is; otherwise the entry is stored as the
					// selection.
					if(WallpaperDBManager.getInstance(this).getSelectedWallpaperState(localAdapter.getItem(index))){
						Toast.makeText(this, "当前正用该壁纸", Toast.LENGTH_LONG).show();
					}else {
						selectIV.setVisibility(View.VISIBLE);		
						WallpaperDBManager.getInstance(this).updateSelectedWallpaper(localAdapter.getItem(index));
						Toast.makeText(this, "壁纸设置成功！", Toast.LENGTH_LONG).show();
					}
				}else {
					selectIV.setVisibility(View.GONE);
				}
			}
			int httpCount = httpAdapter.getCount();
			for (int i = 0; i < httpCount; i++) {
				ImageView selectIV = (ImageView) httpGridView.getChildAt(i).findViewById(R.id.wallpager_item_select);
				selectIV.setVisibility(View.GONE);
			}
			break;
		}

		case 2://http
			// isFromHttp marks an entry whose image has not been downloaded; tapping such an entry
			// opens the browse screen with its name and grid index instead of selecting it.
			boolean fromHttp = httpAdapter.mInputList.get(index).isFromHttp();
			if(fromHttp){//图片未下载
				Intent intent = new Intent(FusionAction.BROWSEWALLPAPER_ACTION);
				intent.putExtra("name", httpAdapter.mInputList.get(index).getName());
				intent.putExtra("wallPaperIndex", index);
        		startActivity(intent);
        		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}else {
				// A downloaded network image is selected the same way as a local one, with the
				// roles of the two grids swapped.
				int localCount = localAdapter.getCount();
				for (int i = 0; i < localCount; i++) {
					ImageView selectIV = (ImageView) localGridView.getChildAt(i).findViewById(R.id.wallpager_item_select);
					selectIV.setVisibility(View.GONE);	
				}
				int httpCount = httpAdapter.getCount();
				for (int i = 0; i < httpCount; i++) {
					ImageView selectIV = (ImageView) httpGridView.getChildAt(i).findViewById(R.id.wallpager_item_select);
					if(i == index){
						if(WallpaperDBManager.getInstance(this).getSelectedWallpaperState(httpAdapter.getItem(index))){
							Toast.makeText(this, "当前正用该壁纸", Toast.LENGTH_LONG).show();
						}else {
							selectIV.setVisibility(View.VISIBLE);
							WallpaperDBManager.getInstance(this).updateSelectedWallpaper(httpAdapter.getItem(index));
							Toast.makeText(this, "壁纸设置成功！", Toast.LENGTH_LONG).show();	
						}
					}else {
						selectIV.setVisibility(View.GONE);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void setLoadMoreBtn() {
		 
		loadmoreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadmoreBtn.setText("加载中...");
				// Disabling the button and showing moreLayout stop a second tap from starting
				// another request until an error message re-enables the button or a result hides
				// it.
				loadmoreBtn.setClickable(false);
				moreLayout.setVisibility(View.VISIBLE);
				iChangebgLogic.getHttpImage();
			}
		});
	}
	 
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case FusionMessageType.ChangebgMsgType.LOCAL_IMAGE:
			    // The list is cleared even when msg.obj is null, so a null result leaves the local
			    // list empty.
			    localWallpaperList.clear();
			    ArrayList<WallpaperEntity> localList = (ArrayList<WallpaperEntity>) msg.obj;
			    Log.d(TAG, " _list : " + (localList == null ? " null " : localList.size()));
			    if(localList != null){
			    	localWallpaperList.addAll(localList);
			    	localAdapter.notifyDataSetChanged();	
			    }
				break;
				
	   // On a network error the button returns to its idle label and becomes clickable again, so
	   // the user can retry.
	   case FusionMessageType.CHANGEBG_HTTP_ONERROR:
			    String errorMsg = (String) msg.obj;	
			    Toast.makeText(this, errorMsg,Toast.LENGTH_LONG).show();
			    loadmoreBtn.setText("更多壁纸");
			    moreLayout.setVisibility(View.GONE);
			    loadmoreBtn.setClickable(true);
				break;
				
	   case FusionMessageType.ChangebgMsgType.HTTP_IMAGE:
			    httpWallpaperList.clear();
			    ArrayList<WallpaperEntity> httpList = (ArrayList<WallpaperEntity>) msg.obj;
			    if(httpList != null){
			    	httpWallpaperList.addAll(httpList);    
			        httpAdapter.notifyDataSetChanged();
			    }
			    // After a result the button is hidden, so no further network load can be started
			    // from it.
			    loadmoreBtn.setVisibility(View.GONE);
			 break;

		default:
			break;
		}
		
	}
	
	
	
	    /**
	     * Redraws the network grid from the current contents of httpWallpaperList without
	     * reloading it.
	     */
	    public void refreshHttpWallpaper(){
            httpAdapter.notifyDataSetChanged();
        }
	
	
	 @Override
		protected void initLogic() {
			super.initLogic();
			iChangebgLogic = (IChangebgLogic) LogicBuilder.getInstance(this).getLogicByInterface(IChangebgLogic.class);
		}
	 
	 
	 public BroadcastReceiver downloadWallpaperBR = new BroadcastReceiver() {
		 
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the download action is handled; the adapter is told to redraw, and the list
			// itself is not changed here.
			if (DOWNLOADWALLPAPER_BR_ACTION.equals(action)) {
				//刷新壁纸
				if(httpAdapter!=null){
					httpAdapter.notifyDataSetChanged();
				}
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(downloadWallpaperBR != null){
    		unregisterReceiver(downloadWallpaperBR);
    	}
		httpAdapter.bitmapRecycle();
		localAdapter.bitmapRecycle();
		// The field is cleared only while it still points to this object, so a newer instance
		// created before this one is destroyed stays reachable through getInstance.
		if (instance == this) {
			instance = null;
		}
	}
}
