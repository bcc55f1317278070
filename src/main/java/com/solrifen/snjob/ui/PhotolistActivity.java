/*
 * Shows a waterfall grid of photo entries that IPhotolistLogic loads when the screen opens and
 * again on each pull-to-refresh. The list comes back as a PHOTOLIST state message, which fills the
 * adapter and closes the refresh indicator. The photo button offers camera or album. Either result
 * is turned into a file path and handed to the upload screen under "photoPath". mCameraFile holds
 * the camera's target file between launch and result and survives the screen being rebuilt.
 */
package com.solrifen.snjob.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IPhotolistLogic;
import com.solrifen.snjob.ui.adapter.WaterfallAdapter;
import com.solrifen.snjob.ui.widget.multi.WaterfallListView;
import com.solrifen.snjob.ui.widget.multi.internal.PLA_AdapterView;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotolistActivity extends BasicActivity {
	private static final String TAG = "PhotolistActivity";
	private Button photoBtn;
	private WaterfallListView waterfallListview;
	private WaterfallAdapter plaAdapter;
	
	private IPhotolistLogic iphotolistLogic;
	// 相机拍照保存的文件
	private File mCameraFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photolist);
		findView();
		// initView already calls getPhotolist, so iphotolistLogic must be set by initLogic before
		// this point.
		initView();
		if (savedInstanceState != null) {
			mCameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机返回前本页可能被系统重建
		outState.putSerializable("cameraFile", mCameraFile);
	}
	
	private void findView(){
		initTitle(getString(R.string.photolist_titlename));
		photoBtn = (Button)findViewById(R.id.photolist_photobtn);
		waterfallListview = (WaterfallListView)findViewById(R.id.photolist_waterfall);
		// Created here and attached to the list in initView.
		plaAdapter = new WaterfallAdapter(this);
	}
	
	private void initView(){
		
		photoBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showselectDialog();
			}
		});
		
		//作为监听器处理弹拉
		waterfallListview.setonRefreshListener(new WaterfallListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				Log.d(TAG, "onRefresh");
				// The fetch runs on a background thread after a 2 second pause; the indicator
				// closes only when the PHOTOLIST reply reaches handleStateMessage.
				new Thread(){
					public void run() {
						try {
							Thread.sleep(2000);
							iphotolistLogic.getPhotolist();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
				};
				}.start();
			}
		});
		
		waterfallListview.setAdapter(plaAdapter);
		// Initial load, answered by the same PHOTOLIST message as a refresh.
		iphotolistLogic.getPhotolist();
		// Item clicks are received but do nothing.
		waterfallListview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(
					PLA_AdapterView<?> parent,
					View view,
					int position, long id) {
			}
		});
		
	}
	
	private void showselectDialog(){
		final Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
		dialog.setContentView(R.layout.photolist_selectdialog);
		// The buttons are looked up after setContentView and show, from the dialog's own view
		// tree.
		dialog.show();
		
		Button cameraBtn = (Button)dialog.findViewById(R.id.photolist_selectdialog_camera);
		Button localphotoBtn = (Button)dialog.findViewById(R.id.photolist_selectdialog_localphoto);
		Button cancelBtn = (Button)dialog.findViewById(R.id.photolist_selectdialog_cancel);
		
		cameraBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
				openSysCamera();
			}
		});
		localphotoBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Same album request as openLocalPhoto, built inline with the same request code.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra("outputFormat", "JPEG");
				startActivityForResult(Intent.createChooser(intent, ""),FusionCode.ONRESULT_REQUEST_PHOTOLIST_LOCALPHOTO);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch(msg.what){
		// msg.obj is the photo list (null on failure). This also ends the pull-to-refresh.
		case FusionMessageType.PhotolistMsgType.PHOTOLIST:
			plaAdapter.setList((ArrayList<String>) msg.obj);
			waterfallListview.onRefreshComplete();
			Log.d(TAG, "onRefreshComplete");
			break;
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// These codes must match those used in showselectDialog, openLocalPhoto and openSysCamera.
		// A cancelled album pick has null data and does nothing; the camera wrote mCameraFile.
		switch(requestCode){
		case FusionCode.ONRESULT_REQUEST_PHOTOLIST_LOCALPHOTO:
			if(data!=null){
				getPathFromUri(data.getData());
			}
			break;
		case FusionCode.ONRESULT_REQUEST_PHOTOLIST_CAMERA:
			// Only the camera branch checks RESULT_OK; the album branch relies on data being
			// present.
			if(resultCode == RESULT_OK){
				getPathFromUri(Uri.fromFile(mCameraFile));
			}
			break;
		}
	}
	
	@Override
	protected void initLogic() {
		super.initLogic();
		iphotolistLogic = (IPhotolistLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IPhotolistLogic.class);
	}
	
	/**
	 * A file uri gives its path. Otherwise scans every column for "_data" and takes its value as the
	 * file path. If the uri is null, the
	 * query returns no cursor, or the column is absent, photoPath stays null, and the upload
	 * screen is still started with it.
	 */
	private void getPathFromUri(Uri uri){
		String photoPath = null;
		// File uris such as the camera's give their path directly; other uris are resolved through
		// the content resolver.
		if(uri!=null && "file".equals(uri.getScheme())){
			photoPath = uri.getPath();
		}else if(uri!=null){
			Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
			if(cursor!=null){
				cursor.moveToFirst();
				int iLen = cursor.getColumnCount();
				// Every column is logged, and if several are named "_data" the last one wins.
				for(int i=0;i<iLen;i++){
					if("_data".equals(cursor.getColumnName(i))){
						photoPath = cursor.getString(i);
					}
					Log.d(TAG, "i=" + i + " name : " + cursor.getColumnName(i) + " value : " + cursor.getString(i));
				}
			}
		}
		Intent intent = new Intent(FusionAction.UPLOADPHOTO_ACTION);
		intent.putExtra("photoPath", photoPath);
		startActivity(intent);
	}
	
	/** 打开本地相册*/
	public void openLocalPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(Intent.createChooser(intent, ""), FusionCode.ONRESULT_REQUEST_PHOTOLIST_LOCALPHOTO);
	}

	/** 打开系统相机*/
	public void openSysCamera() {
		// The photo is named by the current date string, and the file is kept in mCameraFile
		// before launch so the result can rebuild its uri.
		String dirPath = getRecordPhotoDir();
		String fileName = StringUtil.getCurrentDateString() + ".jpg";
		File file = new File(dirPath, fileName);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mCameraFile = file;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, FusionCode.ONRESULT_REQUEST_PHOTOLIST_CAMERA);
	}
	
	/**
	 * Creates the camera photo directory if missing and returns it unchanged, without an added
	 * slash; File(dir, name) joins either form.
	 */
	private String getRecordPhotoDir() { // 保存拍照图片的文件夹
		String dirPath = MyConstant.CACHE_PHOTO_PATH;
		File f = new File(dirPath);
		if (!f.exists())
			f.mkdirs();
		return dirPath;
	}

	
}
