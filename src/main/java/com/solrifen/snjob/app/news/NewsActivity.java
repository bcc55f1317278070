/*
 * Shows a news screen with a sliding side menu of news categories loaded from the server. Picking
 * a category either fetches a paged news list with a rotating image header, or opens the
 * category's address in a WebView. Every network callback and the slide timer post a Message to
 * newsHandler, which does all view work on the main thread. The `what` codes are 1 for the
 * category list, 2 for a first page, 3 for a further page, 4 for a failed further page, 5 for a
 * slide step and -1 for other failures. Each page response stores a paging cursor (curPage plus
 * the next param, action and method), and the next load-more request sends it back.
 */
package com.solrifen.snjob.app.news;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.news.adapter.NewsAdapter;
import com.solrifen.snjob.app.news.adapter.SMViewPagerAdapter;
import com.solrifen.snjob.app.news.common.HeaderViewPager;
import com.solrifen.snjob.app.news.common.NewsContent;
import com.solrifen.snjob.app.news.domain.NewsContentEntity;
import com.solrifen.snjob.app.news.domain.NewsEntity;
import com.solrifen.snjob.app.news.domain.NewsSlideEntity;
import com.solrifen.snjob.app.news.domain.NewsTypeEntity;
import com.solrifen.snjob.app.news.json.ParseNewsJson;
import com.solrifen.snjob.app.news.slidingmenu.SlidingMenu;
import com.solrifen.snjob.app.news.slidingmenu.base.BaseSlidingFragmentActivity;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewsActivity extends BaseSlidingFragmentActivity implements View.OnClickListener{
    private final static String TAG = "NewsActivity";
	
	/**
	 * Kept so a menu item click can close the menu again with toggle().
	 */
	private SlidingMenu sm;
	
	//新闻栏目变量
	private LinearLayout menuLayout;		//菜单栏目
	/**
	 * Menu rows are appended here in menuNewsList order, so a child's index equals its category's
	 * index; setMenuItemSelectedBg relies on that.
	 */
	private LinearLayout menulistLayout;	//菜单列表内容栏目
	private LinearLayout menuTitleBtn;
	private TextView newsTitleTV;
	private List<NewsTypeEntity> menuNewsList = new ArrayList<NewsTypeEntity>();
	/**
	 * Starts at 0 because the first category is auto-selected when the list arrives. It is also
	 * passed to NewsAdapter when a list is built.
	 */
	private int selectedMenuIndex = 0;		//标注当前选中的选项
	
	//新闻正文部分
	private LinearLayout newsContentLayout;
	private LinearLayout newsLoadingLayout;		//读取提示
	private LinearLayout newsLoadFailedLayout;	//读取失败
	private LinearLayout newsWebViewLayout;		//WebView部分
	private WebView webView;
	
	
	/**
	 * Begins at 1 and is then replaced by the server's next-page value from each response. A value
	 * of -1, together with an empty nextAction, ends paging in handler case 3.
	 */
	private int curPage = 1;	//当前页数
	
	/**
	 * nextParam, nextAction and nextMethod are an opaque cursor copied from the last response and
	 * URL-encoded into the next load-more request. A category change resets them to null.
	 */
	private String nextParam;
	private String nextAction;
	private String nextMethod;
	/**
	 * Identifies the current category in every load-more URL.
	 */
	private String newsIdType;
	private String newsName;
	
	
	/**
	 * Shared with newsAdapter: a first page clears and refills it, and a load-more appends to it
	 * before notifyDataSetChanged.
	 */
	private List<NewsContentEntity> newsContentList = new ArrayList<NewsContentEntity>();
	private ListView newsListView;
	private NewsAdapter newsAdapter;
	
	//图片滚动部分
	private LinearLayout headerLayout;
	private HeaderViewPager viewPager;
	private SMViewPagerAdapter viewpagerAdapter;
	private LinearLayout imgIndexLayout;
	private TextView headerTextView;
	/**
	 * One dot per slide, in slide order, so a pager index can select the matching dot.
	 */
	private ArrayList<ImageView> indexImageList = new ArrayList<ImageView>();
	
	//获取更多按钮部分
	private View footView;
	/**
	 * Only exists once a first page has filled the footer. Handler cases 3 and 4 use it unguarded,
	 * because only this button's click sends those codes.
	 */
	private Button footView_loadmoreBtn;
	
    private ImageLoader imgLoader;
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view and the sliding menu are set up before any findViewById calls. The
        // category request starts inside initNewsContent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.above_slidingmenu);
        initSlidingMenu();
        
        initControl();
        initNewsContent();
        
        
        //初始化图片加载器
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		// imgLoader is first used by addMenuItem, which runs from the handler after the category
		// response, so it must be set up by the time that response is handled.
		imgLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imgLoader.init(config);
    }
    
    @Override
    protected void onDestroy() {
        // The slide timer's thread would keep running and holding this screen.
        stopAutoViewPager(false);
        super.onDestroy();
    }
    
	private void initSlidingMenu(){
        //设置左边滑出菜单
		this.setBehindContentView(R.layout.behind_slidingmenu);
		// The menu uses a fixed shadow width and a behind offset from dimension resources, so the
		// main screen stays partly visible while the menu is open.
		sm = this.getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setTouchModeAbove(1);//设置滑动范围
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
        sm.setShadowWidth(20);
	}
	
	private void initControl(){
		
		// This bar opens the side menu through the activity-level onClick below.
		menuLayout = (LinearLayout) findViewById(R.id.Linear_above_toHome);
		menuLayout.setOnClickListener(this);
		
		menulistLayout = (LinearLayout) findViewById(R.id.behind_list_show);
		
		menuTitleBtn = (LinearLayout) findViewById(R.id.news_menu_titlebtn);
		menuTitleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title button closes the whole screen instead of opening the menu.
				NewsActivity.this.finish();
			}
		});
		
		newsTitleTV = (TextView) findViewById(R.id.news_title);
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the menu bar is routed here; other views have their own listeners.
		switch(v.getId()){
			case R.id.Linear_above_toHome:
				this.showMenu();
				break;
			default:
				break;
		}
		
	}

	//初始化数据
	private void initNewsContent(){
		// Views are looked up first because getNewsTypeList immediately switches to the loading
		// layout.
		findNewsContentViews();
		
		getNewsTypeList();
		
	}
	
	private void findNewsContentViews(){
		newsContentLayout = (LinearLayout) findViewById(R.id.news_content_layout);
		newsLoadingLayout = (LinearLayout) findViewById(R.id.news_loading_layout);
		newsLoadFailedLayout = (LinearLayout) findViewById(R.id.news_loadfail_layout);
		newsWebViewLayout = (LinearLayout) findViewById(R.id.news_webView_layout);
		webView = (WebView) findViewById(R.id.news_webView);
	}
	
	private void addMenuItem(){
            // Inflates one row per category, with each row's click handler capturing its fixed
            // index.
            LayoutInflater inflater = getLayoutInflater();
            int iLen = menuNewsList.size();
            for(int i=0;i<iLen;i++){
                    View itemView = inflater.inflate(R.layout.menu_adapter, null);
                    final NewsTypeEntity newsType = menuNewsList.get(i);
                    final int index = i;
                    
                    ImageView imgView = (ImageView) itemView.findViewById(R.id.menu_adapter_img);
                    TextView nameTV = (TextView) itemView.findViewById(R.id.menu_adapter_text);
                    // The empty-string concatenation makes a null name display as the text "null"
                    // instead of passing null to setText.
                    nameTV.setText(""+newsType.getNameType());
                    
                    String imgSrc = newsType.getImg();
                	// INVISIBLE rather than GONE keeps the icon's space, so names without an icon
                	// stay aligned with those that have one.
                	if (imgSrc == null || imgSrc.equals("")) {
                		imgView.setVisibility(View.INVISIBLE);
                	} else {
                		imgView.setVisibility(View.VISIBLE);
                		imgLoader.displayImage(HttpHelper.HEAD_URL+newsType.getImg(), imgView, -1);
                	}
                    
                    itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    // Tapping the row that is already selected does nothing, so an
                                    // active list or page is not reloaded.
                                    if (selectedMenuIndex != index) {
	                                    setMenuItemSelectedBg(index);
	                                    sm.toggle();
	                                    
	                                    // The paging cursor is reset before the new request, so a
	                                    // later load-more cannot send the old category's cursor.
	                                    curPage = 1;
	                                    nextMethod = null;
	                                    nextParam = null;
	                                    nextAction = null;
	                                    
	                                    selectedMenuIndex = index;
	                                    
	                                    String userType = menuNewsList.get(index).getUserType();
	                                	Log.d(TAG, "userType : "+userType);
	                                    // Types "1" and "3" load a news list and type "2" opens a
	                                    // web page. Any other value still changes the selection
	                                    // and closes the menu, but loads nothing and keeps the old
	                                    // title.
	                                    if ("1".equals(userType) || "3".equals(userType)) {
		                                    showNewsLoadingLayout();
	                                    	newsIdType = menuNewsList.get(index).getIdType();
	                                    	newsName = menuNewsList.get(index).getNameType();
		                                    getNewsContent(newsIdType, newsName);
	                                    } else if ("2".equals(userType)) {
	                                    	openWebView(menuNewsList.get(index));
	                                    }
                                    }
                            }
                    });
                    menulistLayout.addView(itemView);
            }
    }

    /**
     * Highlights the row at selectedIndex and clears every other row's background. An out-of-range
     * index clears all rows.
     */
    private void setMenuItemSelectedBg(int selectedIndex){
            int iLen = menulistLayout.getChildCount();
            for (int i=0;i<iLen;i++){
                    View itemView = menulistLayout.getChildAt(i);
                    if (selectedIndex == i) {
                            itemView.setBackgroundResource(R.color.menu_adapter_onclick);
                    } else {
                            itemView.setBackgroundResource(R.color.translate);
                    }
            }
    }
	
    private void getNewsTypeList(){
    	// The loading layout stays up until newsHandler switches it, since every message first
    	// calls showNewsContentLayout.
    	showNewsLoadingLayout();
    	
		HashMap<String, String> map = new HashMap<String, String>();
		RequestObject obj = new RequestObject(this, NewsContent.REQUEST_HTTP_URL_NEWSTYPELIST, map);
		HttpTask task = new HttpTask();
		task.start(obj, 286331137, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
			@Override
			public void doHttpResponse(String json) {
				// A null parse result is reported the same way as a transport error: code -1 with
				// a message string. The handler shows that string as a toast and then shows the
				// failed layout.
				List<NewsTypeEntity> newTypeList = ParseNewsJson.getNewsTypeList(json);
				Message msg = new Message();
				if (newTypeList != null){
					msg.what = 1;
					msg.obj = newTypeList;
				} else {
					msg.what = -1;
					msg.obj = "服务器异常";
				}
				newsHandler.sendMessage(msg);
			}
			@Override
			public void onError(String errStr) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = errStr;
				newsHandler.sendMessage(msg);
			}
		});
    	
    }
    
	/**
	 * Fetches the first page of a category. The response is parsed off the handler and delivered
	 * as code 2. If idType is null, the base URL is requested without a query, and if newsName is
	 * null the title keeps its current text.
	 */
	private void getNewsContent(String idType, String newsName){
		if (newsName != null) {
			newsTitleTV.setText(newsName);
		}
		
		String sendURL = NewsContent.REQUEST_HTTP_URL_NEWS;
		if (idType != null) {
			sendURL = sendURL + "?idType=" + idType;
		}
		
		//debug
		Log.d("NewsActivity", "sendURL: " + sendURL);
		
		HashMap<String, String> map = new HashMap<String, String>();
		RequestObject obj = new RequestObject(this, sendURL, map);
		HttpTask task = new HttpTask();
		task.start(obj, 286331138, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
			@Override
			public void doHttpResponse(String json) {
				NewsEntity newsEntity = ParseNewsJson.getNews(json);
				Message msg = new Message();
				if (newsEntity != null){
					msg.what = 2;
					msg.obj = newsEntity;
				} else {
					msg.what = -1;
					msg.obj = "服务器异常";
				}
				newsHandler.sendMessage(msg);
			}
			@Override
			public void onError(String errStr) {
				Message msg = new Message();
				msg.what = -1;
				msg.obj = errStr;
				newsHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Builds the next-page URL from the stored cursor. For example, idType 7 and page 2 give
	 * "?idType=7&pageNo=2&param=...&actionUrl=...&method=...". Uri.encode escapes the cursor
	 * values so characters such as & or = cannot split the query.
	 */
	private void loadmoreNewsContent(int page){
		String sendURL = NewsContent.REQUEST_HTTP_URL_NEWS;
			sendURL = sendURL + "?idType=" + newsIdType
					+ "&pageNo=" + page
					+ "&param=" + Uri.encode(nextParam)
					+ "&actionUrl=" + Uri.encode(nextAction)
					+ "&method=" + Uri.encode(nextMethod);
			
			//debug
			Log.d(TAG, sendURL);
			
			HashMap<String, String> map = new HashMap<String, String>();
			RequestObject obj = new RequestObject(this, sendURL, map);
			HttpTask task = new HttpTask();
			task.start(obj, 286331139, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
				@Override
				public void doHttpResponse(String json) {
					NewsEntity newsEntity = ParseNewsJson.getNews(json);
					Message msg = new Message();
					if (newsEntity != null){
						msg.what = 3;
						msg.obj = newsEntity;
					} else {
						// Failures here use code 4 rather than -1, so the list already on screen
						// stays visible and only the button is restored.
						msg.what = 4;
						msg.obj = "服务器异常";
					}
					newsHandler.sendMessage(msg);
				}
				@Override
				public void onError(String errStr) {
					Message msg = new Message();
					msg.what = 4;
					msg.obj = errStr;
					newsHandler.sendMessage(msg);
				}
			});
		
	}
	
	/**
	 * Replaces the whole content area with a new ListView for each first page. Header and footer
	 * are added before setAdapter, which older Android ListView versions require.
	 */
	private void setNewsListView(NewsEntity newsEntity){
		newsContentLayout.removeAllViews();
		newsListView = new ListView(this);
		newsListView.setCacheColorHint(0);
		newsListView.setDividerHeight(0);//设置ListView分隔线
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		newsListView.setLayoutParams(lp);
		newsContentLayout.addView(newsListView);
		
		List<NewsSlideEntity> slideList = newsEntity.getSlideList();
		addNewsHeaderView(slideList);
		
		List<NewsContentEntity> firstPageList = newsEntity.getNewsContentList();
		// Cleared in place rather than replaced, because this same list object is handed to the
		// new adapter and later extended by load-more.
		newsContentList.clear();
		
		if (firstPageList != null  && firstPageList.size()>0) {
			newsContentList.addAll(firstPageList);
			// The footer is shown only when the first page holds at least 20 items. A shorter page
			// is treated as the whole list, and load-more is never offered.
			if (firstPageList.size() >= 20) {
				addNewsFooterView();
			}
		}
		
		newsAdapter = null;
		newsAdapter = new NewsAdapter(this, newsContentList, selectedMenuIndex);
		newsListView.setAdapter(newsAdapter);
		
	}
	
	/**
	 * Builds the slide header only for a non-empty slide list. The first dot is marked selected
	 * and the first title is shown, to match the pager's starting page.
	 */
	private void addNewsHeaderView(final List<NewsSlideEntity> slideList){
		
		if (slideList != null && slideList.size()>0) {
			headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.news_headerlayout, null);
			viewPager = (HeaderViewPager) headerLayout.findViewById(R.id.news_headerlayout_viewpager);
			imgIndexLayout = (LinearLayout) headerLayout.findViewById(R.id.news_headerlayout_imgindexlayout);
			headerTextView = (TextView) headerLayout.findViewById(R.id.news_headerlayout_title);
			newsListView.addHeaderView(headerLayout);
			
			indexImageList.clear();
			imgIndexLayout.removeAllViews();
		   int iLen = slideList.size();
		   for(int i=0;i<iLen;i++){
		   	   ImageView indexImg = new ImageView(this);
			   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			   		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			   // Spacing between the index dots, in pixels.
			   lp.rightMargin = 9;
			   indexImg.setLayoutParams(lp);
			   if (i == 0) {
				   indexImg.setBackgroundResource(R.drawable.choiceness_ic_dot_selected);
				   headerTextView.setText(slideList.get(i).getTitle());
			   } else {
				   indexImg.setBackgroundResource(R.drawable.choiceness_ic_dot_normal);
			   }
			   imgIndexLayout.addView(indexImg);
			   indexImageList.add(indexImg);
		   }
		   
		   viewpagerAdapter = new SMViewPagerAdapter(this, slideList);
		   viewPager.setAdapter(viewpagerAdapter);
		   
		   // Cancels any timer from an earlier list, resets the pager to page 0 and clears the new
		   // adapter's map before a fresh timer is started for this slide list.
		   stopAutoViewPager(true);
		   startAutoViewPager(slideList);
		   
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int index) {
					// A null slide entry leaves the previous title in place, but the dots are
					// still updated.
					if (slideList.get(index) != null) {
						String curTitle = slideList.get(index).getTitle();
						headerTextView.setText(curTitle+"");
					}
					int iLen = indexImageList.size();
					for(int i=0;i<iLen;i++){
						if (i == index) {
							indexImageList.get(i).setBackgroundResource(R.drawable.choiceness_ic_dot_selected);
						} else {
							indexImageList.get(i).setBackgroundResource(R.drawable.choiceness_ic_dot_normal);
						}
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
					//拖动时暂停自动滚动，松手滑动时恢复
					switch (arg0) {
					// Dragging cancels the timer without resetting the position. Settling starts a
					// new timer, whose first step comes a full 3 seconds later.
					case ViewPager.SCROLL_STATE_DRAGGING:
						stopAutoViewPager(false);
						break;
					case ViewPager.SCROLL_STATE_SETTLING:
						startAutoViewPager(slideList);
						break;
					default:
						break;
					}
				}
			});
			
			viewPager.setOnTouchListener(new View.OnTouchListener() {  
		        @Override  
		        public boolean onTouch(View v, MotionEvent event) {  
		            if(event.getAction() == MotionEvent.ACTION_UP){ 
		            	// Releasing a touch also restarts rotation. The listener returns false so
		            	// the pager still gets the event and handles the swipe.
		            	startAutoViewPager(slideList);
		            } 
		            return false;  
		        }  
		    }); 
		}
	}
	
	private void addNewsFooterView(){
		footView = getLayoutInflater().inflate(R.layout.news_footerlayout, null);
		footView_loadmoreBtn = (Button) footView.findViewById(R.id.news_footerlayout_loadmorebtn);
		footView_loadmoreBtn.setClickable(true);
		footView_loadmoreBtn.setText(getResources().getString(R.string.footer_btn_nomal));
		footView_loadmoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabling the button until handler case 3 or 4 re-enables it prevents duplicate
				// requests for the same page.
				footView_loadmoreBtn.setClickable(false);
                footView_loadmoreBtn.setText(getResources().getString(R.string.footer_btn_loading));
                // Sends the page number taken from the last response, not a locally incremented
                // counter.
                loadmoreNewsContent(curPage);
			}
		});
		newsListView.addFooterView(footView);
	}
	
	private void showNewsContentLayout(){
		newsContentLayout.setVisibility(View.VISIBLE);
		newsLoadingLayout.setVisibility(View.GONE);
		newsLoadFailedLayout.setVisibility(View.GONE);
		newsWebViewLayout.setVisibility(View.GONE);
	}
	
	private void showNewsLoadingLayout(){
		newsContentLayout.setVisibility(View.GONE);
		newsLoadingLayout.setVisibility(View.VISIBLE);
		newsLoadFailedLayout.setVisibility(View.GONE);
		newsWebViewLayout.setVisibility(View.GONE);
	}
	
	private void showNewsLoadFailedLayout(){
		newsContentLayout.setVisibility(View.GONE);
		newsLoadingLayout.setVisibility(View.GONE);
		newsLoadFailedLayout.setVisibility(View.VISIBLE);
		newsWebViewLayout.setVisibility(View.GONE);
	}
	
	private void showNewsWebViewLayout(){
		newsContentLayout.setVisibility(View.GONE);
		newsLoadingLayout.setVisibility(View.GONE);
		newsLoadFailedLayout.setVisibility(View.GONE);
		newsWebViewLayout.setVisibility(View.VISIBLE);
	}
	
	private Timer pagerTimer;
	private int viewPagerIndex = 0;
	/**
	 * Does nothing when no timer is running. A reset to page 0 and a cleared adapter map happen
	 * only when the flag is true and a timer was actually cancelled.
	 */
	private void stopAutoViewPager(boolean isNeedClearHashMap){
		if (pagerTimer != null) {
			pagerTimer.cancel();
			pagerTimer = null;
			
			if (isNeedClearHashMap) {
				viewPagerIndex = 0;
				viewPager.setCurrentItem(viewPagerIndex);
				viewpagerAdapter.clearHashMap();
			}
		}
	}
	
	/**
	 * Starts rotation only if no timer exists, so the repeated start calls from settle and
	 * touch-up cannot stack timers. The first step comes after 3 seconds and then every 3 seconds.
	 */
	private void startAutoViewPager(final List<NewsSlideEntity> slideList){
		if (pagerTimer == null) {
			pagerTimer = new Timer();
			TimerTask pagerTimerTask = new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer's own thread, so it only computes the next index and
					// posts code 5. The handler moves the pager on the main thread. Ticks are
					// skipped while the list is hidden, for example during loading or on the web
					// page.
					if (newsContentLayout.getVisibility() == View.VISIBLE) {
						if (slideList.size() > 0) {
							// The index wraps around the slides. With 4 slides, current item 3
							// gives 0, and current item 1 gives 2.
							if (viewPager.getCurrentItem() >= slideList.size()-1) {
								viewPagerIndex = 0;
							} else {
								viewPagerIndex = viewPager.getCurrentItem() + 1;
							}
							
							Message msg = new Message();
							msg.arg1 = viewPagerIndex;
							msg.what = 5;
							newsHandler.sendMessage(msg);
						}
					}
				}
			};
			pagerTimer.schedule(pagerTimerTask, 3000, 3000);
		}
	}
	
	private void openWebView(NewsTypeEntity newsTypeEntity){
		// The web layout is shown at once, and JavaScript is enabled before the page is loaded so
		// that scripts run on the first load.
		showNewsWebViewLayout();
		newsTitleTV.setText(newsTypeEntity.getNameType()+"");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(newsTypeEntity.getAddress());
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url){// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            view.loadUrl(url);
                return true;
            }
        });
	}
	
	/**
	 * Created on the main thread, so it handles messages on the main thread. That makes it the
	 * only place where network results and timer ticks touch views.
	 */
	private Handler newsHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every code, including slide ticks. The -1 case switches to the failed
			// layout afterwards.
			showNewsContentLayout();
			switch (msg.what) {
				case 1:{
					List<NewsTypeEntity> newTypeList = (List<NewsTypeEntity>)msg.obj;
					// An empty or null category list leaves the menu empty and loads no news.
					if (newTypeList != null && newTypeList.size()>0) {
						menuNewsList.clear();
						menuNewsList.addAll(newTypeList);
						addMenuItem();
						
						//默认选中第一个,并加载新闻资讯
						newsIdType = menuNewsList.get(0).getIdType();
						newsName = menuNewsList.get(0).getNameType();
	                	setMenuItemSelectedBg(0);
	                	String userType = menuNewsList.get(0).getUserType();
	                	if ("1".equals(userType) || "3".equals(userType)) {
	                		getNewsContent(newsIdType, newsName);
	                	} else if ("2".equals(userType)) {
	                		openWebView(menuNewsList.get(0));
	                	}
	                	
					}
					break;
				}
				case 2:{
					NewsEntity newsEntity = (NewsEntity)msg.obj;
					if (newsEntity != null) {
                    	// The cursor is stored before the list is rebuilt, so the new footer's
                    	// first click sends this response's next page.
                    	curPage = newsEntity.getNextPage();
                    	nextMethod = newsEntity.getNextMethod();
                    	nextParam = newsEntity.getNextParam();
                    	nextAction = newsEntity.getNextAction();
						setNewsListView(newsEntity);
					}
					break;
				}
	        	case 3:{
	        		footView_loadmoreBtn.setClickable(true);
	        		footView_loadmoreBtn.setText(getResources().getString(R.string.footer_btn_nomal));
					NewsEntity moreNewsEntity = (NewsEntity)msg.obj;
					if (moreNewsEntity != null) {
                    	curPage = moreNewsEntity.getNextPage();
                    	nextMethod = moreNewsEntity.getNextMethod();
                    	nextParam = moreNewsEntity.getNextParam();
                    	nextAction = moreNewsEntity.getNextAction();
                    	
                    	// Paging ends when the server returns page -1 with no next action. A
                    	// response with no items also removes the footer, below.
                    	if (curPage == -1 && (nextAction==null || nextAction.length()==0) && footView!=null) {
                    		newsListView.removeFooterView(footView);
                        }
                    	
						List<NewsContentEntity> moreList = moreNewsEntity.getNewsContentList();
						if (moreList != null && moreList.size()>0) {
							newsContentList.addAll(moreList);
							// The adapter shares newsContentList, so appending and notifying is
							// enough. The header, the scroll position and the earlier rows are
							// kept.
							newsAdapter.notifyDataSetChanged();
						} else {
							if (footView != null) {
								newsListView.removeFooterView(footView);
							}
						}
					}
					footView_loadmoreBtn.setVisibility(View.VISIBLE);
					break;
				}
	        	case 4:{
	        		footView_loadmoreBtn.setClickable(true);
	        		footView_loadmoreBtn.setText(getResources().getString(R.string.footer_btn_nomal));
	        		
					String errStr = (String) msg.obj;
					Toast toast = Toast.makeText(NewsActivity.this, errStr, Toast.LENGTH_LONG);
					toast.show();
					break;
				}
				case 5:{
					// arg1 holds the index computed on the timer thread.
					viewPager.setCurrentItem(msg.arg1);
					break;
				}
	        	case -1:{
                                // A -1 message can arrive before any footer exists, for example
                                // when the category list or a first page fails.
                                if (footView_loadmoreBtn!=null) {
                                    footView_loadmoreBtn.setClickable(true);
                                    footView_loadmoreBtn.setText(getResources().getString(R.string.footer_btn_nomal));
                                }
	        		String errStr = (String) msg.obj;
        			Toast toast = Toast.makeText(NewsActivity.this, errStr, Toast.LENGTH_LONG);
        			toast.show();
					showNewsLoadFailedLayout();
	        		break;
	        	}
			}
		}
		
	};
	
}
