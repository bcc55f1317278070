/*
 * Lists the current user's uploaded photos in a two-column waterfall with pull-to-refresh and
 * load-more, and opens the tapped photo in ScenePagerActivity. Requests go through
 * SceneHttpHelper.getMyphoto and the results come back to mHandler, which replaces the list for
 * the first page and appends later pages. myphotoCurPage holds the next page to ask for and
 * controls both the load-more call and the footer. Two local broadcast receivers keep the shared
 * list in step with changes made on the photo pages, removing or replacing one entry by index.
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
import android.view.View;
import android.widget.Toast;

import com.solrifen.snjob.R;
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

/**
 * 我的照片：当前用户上传的图片(瀑布流)，点开的图片页可删除。
 * 接收图片页的广播：br_action_deletemyphoto(删除，"position")和br_action_refreshlist(点赞后更新，"index"、"indexObj")
 */
public class SceneMyPhotoActivity extends BasicActivity
{
	private static final String TAG = "SceneMyPhotoActivity";
	
	public static final String BR_ACTION_DELETEMYPHOTO = "br_action_deletemyphoto";
	public static final String BR_ACTION_REFRESHLIST = "br_action_refreshlist";
	
	private WaterfallListView myphoto_WaterLV;
	private Scene_WaterfallAdapter myphoto_WaterAdapter;
	private View myphoto_footView;
	
	/**
	 * The same list object is handed to the adapter and to ScenePagerActivity, so every change
	 * here must be followed by notifyDataSetChanged.
	 */
	private List<SceneCameraImgEntity> myphoto_sciList = new ArrayList<SceneCameraImgEntity>();
	/** 下一次加载的页，小于等于0时没有更多 */
	private int myphotoCurPage = 1;
	
	/**
	 * Created while the activity is constructed on the main thread, so results posted from network
	 * threads are handled on the UI thread where the views can be touched.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Every reply, success or error, ends the loading dialog and both the refresh and the
			// load-more states, whichever one started the request.
			closeLoadingDialog();
			myphoto_WaterLV.onRefreshComplete();
			myphoto_WaterLV.onLoadMoreComplete();
			switch(msg.what)
			{
				case SceneMsg.MYPHOTO:
					refreshMyphoto((SceneCameraImgObj)msg.obj, true);
					break;
				case SceneMsg.MYPHOTO_MORE:
					refreshMyphoto((SceneCameraImgObj)msg.obj, false);
					break;
				case SceneMsg.HTTPERR:
					String errMsg = (String)msg.obj;
					// SceneHttpHelper sends an empty string when parsing failed without a server
					// message, so this fallback text covers that case as well as null.
					if((errMsg == null) || (errMsg.length() == 0))
					{
						errMsg = "服务器异常";
					}
					Toast.makeText(SceneMyPhotoActivity.this, errMsg, Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_myphoto);
		initTitle("我的照片");
		myphoto_WaterLV = (WaterfallListView)findViewById(R.id.scene_myphoto_waterfall);
		// The adapter must exist before the first request, because its reply is handled by
		// refreshMyphoto, which calls notifyDataSetChanged on it.
		setMyphoto();
		showLoadingDialog(null);
		// The first load uses isMore false, so its MYPHOTO reply clears the list before filling
		// it.
		SceneHttpHelper.getMyphoto(this, myphotoCurPage, mHandler, false);
		LocalBroadcastManager.getInstance(this).registerReceiver(deleteBR, new IntentFilter(BR_ACTION_DELETEMYPHOTO));
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshBR, new IntentFilter(BR_ACTION_REFRESHLIST));
	}
	
	private void setMyphoto()
	{
		myphoto_WaterAdapter = new Scene_WaterfallAdapter(this, myphoto_sciList, screenWidth, 1);
		myphoto_footView = getLayoutInflater().inflate(R.layout.scene_footerview, null);
		myphoto_WaterLV.addFooterView(myphoto_footView);
		myphoto_WaterLV.setAdapter(myphoto_WaterAdapter);
		myphoto_WaterLV.setonRefreshListener(new WaterfallListView.OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{
				// A refresh always asks for page 1 and, being sent with isMore false, replaces the
				// whole list; the page counter is then reset from that reply's nextPage.
				SceneHttpHelper.getMyphoto(SceneMyPhotoActivity.this, 1, mHandler, false);
			}
		});
		myphoto_WaterLV.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() 
		{
			@Override
			public void onLoadMore() 
			{
				// Once the server has reported no next page (0 or below) load-more sends no
				// request at all.
				if(myphotoCurPage > 0)
				{
					SceneHttpHelper.getMyphoto(SceneMyPhotoActivity.this, myphotoCurPage, mHandler, true);
				}
			}
		});
		myphoto_WaterLV.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) 
			{
				// 位置计入了下拉刷新头
				Intent intent = new Intent();
				intent.putExtra("isMyphoto", true);
				// Subtracting one turns a waterfall position, which counts the pull-to-refresh
				// header, into an index into myphoto_sciList; for example, the first photo arrives
				// as position 1 and is sent as 0.
				intent.putExtra("position", (position - 1));
				// The cast works because the field is an ArrayList, which is Serializable, and
				// each SceneCameraImgEntity in it is Serializable as well.
				intent.putExtra("sciList", (Serializable)myphoto_sciList);
				intent.setClass(SceneMyPhotoActivity.this, ScenePagerActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 第一页替换列表，后面的页追加；还有下一页时列表尾显示加载中
	 */
	private void refreshMyphoto(SceneCameraImgObj sciObj, boolean isClear)
	{
		// Example: a reply with nextPage 3 leaves myphotoCurPage at 3 and shows the footer; a
		// reply with nextPage 0 hides the footer and stops further load-more requests.
		myphotoCurPage = sciObj.getNextPage();
		// The footer is removed first and added again only when more pages remain, so it is never
		// added twice.
		myphoto_WaterLV.removeFooterView(myphoto_footView);
		if(myphotoCurPage > 0)
		{
			myphoto_WaterLV.addFooterView(myphoto_footView);
		}
		List<SceneCameraImgEntity> _returnList = sciObj.getImgList();
		if(isClear)
		{
			// Only the first page clears the list; later pages are appended to what is already
			// shown.
			myphoto_sciList.clear();
		}
		// A reply without an image list still updates paging and clearing, but adds nothing.
		if(_returnList != null)
		{
			myphoto_sciList.addAll(_returnList);
		}
		myphoto_WaterAdapter.notifyDataSetChanged();
	}
	
	private BroadcastReceiver deleteBR = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			int position = intent.getIntExtra("position", -1);
			// The index is checked against the current list size, so a stale or missing position
			// (default -1) is ignored instead of throwing.
			if(position >= 0 && position < myphoto_sciList.size())
			{
				myphoto_sciList.remove(position);
				myphoto_WaterAdapter.notifyDataSetChanged();
			}
		}
	};
	
	private BroadcastReceiver refreshBR = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			int index = intent.getIntExtra("index", -1);
			Serializable extra = intent.getSerializableExtra("indexObj");
			// Replaces the entry only when the index is in range and the extra really is a
			// SceneCameraImgEntity; any other broadcast is ignored.
			if(index >= 0 && index < myphoto_sciList.size() && extra instanceof SceneCameraImgEntity)
			{
				myphoto_sciList.set(index, (SceneCameraImgEntity)extra);
				myphoto_WaterAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Both receivers are registered in onCreate for the whole life of the activity, so they
		// are unregistered only here.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteBR);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshBR);
	}
}
