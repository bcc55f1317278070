/*
 * Shows a photo whose file path arrives in the photoPath intent extra, under a title bar whose
 * publish button only shows a toast. The file is decoded once in initView, and the bitmap is
 * recycled in onDestroy.
 */
package com.solrifen.snjob.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.framework.ui.BasicActivity;

/**
 * 上传照片界面
 *
 */
public class UploadPhotoActivity extends BasicActivity {
	private String photoPath;
	private ImageView photoIV;
	private Button sendBtn;
	private Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.uploadphoto);
		photoPath = this.getIntent().getStringExtra("photoPath");

		this.findView();
		this.initView();
	}
	
	private void findView(){
		initTitle(getString(R.string.uploadphoto_titlename), "发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(UploadPhotoActivity.this, "发布图片", Toast.LENGTH_SHORT).show();
			}
		});
		photoIV = (ImageView) findViewById(R.id.uploadphoto_img);
	}	
	
	private void initView(){
		// A missing extra, or a file that decodeFile cannot read (it returns null), leaves the
		// image view empty.
		if(photoPath!=null){
			bitmap = BitmapFactory.decodeFile(photoPath);
			if(bitmap!=null){
				photoIV.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after recycle prevents a second recycle of the same bitmap.
		if(bitmap!=null){//回收图片内存
			bitmap.recycle();
			bitmap = null;
		}
	}
}
