/*
 * Shows a campus map on a Baidu MapView: it downloads the campus list, picks a campus area (from
 * the saved choice or a picker dialog), then downloads that area's building categories, draws them
 * as markers and fills a bottom pager with the categories. Keyword search and jumping to one
 * category, through intent extras or a local broadcast, redraw the markers. Each HTTP listener
 * only posts a Message to mHandler, and handleMessage does the view work and starts the next step:
 * campus-list success runs initView, and area success draws the overlay and the pager. cmEntity
 * and schoolareaEntity carry parsed results between these steps, so code that reads them works
 * only after the matching success message. When started with the "js" extra, the title, the
 * category type and a preselected category come from the intent, and the type and search buttons
 * are hidden.
 */
package com.solrifen.snjob.app.campusmap;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.campusmap.adapter.CampusmapPagerAdapter;
import com.solrifen.snjob.app.campusmap.common.CampusmapParseJson;
import com.solrifen.snjob.app.campusmap.domain.CampusmapEntity;
import com.solrifen.snjob.app.campusmap.domain.CampusmapEntity_school;
import com.solrifen.snjob.app.campusmap.domain.CampusmapSchoolBulidEntity;
import com.solrifen.snjob.app.campusmap.domain.CampusmapSchoolBulidEntity_Buliding;
import com.solrifen.snjob.app.campusmap.domain.CampusmapSchoolareaEntity;
import com.solrifen.snjob.app.campusmap.domain.CampusmapTypeEntity;
import com.solrifen.snjob.app.campusmap.http.CampusmapHttpHelper;
import com.solrifen.snjob.app.campusmap.http.CampusmapHttpManager;
import com.solrifen.snjob.app.campusmap.overlay.CampusmapOverlay;
import com.solrifen.snjob.app.campusmap.widget.SemiClosedSlidingDrawer;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class CampusmapActivity extends BasicActivity {
	private static final String TAG = "CampusmapActivity";
	
	private MapView mapView;
	private MyLocationOverlay myLocationOverlay;		//我的位置
	/**
	 * Holds the building markers; both redraw methods remove the old instance from the map before
	 * adding a new one, so the map holds at most one.
	 */
	private CampusmapOverlay itemOverlay;
	/**
	 * Built on first show with one button per campus from cmEntity; closing sets it to null, so
	 * the next show rebuilds it.
	 */
	private Dialog capusmapCustomDialog;
	
	private CampusmapEntity cmEntity;
	private CampusmapSchoolareaEntity schoolareaEntity;
	/**
	 * Categories shown in the pager; cleared and refilled in place on each area load, and this
	 * same instance is given to the adapter when the adapter is created.
	 */
	private List<CampusmapTypeEntity> typeList = new ArrayList<CampusmapTypeEntity>();
	
	private ImageButton dingweiBtn, typeBtn, searchBtn;
	private SemiClosedSlidingDrawer viewpagerSlidingDrawer, searchSlidingDrawer;
	private android.support.v4.view.ViewPager viewPager;
	private CampusmapPagerAdapter vpAdapter;
	private LinearLayout viewPagerIndexLayout;			//ViewPager 显示页标志
	private LinearLayout sdViewpagerLayout, sdSearchLayout;
	private EditText sdSearchET;
	private Button sdSearchBtn;
	
	/**
	 * Set once in setJsLabel from the intent's "js" extra; it switches the title text and hides
	 * the type and search buttons.
	 */
	private boolean isFromJS = false;
	private String jsTitleStr, jsTypeStr, jsLoccatStr;				//从 JS 调用时传入的参数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campusmap);
		//注册广播
		// Only this app's own broadcasts reach it; onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter(RESETBUILDING_BR_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(resetBuildingBR, intentFilter);
		
		// findView must run before setJsLabel, which changes the visibility of typeBtn and
		// searchBtn.
		findView();
		// The loading dialog stays up until mHandler handles the next message, whether it is
		// success or error.
		showLoadingDialog(null);
		setJsLabel();
		// Starts the chain; its success message is what leads to initView.
		getCampusmapData();
	}
	
	private void setJsLabel() {
		isFromJS = getIntent().getBooleanExtra("js", false);
		jsTitleStr = getIntent().getStringExtra("title");
		jsTypeStr = getIntent().getStringExtra("type");
		// A missing or empty type becomes "1", so after this jsTypeStr is never empty and every
		// area and search request carries a type parameter.
		if (jsTypeStr == null || jsTypeStr.length() == 0) {
			jsTypeStr = "1";
		}
		// When present, this category id is selected through getBuildingByID after the area data
		// arrives.
		jsLoccatStr = getIntent().getStringExtra("loccat");
		if (isFromJS) {
			typeBtn.setVisibility(View.GONE);
			searchBtn.setVisibility(View.GONE);
		} else {
			typeBtn.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.VISIBLE);
		}
	}

	private void getCampusmapData() {
		// Reset before the request; it is reassigned with the parse result, and only a non-null
		// result posts the success code.
		cmEntity = null;
		CampusmapHttpManager.getInstance(this).getCampusmap(this, CampusmapHttpHelper.CAMPUSMAP_URL, new IHttpResponseListener() {
			
			@Override
			public void onError(String errStr) {
				Message msg = new Message();
				// The negative code is the shared error case in mHandler; msg.obj carries the
				// text, and a null or empty text is shown as a generic server-error toast.
				msg.what = -7340033;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void doHttpResponse(String json) {
				cmEntity = CampusmapParseJson.parseCampusmap(json, new CampusmapParseJson.CampusmapParseJsonListener() {
					
					@Override
					public void parseJsonErr(String err) {
						Message msg = new Message();
						msg.what = -7340033;
						msg.obj = err;
						mHandler.sendMessage(msg);
					}
				});
				// Only a non-null entity posts the success code that makes mHandler run initView.
				if (cmEntity != null) {
					Message msg = new Message();
					msg.what = 7340033;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	private void findView() {
		mapView = (MapView) findViewById(R.id.campusmap_mapview);
		dingweiBtn = (ImageButton) findViewById(R.id.campusmap_dingwei);
		typeBtn = (ImageButton) findViewById(R.id.campusmap_typebtn);
		searchBtn = (ImageButton) findViewById(R.id.campusmap_searchbtn);
		viewpagerSlidingDrawer = (SemiClosedSlidingDrawer) findViewById(R.id.campusmap_sldingdrawer);
		searchSlidingDrawer = (SemiClosedSlidingDrawer) findViewById(R.id.campusmap_sldingdrawer_search);
		viewPager = (android.support.v4.view.ViewPager) findViewById(R.id.campusmap_sd_viewpager);
		viewPagerIndexLayout = (LinearLayout) findViewById(R.id.campusmap_sd_viewpager_index);
		sdViewpagerLayout = (LinearLayout) findViewById(R.id.campusmap_sd_viewpagerlayout);
		sdSearchLayout = (LinearLayout) findViewById(R.id.campusmap_sd_searchlayout);
		sdSearchET = (EditText) findViewById(R.id.search_edit);
		sdSearchET.setHint("");
		sdSearchBtn = (Button) findViewById(R.id.search_btn);
		
		// Both drawers start closed; the type and search buttons toggle them later.
		viewpagerSlidingDrawer.close();
		searchSlidingDrawer.close();
	}
	
	/**
	 * Runs only from the campus-list success message, because checkSchoolAreaID and the area
	 * dialog read cmEntity.
	 */
	private void initView() {
		initTitleAndBtns();
		initMyLocation();
		checkSchoolAreaID();
	}

	private void initTitleAndBtns() {
		String titleName;
		if(isFromJS){
			titleName = jsTitleStr;
		}
		else {
			titleName = "校园地图";
		}
		// The title's right button reopens the campus picker, so the user can switch areas at any
		// time.
		initTitle(titleName, R.drawable.campusmap_icon_category, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCapusmapCustomDialog();
			}
		});
		
		dingweiBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMyLocation();
			}
		});
		typeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSdViewPagerLayout();
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSdSearchLayout();
			}
		});
		sdSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before the search starts.
				imm.hideSoftInputFromWindow(sdSearchET.getWindowToken(), 0);
				
				String searchStr = Utility.replaceBlank(sdSearchET.getText().toString());
				doSearchBuildings(searchStr);
			}
		});
	}
	
	private void doSearchBuildings(String searchStr){
		// An empty term shows a toast and sends no request.
		if(searchStr == null || searchStr.length() <= 0){
			Toast.makeText(this, "请输入搜索地点名称", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The term is placed in front of "&type=" without encoding, so an & in it would, for
		// example, begin another query parameter; any of these five characters ends the search
		// with a toast before any request.
		if(searchStr.contains("%") || searchStr.contains("@") || searchStr.contains("$") || searchStr.contains("&") || searchStr.contains("*")){
			showToast("含有非法字符", Toast.LENGTH_SHORT);
			return;
		}
		
		// Closes the search drawer before the request is sent.
		if(searchSlidingDrawer.isOpened()){
			searchSlidingDrawer.animateToggle();
		}
		
		showLoadingDialog("正在搜索...");
		String trimmedSearchStr = Utility.replaceBlank(searchStr);
		// For the term 图书馆 and the default type this gives "图书馆&type=1", which becomes the first
		// argument of getSchoolAreaSearch.
		String searchUrl = trimmedSearchStr + "&type=" + jsTypeStr;
		CampusmapHttpManager.getInstance(this).getSchoolAreaSearch(searchUrl, this, new IHttpResponseListener() {
			
			@Override
			public void onError(String errStr) {
				Message msg = new Message();
				msg.what = -7340033;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void doHttpResponse(String json) {
				Log.d(TAG, json);
				ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList = CampusmapParseJson.parseSchoolAreaSearch(json, new CampusmapParseJson.CampusmapParseJsonListener() {
					
					@Override
					public void parseJsonErr(String err) {
						Message msg = new Message();
						msg.what = -7340033;
						msg.obj = err;
						mHandler.sendMessage(msg);
					}
				});
				// The result list travels in msg.obj to addBuildingTomapViewAfterSearch, which
				// runs on the handler's thread.
				if (bulidingList != null) {
					Message msg = new Message();
					msg.what = 7340035;
					msg.obj = bulidingList;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	private void initMyLocation() {
		// Sets up the location client held by BasicActivity; each fix redraws the my-location
		// marker, and location errors are ignored.
		super.initMyLocationClient();
		super.setMyLocationResultListener(new MyLocationResultListener() {
			
			@Override
			public void locationResult(BDLocation location) {
				showMyLocation(location.getLatitude(), location.getLongitude());
			}
			
			@Override
			public void locationError() {
			}
		});
	}
	
	/**
	 * A saved area id loads only if it still matches a campus in cmEntity; a saved id with no
	 * match loads nothing and opens no dialog, while no saved id opens the campus picker. Each
	 * matching entry starts its own request.
	 */
	private void checkSchoolAreaID() {
		try {
			String selectedAreaID = ShareprefenceUtil.getCapusmap_areaID(this);
			if (selectedAreaID != null && selectedAreaID.length() != 0) {
				ArrayList<CampusmapEntity_school> schoolList = cmEntity.getSchoolList();
				int iLen = schoolList.size();
				for (int i = 0; i < iLen; i++) {
					if(selectedAreaID.equals(schoolList.get(i).getId())){
						getSchoolMessage(selectedAreaID);
					}
				}
			} else {
				showCapusmapCustomDialog();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
	private void getSchoolMessage(String areaID) {
		showLoadingDialog(null);
		// Cleared before the request; the field is set again only by the area-success message, so
		// until then getBuildingByID has no area to read.
		schoolareaEntity = null;
		String requestURL = CampusmapHttpHelper.SCHOOLAREA_URL + areaID;
		// With area 12, type 1 and loccat 3 the URL becomes SCHOOLAREA_URL +
		// "12&type=1&codeLoccat=3".
		if(jsTypeStr != null && jsTypeStr.length() >0){
			requestURL += "&type=" + jsTypeStr;
		}
		if(jsLoccatStr != null && jsLoccatStr.length() >0){
			requestURL += "&codeLoccat=" + jsLoccatStr;
		}
		getSchoolAreaData(requestURL);
	}

	private void getSchoolAreaData(String requestURL) {
		CampusmapHttpManager.getInstance(this).getSchoolArea(requestURL, this, new IHttpResponseListener() {
			
			@Override
			public void onError(String errStr) {
				Message msg = new Message();
				msg.what = -7340033;
				msg.obj = errStr;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void doHttpResponse(String json) {
				// This local shadows the field; the parsed area reaches the field only through
				// msg.obj in mHandler.
				CampusmapSchoolareaEntity schoolareaEntity = CampusmapParseJson.parseSchoolArea(json, new CampusmapParseJson.CampusmapParseJsonListener() {
					@Override
					public void parseJsonErr(String err) {
						Message msg = new Message();
						msg.what = -7340033;
						msg.obj = err;
						mHandler.sendMessage(msg);
					}
				});
				if (schoolareaEntity != null) {
					Message msg = new Message();
					msg.what = 7340034;
					msg.obj = schoolareaEntity;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	private void initSlidingDrawer(CampusmapSchoolareaEntity schoolareaEntity) {
		// Cleared first so that categories from the previous area do not stay in the pager.
		typeList.clear();
		ArrayList<CampusmapSchoolBulidEntity> bulidList = schoolareaEntity.getBulidList();
		if(bulidList != null){
			int iLen = bulidList.size();
			for(int i = 0; i < iLen; i++){
				// Only categories with at least one building get a pager entry.
				if(bulidList.get(i).getBuildingList() != null && bulidList.get(i).getBuildingList().size() > 0){
					CampusmapTypeEntity entity = new CampusmapTypeEntity();
					entity.setName(bulidList.get(i).getName());
					entity.setId(bulidList.get(i).getId());
					try {
						// Category id "3" picks index 2, the third gray icon; an id of "0" or
						// "19", or one that is not a number, throws, and the catch falls back to
						// the gray meeting icon.
						entity.setImgIcon(arrTypeIconImg[Integer.parseInt(bulidList.get(i).getId())-1]);
					} catch (Exception e) {
						entity.setImgIcon(R.drawable.campusmap_ic_map_meeting_gray);
					}
					typeList.add(entity);
				}
			}
		}
		
		// The first area load creates the adapter and the dot listener; later loads reuse them.
		if (vpAdapter == null) {
			vpAdapter = new CampusmapPagerAdapter(this, typeList);
			viewPager.setAdapter(vpAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Highlights the dot whose index equals the selected page; the dots are built
					// by initViewPagerIndexLayout with the adapter's count.
					int iLen = viewPagerIndexLayout.getChildCount();
					for (int i = 0; i < iLen; i++) {
						ImageView indexIV = (ImageView) ((LinearLayout) viewPagerIndexLayout.getChildAt(i)).findViewById(R.id.home_viewpager_index_item_img);
						if (position == i) {
							indexIV.setBackgroundResource(R.drawable.dot_select);
						} else {
							indexIV.setBackgroundResource(R.drawable.dot_noamal);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		} else {
			// Clears the pager's views and returns to the first page before the adapter refreshes,
			// to match the dot row rebuilt below with index 0 selected.
			viewPager.removeAllViews();
			viewPager.setCurrentItem(0);
			vpAdapter.setViewPager();
			vpAdapter.notifyDataSetChanged();
		}
		
		// The dot row is rebuilt on every area load, with page 0 selected.
		initViewPagerIndexLayout(vpAdapter.getCount(), 0);
	}
	
	private void initViewPagerIndexLayout(int count, int curIndex) {
		viewPagerIndexLayout.removeAllViews();
		// With zero or one page, no dots are shown.
		if (count > 1) {
			ImageView indexIV;
			LayoutInflater inflater = getLayoutInflater();
			inflater = LayoutInflater.from(CampusmapActivity.this);
			for (int i = 0; i < count; i++) {
				LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.home_viewpager_index_item, null);
				indexIV = (ImageView) itemLayout.findViewById(R.id.home_viewpager_index_item_img);
				if (curIndex == i) {
					indexIV.setBackgroundResource(R.drawable.dot_select);
				} else {
					indexIV.setBackgroundResource(R.drawable.dot_noamal);
				}
				viewPagerIndexLayout.addView(itemLayout);
			}
		}
	}
	
	/**
	 * Opening one drawer closes the other first, so these buttons leave at most one drawer open.
	 */
	private void showSdViewPagerLayout() {
		if (searchSlidingDrawer.isOpened()) {
			searchSlidingDrawer.animateToggle();
		}
		viewpagerSlidingDrawer.animateToggle();
	}

	private void showSdSearchLayout() {
		if (viewpagerSlidingDrawer.isOpened()) {
			viewpagerSlidingDrawer.animateToggle();
		}
		searchSlidingDrawer.animateToggle();
	}
	
	@Override
	protected void onDestroy() {
		// The receiver and the location listener are removed before the map is destroyed, so
		// neither can reach the map afterwards.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(resetBuildingBR);
		super.unRegisterLocationListener();
		if (mapView != null) {
			mapView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Forwards the pause to the MapView before the activity itself pauses.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}
	
	private void showMyLocation(double latitude, double longitude) {
		try {
			// The previous my-location overlay is removed first, so repeated fixes do not stack
			// markers.
			if (myLocationOverlay != null) {
				mapView.getOverlays().remove(myLocationOverlay);
				myLocationOverlay = null;
			}
			
			myLocationOverlay = new MyLocationOverlay(mapView);
			LocationData locData = new LocationData();
			locData.latitude = latitude;
			locData.longitude = longitude;
			locData.direction = 2.0f;
			myLocationOverlay.setData(locData);
			mapView.getOverlays().add(myLocationOverlay);
			mapView.refresh();
			// Degrees are scaled to integer micro-degrees for GeoPoint, for example 39.915 becomes
			// 39915000; the cast truncates any further digits.
			mapView.getController().animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
		} catch (Exception e) {
			Log.e(TAG, "showMyLocation e--> " + e.getMessage());
		}
	}
	
	/**
	 * Map marker icons indexed by category id minus one, in the same order as arrTypeIconImg; both
	 * marker builders clamp ids into 1 to 18 before indexing.
	 */
	private final static int[] arrMapIconImg = {
		R.drawable.campusmap_ic_map_teach, R.drawable.campusmap_ic_map_schoolset, R.drawable.campusmap_ic_map_research, R.drawable.campusmap_ic_map_hostel,
		R.drawable.campusmap_ic_map_eat, R.drawable.campusmap_ic_map_supermarket, R.drawable.campusmap_ic_map_bank, R.drawable.campusmap_ic_map_hospital,
		R.drawable.campusmap_ic_map_entertainment, R.drawable.campusmap_ic_map_busstop, R.drawable.campusmap_ic_map_ticket, R.drawable.campusmap_ic_map_meeting,
		R.drawable.campusmap_ic_map_sports, R.drawable.campusmap_ic_map_bus, R.drawable.campusmap_ic_map_longdistance, R.drawable.campusmap_ic_map_eatsleep,
		R.drawable.campusmap_ic_map_wc, R.drawable.campusmap_ic_map_jingdian
	};
	
	//底部Type
	private static final int[] arrTypeIconImg = {
		R.drawable.campusmap_ic_map_teach_gray, R.drawable.campusmap_ic_map_schoolset_gray, R.drawable.campusmap_ic_map_research_gray, R.drawable.campusmap_ic_map_hostel_gray,
		R.drawable.campusmap_ic_map_eat_gray, R.drawable.campusmap_ic_map_supermarket_gray, R.drawable.campusmap_ic_map_bank_gray, R.drawable.campusmap_ic_map_hospital_gray,
		R.drawable.campusmap_ic_map_entertainment_gray, R.drawable.campusmap_ic_map_busstop_gray, R.drawable.campusmap_ic_map_ticket_gray, R.drawable.campusmap_ic_map_meeting_gray,
		R.drawable.campusmap_ic_map_sports_gray, R.drawable.campusmap_ic_map_bus_gray, R.drawable.campusmap_ic_map_longdistance_gray, R.drawable.campusmap_ic_map_eatsleep_gray,
		R.drawable.campusmap_ic_map_wc_gray, R.drawable.campusmap_ic_map_jingdian_gray
	};
	
	private static final String[] arrTypeIconName = {"教学楼", "办公楼", "科研机构", "宿舍楼", "餐饮美食", "商业购物", "银行", "医院药店",
		"娱乐场所", "公交站", "票务", "会议礼堂", "体育场馆", "班车站", "长途客运站", "酒店客栈", "公共厕所", "景点"
	};
	
	private void addOverlay(CampusmapSchoolareaEntity schoolareaEntity) {
		try {
			schoolareaEntity.getCenterLevel();
			// The center strings go through decimalFormatXY and parseDouble; an exception anywhere
			// here skips the zoom, the move and the markers, since addBuildingTomapView is inside
			// the same try.
			String centerX = Utility.decimalFormatXY(schoolareaEntity.getCenterX());
			String centerY = Utility.decimalFormatXY(schoolareaEntity.getCenterY());
			double centerXD = Double.parseDouble(centerX);
			double centerYD = Double.parseDouble(centerY);
			
			// The zoom is always set to 17 for every area.
			mapView.getController().setZoom(17);
			mapView.getController().animateTo(new GeoPoint((int) (centerXD * 1e6), (int) (centerYD * 1e6)));
			addBuildingTomapView(schoolareaEntity.getBulidList());
		} catch (Exception e) {
			Log.e(TAG, "addOverlay e--> " + e.getMessage());
		}
	}
	
	private void addBuildingTomapView(ArrayList<CampusmapSchoolBulidEntity> schoolBuildList) {
		// Closes the type drawer before the markers are redrawn.
		if (viewpagerSlidingDrawer.isOpened()) {
			viewpagerSlidingDrawer.animateToggle();
		}
		// Becomes true once any category has a non-empty building list, even if none of its
		// buildings has coordinates; false leads to the no-result toast.
		boolean existBuilding = false;
		if (schoolBuildList != null && schoolBuildList.size() > 0) {
			List<OverlayItem> itemList = new ArrayList<OverlayItem>();
			int iLen = schoolBuildList.size();
			for (int i = 0; i < iLen; i++) {
				CampusmapSchoolBulidEntity bulidEntity = schoolBuildList.get(i);
				bulidEntity.getName();
				try {
					// Id "0" clamps to 1 (the first icon) and "25" to 18 (the last); an id that is
					// not a number throws, and the catch skips only this category.
					int bulidID = Integer.parseInt(bulidEntity.getId());
					if(bulidID < 1){
						bulidID = 1;
					}
					if(bulidID > arrMapIconImg.length){
						bulidID = arrMapIconImg.length;
					}
					// One drawable is shared by every marker of this category.
					Drawable drawable = getResources().getDrawable(arrMapIconImg[bulidID - 1]);
					ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList = bulidEntity.getBuildingList();
					
					if (bulidingList != null && bulidingList.size() > 0) {
						existBuilding = true;
						int jLen = bulidingList.size();
						for (int j = 0; j < jLen; j++) {
							CampusmapSchoolBulidEntity_Buliding buliding = bulidingList.get(j);
							String pointXstr = buliding.getX();
							String pointYstr = buliding.getY();
							// A building that is missing either coordinate is skipped.
							if(pointXstr != null && pointYstr != null){
								double pointX = Double.parseDouble(Utility.decimalFormatXY(pointXstr));
								double pointY = Double.parseDouble(Utility.decimalFormatXY(pointYstr));
								GeoPoint potion = new GeoPoint((int) (pointX * 1e6), (int) (pointY * 1e6));
								OverlayItem item = new OverlayItem(potion, buliding.getId(), buliding.getName());
								item.setMarker(drawable);
								itemList.add(item);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "bulidID e---> " + e.getMessage());
				}
			}
			
			// Reached only for a non-empty list, so null or empty input keeps the old markers on
			// the map.
			if (itemOverlay != null) {
				itemOverlay.removeAll();
				itemOverlay.hidePopOverlay();
				mapView.getOverlays().remove(itemOverlay);
				itemOverlay = null;
			}
			
			// Default marker for the overlay; each item overrides it through setMarker.
			Drawable mark = getResources().getDrawable(R.drawable.campusmap_ic_map_normal);
			itemOverlay = new CampusmapOverlay(this, mark, mapView);
			mapView.getOverlays().add(itemOverlay);
			itemOverlay.addItem(itemList);
			mapView.refresh();
		}
		
		if(!existBuilding){
			Toast.makeText(this, "未找到结果", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void addBuildingTomapViewAfterSearch(ArrayList<CampusmapSchoolBulidEntity_Buliding> searchBuildingList){
		// Unlike addBuildingTomapView, the try wraps the whole loop, so one bad type or coordinate
		// drops every result and keeps the old overlay.
		if (searchBuildingList != null && searchBuildingList.size() > 0) {
			List<OverlayItem> itemList = new ArrayList<OverlayItem>();
			try {
				int iLen = searchBuildingList.size();
				for(int i=0; i<iLen; i++){
					CampusmapSchoolBulidEntity_Buliding buliding = searchBuildingList.get(i);
					String pointXstr = Utility.decimalFormatXY(buliding.getX());
					String pointYstr = Utility.decimalFormatXY(buliding.getY());
					if(pointXstr != null && pointYstr != null){
						// The building's type is clamped into 1 to 18 the same way category ids
						// are, so for example "0" uses the first icon.
						int imgType = Integer.parseInt(buliding.getType());
						if(imgType < 1){
							imgType = 1;
						}
						if(imgType > arrMapIconImg.length){
							imgType = arrMapIconImg.length;
						}
						Drawable drawable = getResources().getDrawable(arrMapIconImg[imgType-1]);
						double pointX = Double.parseDouble(pointXstr);
						double pointY = Double.parseDouble(pointYstr);
						GeoPoint potion = new GeoPoint((int) (pointX * 1e6), (int) (pointY * 1e6));
						OverlayItem item = new OverlayItem(potion, buliding.getId(), buliding.getName());
						item.setMarker(drawable);
						itemList.add(item);
					}
				}
				
				if (itemOverlay != null) {
					itemOverlay.removeAll();
					itemOverlay.hidePopOverlay();
					mapView.getOverlays().remove(itemOverlay);
					itemOverlay = null;
				}
				
				Drawable mark = getResources().getDrawable(R.drawable.campusmap_ic_map_normal);
				itemOverlay = new CampusmapOverlay(this, mark, mapView);
				mapView.getOverlays().add(itemOverlay);
				itemOverlay.addItem(itemList);
				mapView.refresh();
			} catch (Exception e) {
				Log.e(TAG, "addBuildingTomapViewAfterSearch e----> " + e.getMessage());
			}
		} else {
			// An empty or null result shows a one-button dialog instead of changing the map.
			showCustomDialogWithOnebtn("提示", "未找到结果", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closeCustomDialog();
				}
			});
		}
	}
	
	/**
	 * 设置选择楼
	 * */
	public void getBuildingByID(String id){
		// Reads the area last stored by mHandler, so it needs a prior area-success message; id
		// must be non-null because equals is called on it. The first category whose id matches is
		// redrawn on its own through addBuildingTomapView, and no match changes nothing.
		ArrayList<CampusmapSchoolBulidEntity> buildList = this.schoolareaEntity.getBulidList();
		Log.d(TAG, "buildList: " + (buildList == null ? " null : " : buildList.size()) + " id：" + id);
		if(buildList != null){
			int iLen = buildList.size();
			for (int i = 0; i < iLen; i++) {
				CampusmapSchoolBulidEntity bulidEntity = buildList.get(i);
				String bulidID = bulidEntity.getId();
				if(id.equals(bulidID)){
					ArrayList<CampusmapSchoolBulidEntity> matchedBuildList = new ArrayList<CampusmapSchoolBulidEntity>();
					matchedBuildList.add(bulidEntity);
					addBuildingTomapView(matchedBuildList);
					return;
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only when both drawers are closed does it close the
		// dialog, hide the popup and leave.
		if(viewpagerSlidingDrawer != null && viewpagerSlidingDrawer.isOpened()){
			viewpagerSlidingDrawer.animateClose();
		} else if(searchSlidingDrawer!=null && searchSlidingDrawer.isOpened()){
			searchSlidingDrawer.animateClose();
		} else {
			closeCapusmapCustomDialog();
			if(itemOverlay != null)
				itemOverlay.hidePopOverlay();
			super.onBackPressed();
		}
	}

	private void showCapusmapCustomDialog() {
		// Rebuilt only after closeCapusmapCustomDialog has set the dialog to null; otherwise the
		// existing one is shown again.
		if (capusmapCustomDialog == null) {
			capusmapCustomDialog = new Dialog(this, R.style.custom_dialog_style);
			capusmapCustomDialog.setContentView(R.layout.capusmap_dialog);
			LinearLayout areaLayout = (LinearLayout) capusmapCustomDialog.findViewById(R.id.capusmap_dialog_arealayout);
			ArrayList<CampusmapEntity_school> schoolList = cmEntity.getSchoolList();
			if (schoolList != null) {
				int iLen = schoolList.size();
				for (int i = 0; i < iLen; i++) {
					final CampusmapEntity_school schoolEntity = schoolList.get(i);
					LinearLayout areaBtnLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.capusmap_dialog_btn, null);
					Button areaBtn = (Button) areaBtnLayout.findViewById(R.id.capusmap_dialog_btn);
					areaBtn.setText(schoolEntity.getName());
					areaBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Saving the id here is what lets checkSchoolAreaID load this area
							// directly on the next launch.
							ShareprefenceUtil.setCapusmap_areaID(CampusmapActivity.this, schoolEntity.getId());
							getSchoolMessage(schoolEntity.getId());
							closeCapusmapCustomDialog();
						}
					});
					areaLayout.addView(areaBtnLayout);
				}
			}
		}
		capusmapCustomDialog.show();
	}
	
	private void closeCapusmapCustomDialog() {
		if (capusmapCustomDialog != null) {
			capusmapCustomDialog.cancel();
			capusmapCustomDialog = null;
		}
	}
	
	/**
	 * Created together with the activity on the main thread, so the message from each listener
	 * callback is handled there, and every view change driven by network results goes through this
	 * switch.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the loading dialog first, including errors and unknown codes.
			closeLoadingDialog();
			switch (msg.what) {
			case 7340033:		//校园地图数据获取成功
				initView();
				break;
			case -7340033:		//请求或解析出错
				String errStr = (String) msg.obj;
				if (errStr == null || errStr.length() == 0) {
					errStr = "服务器异常";
				}
				Toast.makeText(CampusmapActivity.this, errStr, Toast.LENGTH_SHORT).show();
				break;
			case 7340034:		//校区数据获取成功
				schoolareaEntity = (CampusmapSchoolareaEntity) msg.obj;
				addOverlay(schoolareaEntity);
				initSlidingDrawer(schoolareaEntity);
				// Selecting the loccat category after the full overlay is drawn narrows the map to
				// that one category.
				if(jsLoccatStr!=null && jsLoccatStr.length()>0){
					getBuildingByID(jsLoccatStr);
				}
				break;
				
			case 7340035:		//搜索结果
				ArrayList<CampusmapSchoolBulidEntity_Buliding> searchBuildingList = (ArrayList<CampusmapSchoolBulidEntity_Buliding>) msg.obj;
				addBuildingTomapViewAfterSearch(searchBuildingList);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Public so that other components can send this action through LocalBroadcastManager; the
	 * receiver reads the category id from the "id" extra.
	 */
	public static final String RESETBUILDING_BR_ACTION = "com.solrifen.snjob.ui.resetBuildingBR_broadcast_action";
	
	public BroadcastReceiver resetBuildingBR = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(RESETBUILDING_BR_ACTION.equals(action)){
				// A broadcast without an "id" extra passes null to getBuildingByID.
				getBuildingByID(intent.getStringExtra("id"));
			}
		}
		
	};
}
