/*
 * Shows a Baidu map with a driving route and collects the route's step texts for the text screen.
 * The "js" intent extra picks one of two paths. Without it, the zoom and building coordinates come
 * from the intent, the device is located, and the route runs from the device's position to the
 * building. With it, a begin/end request is sent, and the parsed building list reaches mHandler on
 * the main thread; the route then runs from the first building to the second. Both paths meet in
 * initdrivingLine, whose search callback calls addRouteOverlay to draw the route and fill
 * routeLineList for CampusDetailRouteTextActivity.
 */
package com.solrifen.snjob.app.campusmap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.campusmap.common.CampusmapParseJson;
import com.solrifen.snjob.app.campusmap.domain.CampusmapSchoolBulidEntity_Buliding;
import com.solrifen.snjob.app.campusmap.http.CampusmapHttpHelper;
import com.solrifen.snjob.app.campusmap.http.CampusmapHttpManager;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.util.MainApplication;
import com.solrifen.snjob.util.Utility;

import java.util.ArrayList;

/**
 * 校园地图：路线导航地图
 */
public class CampusDetailRouteMapActivity extends BasicActivity {
    
	private static final String TAG = "CampusDetailRouteMapActivity";

	private MapView mapView ;	
	private ImageButton dingweiBtn ;	

	private String zoom ;	
	/**
	 * The building's coordinates as text; showMyLocation parses baiduX as the end latitude and
	 * baiduY as the end longitude.
	 */
	private String baiduX ;
	private String baiduY ;	
	/**
	 * Marker for the device; showMyLocation removes the old one before adding a new one, so
	 * repeated fixes leave a single marker on the map.
	 */
	private MyLocationOverlay myLocationOverlay ;		
	/**
	 * Step texts of the most recently drawn route. It stays null until addRouteOverlay runs, and
	 * the right title button that sends it is hidden until then.
	 */
	private ArrayList<String> routeLineList ;
	/**
	 * Set only by addRouteOverlay; showMyLocation checks it so that later periodic fixes move the
	 * marker without starting a new route search.
	 */
	private boolean isDrawedLine =false ;
	/**
	 * Start point of the last search, saved by initdrivingLine so that addRouteOverlay can move
	 * the map to it once the result arrives.
	 */
	private double centerPointX ;
	private double centerPointY ;
	/**
	 * Must be read before findView, which hides the locate button when it is true.
	 */
	private boolean isFromJs ;
	private String jsTitleStr ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campusdetail_route_map);	
		// Defaults to false, so an intent without the extra takes the zoom/X/Y path.
		isFromJs = this.getIntent().getBooleanExtra("js", false);
		findView();
		if(isFromJs) {//js接口
		    String begin = this.getIntent().getStringExtra("begin");
            String end =  this.getIntent().getStringExtra("end");
            jsTitleStr = this.getIntent().getStringExtra("title");
            // initView is not called here; mHandler calls it once the building list arrives, using
            // the first building's zoom.
            getDataFromJS(begin, end);
		}else {
		    zoom = this.getIntent().getStringExtra("zoom");
	        baiduX = this.getIntent().getStringExtra("X");
	        baiduY = this.getIntent().getStringExtra("Y");	        
	        // Passing true makes initView start device location, and the first fix triggers the
	        // route search.
	        initView(zoom,true);
		}		
	}		
	
	private void getDataFromJS(String begin,String end) {
	    // The begin and end values are appended as given, as query parameters on the campus map
	    // URL.
	    String requestURL = CampusmapHttpHelper.CAMPUSMAP_URL + "?begin=" + begin +"&end="+end;
	    // The callbacks do no UI work themselves; they post messages to mHandler, which shows
	    // toasts and draws on the map.
	    CampusmapHttpManager.getInstance(this).getJSRouteMap(requestURL, this, new IHttpResponseListener(){// 执行接口请求

            @Override
            public void onError(String errStr) {
                Log.e(TAG, "errStr : "+errStr);
                Message msg = new Message() ;
                msg.obj = errStr ;
                // Error message; the handler shows errStr, or a fixed server-error text when it is
                // null or empty.
                msg.what = -7340033 ;
                mHandler.sendMessage(msg) ;
            }

            @Override
            public void doHttpResponse(String json) {
                Log.d(TAG, json) ;                
                ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList
                    = CampusmapParseJson.parseJsRoutemap(json, new CampusmapParseJson.CampusmapParseJsonListener(){

                        @Override
                        public void parseJsonErr(String err) {
                            Message msg = new Message() ;
                            msg.obj = err ;
                            msg.what = -7340033 ;
                            mHandler.sendMessage(msg) ;
                        }
                    
                });
                // Only a non-null list is forwarded; the handler also needs at least two entries
                // to search a route.
                if(bulidingList != null) {
                    Message msg = new Message() ;
                    msg.obj = bulidingList ;
                    msg.what = 7340038 ;
                    mHandler.sendMessage(msg) ;
                }
            }
        });
	}
	
	
	
	private void findView() {

		mapView = (MapView)findViewById(R.id.campusdetail_route_map_mapview) ;
		dingweiBtn = (ImageButton)findViewById(R.id.campusdetail_route_map_dingwei) ;
		// In the js path the start point comes from the response rather than the device, so the
		// locate button is removed.
		if(isFromJs) {
		    dingweiBtn.setVisibility(View.GONE);
		}
	}
	
	
	/**
     * 初始化标题栏与地图，需要时开始定位
     */
    private void initView(String zoom,boolean isShowDingWei) {
        String titleName = null ;
        if(isFromJs) {
            titleName = jsTitleStr ; 
        }else {
            titleName = "路线导航" ; 
        }
        // The click sends whatever routeLineList holds at that moment, which is the steps built by
        // the last addRouteOverlay call.
        initTitle(titleName, R.drawable.campusmap_detail_ic_text,new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent() ;
                intent.putStringArrayListExtra("list", routeLineList) ;
                intent.setClass(CampusDetailRouteMapActivity.this, CampusDetailRouteTextActivity.class) ;
                startActivity(intent) ;
            }
        });
        // Hidden until addRouteOverlay calls showRightBtn, once there are route steps to show.
        hindRightBtn();
        
        int zoomNum = 12 ;
        try {
            zoomNum = Integer.parseInt(zoom) ;
        }catch(NumberFormatException e) {
            // No zoom, or one that is not a whole number, keeps level 12.
        }
        Log.d(TAG, "zoom: "+zoomNum) ;        
		mapView.getController().setZoom(zoomNum);		
		mapView.getController().enableClick(true);
		
		// A click starts location again. After a route has been drawn, further fixes only redraw
		// the marker, because isDrawedLine is set.
		dingweiBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
			    startMyLocation();			    
			}
		});
		if(isShowDingWei) {
		    // The js path passes false, so no location client is set up there.
		    initLocation();
		}
	}
	
	
	private void initLocation() {

		showLoadingDialog("正在获取当前位置...") ;//显示加载框
		// 定位
		 LocationClientOption option = new LocationClientOption();
	        option.setAddrType("all");// 返回的定位结果包含地址信息
	        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
	        option.setScanSpan(10000);// 设置发起定位请求的间隔时间为10000ms
	        option.disableCache(true);// 禁止启用缓存定位
		// The client is configured with the option before it is started. Results go to the
		// listener set next, once every scan span while location is running.
		super.initMyLocationClient(option);
		super.startMyLocation();
		super.setMyLocationResultListener(new MyLocationResultListener(){

            @Override
            public void locationResult(BDLocation location) {
                // Runs on every fix, not just the first, so it is also called when no dialog is
                // showing.
                closeLoadingDialog() ;//关闭加载框
                showMyLocation(location.getLatitude(), location.getLongitude())  ;
            }            
		    
            @Override
            public void locationError() {
                closeLoadingDialog() ;//关闭加载框
                Toast.makeText(CampusDetailRouteMapActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            }
		});
	}
	
	
	/**
	 * 显示当前位置，尚未规划路线时规划到建筑物的路线
	 */
	private void showMyLocation(double latitude,double longitude)  {

		try {			
			if(myLocationOverlay != null) {
			    mapView.getOverlays().remove(myLocationOverlay);
			    myLocationOverlay = null ;
			}			
			myLocationOverlay = new MyLocationOverlay(mapView);
			LocationData locData = new LocationData(); 
			
			locData.latitude = latitude ;
			locData.longitude = longitude ;
			locData.direction = 2.0f;
			myLocationOverlay.setData(locData);
			mapView.getOverlays().add(myLocationOverlay); 
			mapView.refresh();
			
			// isDrawedLine turns true only inside addRouteOverlay, so each fix that arrives before
			// a route is drawn starts another search.
			if(!isDrawedLine) {
			    //查找路线
	            try {
	                // Any failure here, such as missing intent coordinates or text that
	                // Double.parseDouble rejects, shows the toast and skips the search; the marker
	                // stays.
	                String endLatitudeStr =  Utility.decimalFormatXY(baiduX);//建筑物坐标X轴
	                String endLongitudeStr =  Utility.decimalFormatXY(baiduY);//建筑物坐标Y轴
	                
	                double endLatitude = Double.parseDouble(endLatitudeStr);
	                double endLongitude = Double.parseDouble(endLongitudeStr) ;
	                initdrivingLine(latitude,longitude,endLatitude,endLongitude) ;
	                
	            }catch(Exception e) {
	                Toast.makeText(CampusDetailRouteMapActivity.this, "无法获取位置信息", Toast.LENGTH_SHORT).show();    
	                Log.e(TAG, "initdrivingLine e---> "+e.getMessage());
	            }
			}
		}catch(Exception e) {
		    Log.e(TAG, "showMyLocation e--> "+e.getMessage()) ;
		}
	
	}
	
	/**
	 * 检索起点到终点的驾车路线
	 */
   private void initdrivingLine(final double startLatitude,final double startLongitude,final double endLatitude,final double endLongitude) {

       // Saved here because the search result arrives later in a callback, and addRouteOverlay
       // centers the map on this point.
       this.centerPointX = startLatitude ;
       this.centerPointY = startLongitude ;
       MKPlanNode start = new MKPlanNode();
       // GeoPoint takes microdegrees as ints: 39.915 becomes 39915000, and the cast drops any
       // fraction beyond six decimals.
       start.pt = new GeoPoint((int)(startLatitude*1e6),(int) (startLongitude*1e6));
       
       MKPlanNode end = new MKPlanNode();
       end.pt = new GeoPoint((int)(endLatitude*1e6), (int)(endLongitude*1e6));
       // A new searcher is created on each call, and init with the application's map manager must
       // come before drivingSearch.
       MKSearch mMKSearch = new MKSearch();
       mMKSearch.setDrivingPolicy(1);    
       Log.d(TAG, "startLatitude:"+(startLatitude+"")
               +",startLongitude:"+(startLongitude+"")
               +"\nendLatitude:"+(endLatitude+"")
               +",endLongitude:"+(endLongitude+"")) ;
       mMKSearch.init(MainApplication.getInstance().mBMapManager, new MKSearchListener(){
           
               @Override
               public void onGetDrivingRouteResult(MKDrivingRouteResult result,int errorCode) {
                   // 检索汽车路线结果    
                   Log.d(TAG, "onGetDrivingRouteResult");
                   if (result == null) {
                       Toast.makeText(CampusDetailRouteMapActivity.this, "路线获取失败", Toast.LENGTH_SHORT).show();
                   } else {
                       addRouteOverlay(result.getPlan(0).getRoute(0));                       
                   }                   
               }
                
               @Override
               public void onGetWalkingRouteResult(MKWalkingRouteResult result,int errorCode) {
                   // 检索步行路线结果 
                   Log.d(TAG, "onGetWalkingRouteResult");
                   if (result == null) {
                       Toast.makeText(CampusDetailRouteMapActivity.this, "路线获取失败", Toast.LENGTH_SHORT).show();
                   } else {
                       addRouteOverlay(result.getPlan(0).getRoute(0));
                   }
                   
               }
                
               @Override
               public void onGetTransitRouteResult(MKTransitRouteResult result,int errorCode) {
                   // 检索公交路线结果   
                   Log.d(TAG, "onGetTransitRouteResult");
                   if (result == null) {
                       Log.d(TAG, "result == null");
                       Toast.makeText(CampusDetailRouteMapActivity.this, "路线获取失败", Toast.LENGTH_SHORT).show();
                   } else {                       
                       addRouteOverlay(result.getPlan(0).getRoute(0));
                   }
                  
               }

               // The remaining callbacks only log; this screen uses none of these searches.
               @Override
               public void onGetSuggestionResult(MKSuggestionResult result,int errorCode) {
                   // 检索建议地址      
                   Log.d(TAG, "onGetSuggestionResult");
               }
                
               @Override
               public void onGetPoiResult(MKPoiResult result, int type, int errorCode) {
                   // 检索到Poi搜索结果                    
                   Log.d(TAG, "onGetPoiResult");
               }
                
               @Override
               public void onGetPoiDetailSearchResult(int type, int errorCode) {
                   Log.d(TAG, "onGetPoiDetailSearchResult");
               }
                
               @Override
               public void onGetBusDetailResult(MKBusLineResult result, int errorCode) {
                   // 检索公交路线    
                   Log.d(TAG, "onGetBusDetailResult");
               }

               @Override
               public void onGetAddrResult(MKAddrInfo result, int errorCode) {
                   Log.d(TAG, "onGetAddrResult");
               }                        
                
           });
       // Both city arguments are null, so the two nodes are placed only by their points.
       mMKSearch.drivingSearch(null, start, null, end) ;
                                              
   }
   
   private void addRouteOverlay(MKRoute route){
       // Moves the map to the start point saved by initdrivingLine, not to the route's own bounds.
       mapView.getController().animateTo(new GeoPoint((int) (centerPointX*1e6), (int) (centerPointY*1e6)));
       showRightBtn();//显示详情按钮
       // A fresh list each time, so the text screen sees only the newest route. Route overlays
       // added earlier stay on the map.
       routeLineList = new ArrayList<String>() ;      
       RouteOverlay routeOverlay = new RouteOverlay(this, mapView);       
       routeOverlay.setData(route);  
       mapView.getOverlays().add(routeOverlay);
       mapView.refresh();
       isDrawedLine = true ;   //已经规划了线路
       int stepNumber =  route.getNumSteps() ;
       String step = null ;
       // Copies each step's text in route order; a route with zero steps leaves an empty list.
       for(int k=0 ;k<stepNumber ;k++) { 
           step = route.getStep(k).getContent();
           routeLineList.add(step) ;           
       }       
   } 
	

   @Override
   protected void onDestroy() {
       
       // The location listener is unregistered before the map view is destroyed.
       super.unRegisterLocationListener();//销毁定位结果监听者
       if(mapView != null) {
           mapView.destroy();
       }
       super.onDestroy();
   }

   @Override
   protected void onPause() {

       if(mapView != null) {
           mapView.onPause();
       }
       super.onPause();
   }
   
   @Override
   protected void onResume() {
       if(mapView != null) {
           mapView.onResume();
       }
       super.onResume();
   }    
	
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can touch
	 * views and show toasts for the HTTP callbacks.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            
            super.handleMessage(msg) ;
            switch(msg.what) {
                case -7340033:
                    String errStr = (String)msg.obj ;
                    if(errStr == null || errStr.length() == 0) {
                        errStr = "服务器异常" ;
                    }
                    Toast.makeText(CampusDetailRouteMapActivity.this, errStr, Toast.LENGTH_SHORT).show();
                    break ;
                // The list's first entry is the start and provides the zoom; the second entry is
                // the end.
                case 7340038:
                    ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList 
                        = (ArrayList<CampusmapSchoolBulidEntity_Buliding>)msg.obj ;
                    if(bulidingList != null && bulidingList.size() > 0) {
                        // false: this path does not locate the device, because the start comes
                        // from the list.
                        initView(bulidingList.get(0).getZoom(),false) ;
                        try {
                           //查找路线
                            String startLatitudeStr =  Utility.decimalFormatXY(bulidingList.get(0).getX());
                            String startLongitudeStr =  Utility.decimalFormatXY(bulidingList.get(0).getY());
                            
                            // With a one-element list, get(1) throws IndexOutOfBoundsException.
                            // The catch below shows the toast, so the map is set up but no route
                            // is drawn.
                            String endLatitudeStr =  Utility.decimalFormatXY(bulidingList.get(1).getX());//建筑物坐标X轴
                            String endLongitudeStr =  Utility.decimalFormatXY(bulidingList.get(1).getY());//建筑物坐标Y轴
                            
                            double startLatitude = Double.parseDouble(startLatitudeStr);
                            double startLongitude = Double.parseDouble(startLongitudeStr);
                            double endLatitude = Double.parseDouble(endLatitudeStr);
                            double endLongitude = Double.parseDouble(endLongitudeStr);
                            initdrivingLine(startLatitude,startLongitude,endLatitude,endLongitude) ;
                            
                        }catch(Exception e) {
                            Toast.makeText(CampusDetailRouteMapActivity.this, "无法获取位置信息", Toast.LENGTH_SHORT).show();    
                            Log.e(TAG, "mHandler initdrivingLine e---> "+e.getMessage());
                        }
                    }
                    break ;
            }           
        }
	    
	};
	
	
}
