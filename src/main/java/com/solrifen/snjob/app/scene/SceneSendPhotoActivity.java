/*
 * Shows the photo file named by the "path" extra, lets the user toggle whether a location is
 * attached, and uploads both through SceneHttpHelper. A location client started in onCreate writes
 * its first fix into xPos and yPos. The send click reads those fields at tap time. Upload results
 * come back to mHandler: a failure closes the dialog, and a success closes the screen.
 */
package com.solrifen.snjob.app.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.scene.common.SceneMessageCode.SceneSendphotoMsg;
import com.solrifen.snjob.app.scene.http.SceneHttpHelper;
import com.solrifen.snjob.commom.location.Locaticon;
import com.solrifen.snjob.commom.location.LocationListener;
import com.solrifen.snjob.framework.ui.BasicActivity;

import java.io.File;

public class SceneSendPhotoActivity extends BasicActivity{
	
	private static final String TAG = "SceneSendPhotoActivity";
	private ImageView photoIV;
	private LinearLayout positionLayout;
	private Button cacelBtn;
	private Button sendBtn;
	private TextView postionTxt;
	
	private Bitmap photoBM;
	
	private String imgPath;
	
	//定位相关  
	private Locaticon mLocation = null ;
	/**
	 * Both stay -1.0 until onReceiveLocation stores a fix.
	 */
	private double xPos = -1.0;
	private double yPos = -1.0;
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SceneSendphotoMsg.SEND_FAIL:
				Toast.makeText(SceneSendPhotoActivity.this, "发布失败", Toast.LENGTH_LONG).show();
				closeLoadingDialog();
				break;
				
			case SceneSendphotoMsg.SEND:
				// On success, finish is called before the loading dialog is closed.
				Toast.makeText(SceneSendPhotoActivity.this, "发布成功", Toast.LENGTH_LONG).show();
				finish();
				closeLoadingDialog();
				break;

			default:
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_sendphoto);
		
		findView();
		initBitmap();
		initButtons();
		getLocation();
		
	}
	
	private void findView(){
		photoIV = (ImageView) findViewById(R.id.scene_sendphoto_img);
		positionLayout = (LinearLayout) findViewById(R.id.scene_sendphoto_positionlayout);
		cacelBtn = (Button) findViewById(R.id.scene_sendphoto_cacelbtn);
		sendBtn = (Button) findViewById(R.id.scene_sendphoto_sendbtn);
		postionTxt = (TextView) findViewById(R.id.scene_sendphoto_positiontxt);
	}
	
	private void initBitmap(){
		imgPath = getIntent().getStringExtra("path");
		
		if (imgPath != null) {
			Log.w(TAG, imgPath);
			if (imgPath.startsWith("file:///mnt")) {
				imgPath = imgPath.replaceAll("file:///mnt", "");
				Log.w(TAG, imgPath);
			}
			// decodeFile returns null for an unreadable image, which leaves the view empty.
			// Sending checks only that the file exists.
			photoBM = BitmapFactory.decodeFile(imgPath);
			if (photoBM!=null) {
				photoIV.setImageBitmap(photoBM);
			}
		}
		
		// The "gps" extra defaults to true, so the row starts selected unless the caller passes
		// false. It sets only the initial toggle, not whether a fix exists.
		boolean isShowGps = getIntent().getBooleanExtra("gps", true);
		if (isShowGps) {
			postionTxt.setText("已定位成功");
			positionLayout.setSelected(true);
		}else {
			postionTxt.setText("添加当前位置");
			positionLayout.setSelected(false);
		}
		
	    
		positionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click only flips the toggle and its label. It never starts or stops location
				// requests.
				if (positionLayout.isSelected()) {
					postionTxt.setText("添加当前位置");
					positionLayout.setSelected(false);
				}else {
					postionTxt.setText("已定位成功");
					positionLayout.setSelected(true);
				}
			}
		});
	    
	}
	
	private void initButtons(){
		cacelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File photoFile = imgPath == null ? null : new File(imgPath);
				
				// Without a path, or if the file does not exist, nothing is sent and no message is
				// shown.
				if (photoFile != null && photoFile.exists()) {
					showLoadingDialog("正在上传...");
					// Selected sends whatever coordinates are held, still -1.0 (no location) if no
					// fix has arrived. Unselected sends -1.0 for both.
					if (positionLayout.isSelected()) {
						SceneHttpHelper.uploadPhoto(mHandler, SceneSendPhotoActivity.this,photoFile, xPos, yPos);
					}else {
						SceneHttpHelper.uploadPhoto(mHandler, SceneSendPhotoActivity.this,photoFile, -1.0, -1.0);
					}
				}
				
			}
		});
	}

	//设置定位
	private void getLocation(){
		mLocation = new Locaticon(getApplicationContext(), new LocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
				
			}
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null result requests again. The first real fix stops the client, so later
				// moves are not tracked.
				if (location == null) {
					mLocation.requestLocation();//重新请求定位
				}else {
					// xPos receives latitude and yPos longitude, and they reach uploadPhoto in
					// that order.
					xPos = location.getLatitude();
					yPos = location.getLongitude();
					mLocation.stop();//停止定位
				}
				
			}
		});
		mLocation.start();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client, which still runs if no fix has arrived.
		mLocation.stop();
		if (photoBM != null) {
			photoBM.recycle();
			photoBM = null;
		}
	}
	
	
}
