/*
 * Hosts the logged-in user's campus scenery area as a TabActivity with two tabs, each showing a
 * separate activity started by intent action, plus a button for publishing a new photo. The button
 * opens a dialog offering the camera or the gallery; each choice starts another activity for a
 * result with its own request code. onActivityResult turns either result into a file path and
 * hands it to SceneSendPhotoActivity as the "path" extra. For the camera, the target path is
 * chosen before launching and kept in cameraPhotoPath, because the result handler reads the path
 * only from that field.
 */
package com.solrifen.snjob.app.scene;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.StringUtil;

import java.io.File;

/**
 * 登录用户的校园风景：校园随拍、我的照片两个页签，及发布照片(拍照或从相册选择)
 */
public class SceneTabActivity extends TabActivity {

	private static final String TAG = "SceneTabActivity";

	private static final String CAMERAIMG_TABID = "cameraimgTab";
	private static final String MYPHOTO_TABID = "myphotoTab";

	/** 从相册选择 */
	private static final int REQUEST_LOCALPHOTO = 1;
	/** 拍照 */
	private static final int REQUEST_CAMERA = 2;

	private TabHost tabHost;
	private Button sendBtn;
	/** 拍照时照片的保存路径 */
	private String cameraPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_tab);

		tabHost = getTabHost();
		// Each tab's content is a whole activity resolved from the FusionAction action, so each
		// tab keeps its own state and lifecycle.
		addTab(CAMERAIMG_TABID, "校园随拍", R.drawable.scene_tab_ic_cameraimg, new Intent(FusionAction.SCENE_ACTION));
		addTab(MYPHOTO_TABID, "我的照片", R.drawable.scene_tab_ic_myphoto, new Intent(FusionAction.SCENE_MYPHOTO_ACTION));
		// The first tab added, the campus snapshots list, is shown on entry.
		tabHost.setCurrentTab(0);

		sendBtn = (Button) findViewById(R.id.scene_tab_sendbtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog();
			}
		});
	}

	private void addTab(String tabId, String text, int iconRes, Intent intent) {
		View tabView = LayoutInflater.from(this).inflate(R.layout.scene_tab_item, null);
		ImageView tabIV = (ImageView) tabView.findViewById(R.id.scene_tab_item_img);
		TextView tabTV = (TextView) tabView.findViewById(R.id.scene_tab_item_text);
		tabIV.setBackgroundResource(iconRes);
		tabTV.setText(text);
		// The tab id is the key the TabHost uses for the tab; the inflated view replaces the
		// default indicator.
		tabHost.addTab(tabHost.newTabSpec(tabId).setIndicator(tabView).setContent(intent));
	}

	/**
	 * 选择拍照或相册
	 */
	private void showSelectDialog() {
		final Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
		dialog.setContentView(R.layout.scene_tab_selectdialog);
		dialog.show();

		Button cameraBtn = (Button) dialog.findViewById(R.id.scene_tab_selectdialog_camera);
		Button localphotoBtn = (Button) dialog.findViewById(R.id.scene_tab_selectdialog_localphoto);
		Button cancelBtn = (Button) dialog.findViewById(R.id.scene_tab_selectdialog_cancel);

		cameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before launching the camera, so it is gone when the user
				// comes back.
				dialog.cancel();
				// The photo directory is created on demand, so the camera app has somewhere to
				// write the file.
				File dir = new File(MyConstant.CAMERA_PHOTO_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The name comes from the current date string, so each shot normally gets a new
				// file rather than overwriting the last one.
				File file = new File(dir, StringUtil.getCurrentDateString() + ".jpg");
				cameraPhotoPath = file.getPath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the picture to this file, and
				// onActivityResult takes the path from cameraPhotoPath instead of from the
				// returned Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		localphotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// The chooser lets the user pick any app that can supply an image; the empty
				// string is the chooser's title.
				startActivityForResult(Intent.createChooser(intent, ""), REQUEST_LOCALPHOTO);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed camera or gallery activity leaves the screen as it was, without
		// opening the send page.
		if (resultCode != RESULT_OK) {
			return;
		}
		String photoPath = null;
		if (requestCode == REQUEST_CAMERA) {
			// The camera's result Intent is not read here; the path chosen before launch is used
			// directly.
			photoPath = cameraPhotoPath;
		} else if (requestCode == REQUEST_LOCALPHOTO && data != null) {
			// The gallery result is used only when it carries an Intent; a null Uri or an
			// unresolved one gives a null path and nothing is opened.
			photoPath = getPathFromUri(data.getData());
		}
		// Only a resolved path opens the send page, which receives it as the "path" extra.
		if (photoPath != null) {
			Intent intent = new Intent(this, SceneSendPhotoActivity.class);
			intent.putExtra("path", photoPath);
			startActivity(intent);
		}
	}

	/**
	 * 文件Uri取其路径，媒体库的Uri查"_data"列
	 */
	private String getPathFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path, so no content query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String photoPath = null;
		// For content Uris the file path is read from the media store's DATA column; a Uri without
		// such a row gives null.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				photoPath = cursor.getString(0);
			}
			// The cursor is closed whether or not a row was found, before the path is returned.
			cursor.close();
		}
		return photoPath;
	}
}
