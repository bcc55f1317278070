/*
 * Shows one news item in full. onCreate reads the image path, title and detail URL from the
 * launching intent, starts a GET request through HttpTask and shows a loading dialog. The response
 * listener turns the reply into a Message and posts it to the handler. The handler closes the
 * dialog, then either toasts the error text or stores the parsed NewsDetailEntity and fills the
 * header and WebView through the no-argument setContentView. The nested ShareAdapter supplies rows
 * for a three-entry share list.
 */
package com.solrifen.snjob.app.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.news.domain.NewsDetailEntity;
import com.solrifen.snjob.app.news.json.ParseNewsJson;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.ui.BasicActivity;

import java.util.HashMap;

public class NewsDetailActivity extends BasicActivity {
	
	private final static String TAG = "NewsDetailActivity";
	
	private String requestURL;
	private String newsTitle;
	private String imageURL;
	private NewsDetailEntity newsDetailEntity;
	
	private TextView titileTV;
	private TextView fromTV;
	private TextView timeTV;
	private WebView webView;
	
	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main thread's looper. handleMessage therefore runs on the main thread and may update views,
	 * whatever thread the HTTP callbacks run on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so the dialog opened in getNewsDetail closes on both success
			// and error.
			closeLoadingDialog();
			switch (msg.what) {
			case -1: {
				Toast.makeText(NewsDetailActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
			case 6: {
				// The parsed entity may be null, in which case setContentView leaves the layout as
				// it is.
				newsDetailEntity = (NewsDetailEntity) msg.obj;
				setContentView();
				break;
			}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be inflated before findView, or every findViewById there returns null.
		setContentView(R.layout.news_detail);
		
		findView();
		imageURL = getIntent().getStringExtra("imagePath");
		newsTitle = getIntent().getStringExtra("newsTitle");
		requestURL = getIntent().getStringExtra("url");
		// The title extra only decides whether a header is shown; the header text is a fixed
		// string, not the news title.
		if(newsTitle != null) {
			initTitle("新闻详情");
		}
		
		if(requestURL != null) {
			getNewsDetail();
		} else {
			Toast.makeText(this, "无效链接", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void findView() {
		titileTV = (TextView) findViewById(R.id.news_detail_newstitle);
		fromTV = (TextView) findViewById(R.id.news_detail_from);
		timeTV = (TextView) findViewById(R.id.news_detail_time);
		webView = (WebView) findViewById(R.id.news_detail_webview);
	}
	
	private void getNewsDetail() {
		showLoadingDialog(null);

		HashMap<String, String> map = new HashMap<String, String>();
		RequestObject obj = new RequestObject(this, requestURL, map);
		// Neither callback touches views itself; each only builds a Message for the handler, with
		// what 6 carrying the parsed entity and what -1 carrying the error text.
		new HttpTask().start(obj, 286331140,
				HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {


			@Override
			public void doHttpResponse(String json) {
				Log.d(TAG, json);
				NewsDetailEntity result = ParseNewsJson.getNewsDetail(json);
				Message msg = new Message();
				msg.what = 6;
				msg.obj = result;
				handler.sendMessage(msg);
			}


			@Override
			public void onError(String errStr) {
				Message msg = new Message();
				msg.obj = errStr;
				msg.what = -1;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Overloads Activity.setContentView with no arguments and must run after findView and after
	 * newsDetailEntity is set. Source and time share one line; if either is blank, both are hidden
	 * and the centred view shows the other. For example, source X with a blank time gives a
	 * centred X.
	 */
	private void setContentView() {
		if(newsDetailEntity != null) {
			// Appending "" turns a null title into the text "null". A time the reply gives as null
			// counts as blank.
			titileTV.setText(newsDetailEntity.getNewsTitle()+"");
			String from = newsDetailEntity.getFrom();
			// An empty source leaves fromTV with whatever text the layout gives it, so the blank
			// check below reads that text.
			if(from != null && !"".equals(from)) {
				fromTV.setText(newsDetailEntity.getFrom());
			}
			
			String time = newsDetailEntity.getTime();
			timeTV.setText(time == null || "null".equals(time) ? "" : time);
			if(fromTV.getText().toString().trim().equals("")) {
				fromTV.setVisibility(View.GONE);
				timeTV.setVisibility(View.GONE);
				TextView t = (TextView)findViewById(R.id.news_detail_center);
				t.setVisibility(View.VISIBLE);
				t.setText(timeTV.getText().toString());
			} else if(timeTV.getText().toString().trim().equals("")) {
				fromTV.setVisibility(View.GONE);
				timeTV.setVisibility(View.GONE);
				TextView t = (TextView)findViewById(R.id.news_detail_center);
				t.setVisibility(View.VISIBLE);
				t.setText(fromTV.getText().toString());
			}
			
			// With a null base URL, relative links or images in the HTML resolve against
			// about:blank rather than the news server.
			webView.loadDataWithBaseURL(null,newsDetailEntity.getContent(), "text/html", "utf-8",null);
	    }
	}
	
	/**
	 * Position indexes the parallel label and icon arrays, so all three arrays must keep the same
	 * length and order. Every row shows the gray icon set.
	 */
	private class ShareAdapter extends BaseAdapter {
		private final String[] arrShare = {"通过新浪微博分享","通过腾讯微博分享","通过人人网分享"};
		private final int[] arrShareUnbangdingIcon = {R.drawable.bt_sina_gray, 
				R.drawable.bt_qq_gray, R.drawable.bt_renren_gray};
		private final int[] arrSharebangdingIcon = {R.drawable.bt_sina_bangding, 
				R.drawable.bt_qq_bangding, R.drawable.bt_renren_bangding};
		private LayoutInflater inflater = getLayoutInflater();
		
		public ShareAdapter() {}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and only rebinds its icon and label.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_dialog_item, null);
			}
			ImageView imgView = (ImageView) convertView.findViewById(R.id.share_dialog_item_img);
			TextView textView = (TextView) convertView.findViewById(R.id.share_dialog_item_text);
			imgView.setBackgroundResource(arrShareUnbangdingIcon[position]);
			textView.setText(arrShare[position]);
			return convertView;
		}

		@Override
		public int getCount() {
			// The count follows the label array, so positions stay inside the icon arrays while
			// the lengths match.
			return arrShare.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}
}
