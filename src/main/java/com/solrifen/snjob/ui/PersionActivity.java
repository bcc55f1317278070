/*
 * Shows and edits the signed-in user's profile, which is requested through IPersionLogic as soon
 * as the screen is created, with a loading dialog up until the reply. Signature, phone, email and
 * QQ are edited in an input screen whose returned text is saved through savePersionMessage, and
 * the birthday comes from a date picker. When each save is echoed back, its key picks which
 * TextView to update. The avatar goes from camera or album through a 150x150 crop into a cached
 * JPEG, then upload, then motifyPhoto with the returned file id. Finally it is decoded into the
 * shared Utility.headerBitmap and announced by broadcast. mCachePicUri and mPhotoCacheFile carry
 * that flow across the separate activity results and state messages.
 */
package com.solrifen.snjob.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IPersionLogic;
import com.solrifen.snjob.model.PersionEntity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.StringUtil;
import com.solrifen.snjob.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class PersionActivity extends BasicActivity implements View.OnClickListener {
	private static final String TAG = "PersionActivity"; 
	private static final String EXTRA_OUTPUT_FORMAT = "outputFormat";
	/**
	 * The three codes form the avatar chain album or camera, then crop, handled by the second
	 * switch in onActivityResult. Both switches there see every result, so these must not equal
	 * any FusionCode request code.
	 */
	private static final int REQUEST_CODE_SELECT_PICTURE = 285212673;
	private static final int REQUEST_CODE_CAMERA = 285212674;
	private static final int REQUEST_CODE_TO_PIC_PERVIEW = 285212675;
	private static final String TYPE_OF_GET_CONTENT = "image/*";
	
	/**
	 * Keys passed to savePersionMessage and returned as element 0 of the PERSION_SAVE reply;
	 * refreshPersionMessage compares against them to choose the TextView.
	 */
	public static final String PERSION_SAVE_QIANMING = "persion_save_qianming";
	public static final String PERSION_SAVE_BIRTH = "persion_save_birth";
	public static final String PERSION_SAVE_PHONE = "persion_save_phone";
	public static final String PERSION_SAVE_EMAIL = "persion_save_email";
	public static final String PERSION_SAVE_QQ = "persion_save_qq";
	
	/** 刷新头像的filter*/
	public static final String REFRESH_HEADERIMAGE_BR_ACTION = "com.solrifen.snjob.br.REFRESH_HEADERIMAGE_BR_ACTION";

	private Uri mCachePicUri; // 第三方相机保存的图片uri
	/**
	 * Cropped avatar written in the crop result; read again when the upload and modify replies
	 * arrive, so it must still point at that file then.
	 */
	private File mPhotoCacheFile;

	private ImageView headerIV;

	private LinearLayout headerimgLayout;
	private LinearLayout signnameLayout;
	private LinearLayout birthdayLayout;

	private LinearLayout mobileLayout;
	private LinearLayout emailLayout;
	private LinearLayout QQLayout;
	
	private TextView qianmingTV;
	private TextView birthdayTV;
	private TextView mobileTV;
	private TextView emailTV;
	private TextView qqTV;
	
	private IPersionLogic iPersionLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persion);
		findView();
		if (savedInstanceState != null) {
			mCachePicUri = savedInstanceState.getParcelable("cachePicUri");
		}
		
		showLoadingDialog("正在获取个人资料...");
		// iPersionLogic is assigned only in initLogic. The profile comes back as state message
		// PersionMsgType.PERSION, or PERSION_HTTP_ONERROR carrying an error string.
		iPersionLogic.getPersionMessage();
	}
	
	private void findView(){
		initTitle(getString(R.string.persion_titlename));
		headerIV = (ImageView)findViewById(R.id.persion_headerimg);
		
		headerimgLayout = (LinearLayout)findViewById(R.id.persion_headerimg_layout);
		signnameLayout = (LinearLayout)findViewById(R.id.persion_signname_layout);
		birthdayLayout = (LinearLayout)findViewById(R.id.persion_birthday_layout);
		mobileLayout = (LinearLayout)findViewById(R.id.persion_mobile_layout);
		emailLayout = (LinearLayout)findViewById(R.id.persion_email_layout);
		QQLayout = (LinearLayout)findViewById(R.id.persion_qq_layout);
		
		headerimgLayout.setOnClickListener(this);
		signnameLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		mobileLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		QQLayout.setOnClickListener(this);
		
		qianmingTV = (TextView)findViewById(R.id.persion_signname_tv);
		birthdayTV = (TextView)findViewById(R.id.persion_birthday_tv);
		mobileTV = (TextView)findViewById(R.id.persion_mobile_tv);
		emailTV = (TextView)findViewById(R.id.persion_email_tv);
		qqTV = (TextView)findViewById(R.id.persion_qq_tv);
	}
	
	/**
	 * The avatar comes from the shared Utility.headerBitmap even when the entity is null; only the
	 * text fields depend on it, and all but birth are trimmed.
	 */
	private void initView(PersionEntity persionEntity){
		setHeaderIV();
		if(persionEntity != null){
			qianmingTV.setText("" + persionEntity.getCustomName().trim());
			birthdayTV.setText("" + persionEntity.getBirth());
			mobileTV.setText("" + persionEntity.getMobile().trim());
			emailTV.setText("" + persionEntity.getEmail().trim());
			qqTV.setText("" + persionEntity.getQq().trim());
		}
	}
	
	private void setHeaderIV(){
		if(Utility.headerBitmap != null)
			headerIV.setImageBitmap(Utility.headerBitmap);
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Every reply ends the loading dialog before dispatch, whichever of onCreate, a save or an
		// upload started it.
		closeLoadingDialog();
		switch(msg.what){
		case FusionMessageType.PERSION_HTTP_ONERROR:
			String error = (String)msg.obj;
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			break;
		case FusionMessageType.PersionMsgType.PERSION:
			PersionEntity persionEntity = (PersionEntity)msg.obj;
			initView(persionEntity);
			break;
		case FusionMessageType.PersionMsgType.PERSION_SAVE:
			Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show();
			// The reply is expected as String[]{key, displayed value}; a wrong type or a short
			// array is only logged, after the success toast has already shown.
			try{
				String[] returnStr = (String[])msg.obj;
				String saveWhat = returnStr[0];
				String saveMessage = returnStr[1];
				refreshPersionMessage(saveWhat, saveMessage);
			}catch(Exception e){
				Log.e(TAG, "PERSION_SAVE ---- >" + e.getMessage());
			}
			break;
		// Second avatar step: the upload's file id is applied with motifyPhoto, but only while the
		// cropped file from the crop result still exists.
		case FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY:
			Log.d(TAG, "NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY");
			String fileId = (String)msg.obj;
			if(mPhotoCacheFile != null && mPhotoCacheFile.exists())
				iPersionLogic.motifyPhoto(fileId);
			else
				showToast("头像加载失败", Toast.LENGTH_LONG);
			break;
		case FusionMessageType.PersionMsgType.NOTIFY_PHOTO_UPLOAD_FAILED:
			Log.d(TAG, "NOTIFY_PHOTO_UPLOAD_FAILED");
			closeLoadingDialog();
			String errMsg = (String)msg.obj;
			if(errMsg == null) errMsg = "头像上传失败";
			showToast(errMsg, Toast.LENGTH_LONG);
			break;
		case FusionMessageType.PersionMsgType.NOTIFY_PHOTO_MOTIFY_SUCCESSFULLY:
			closeLoadingDialog();
			// Last avatar step: the same cached JPEG becomes the app-wide avatar, this view is
			// refreshed, and the broadcast lets other screens reload theirs.
			Utility.headerBitmap = BitmapFactory.decodeFile(mPhotoCacheFile.getAbsolutePath());
			setHeaderIV();
			Intent intent = new Intent(REFRESH_HEADERIMAGE_BR_ACTION);
			sendBroadcast(intent);
			showToast("头像设置成功！", Toast.LENGTH_LONG);
			break;
		}
	}
	
	/**
	 * A key matching none of the five constants changes nothing.
	 */
	private void refreshPersionMessage(String saveWhat, String saveMessage){
		if(PERSION_SAVE_QIANMING.equals(saveWhat)){
			qianmingTV.setText("" + saveMessage);
		}else if(PERSION_SAVE_BIRTH.equals(saveWhat)){
			birthdayTV.setText("" + saveMessage);
		}else if(PERSION_SAVE_PHONE.equals(saveWhat)){
			mobileTV.setText("" + saveMessage);
		}else if(PERSION_SAVE_EMAIL.equals(saveWhat)){
			emailTV.setText("" + saveMessage);
		}else if(PERSION_SAVE_QQ.equals(saveWhat)){
			qqTV.setText("" + saveMessage);
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri pictureUri;
		
		// Text edits from the input screen; this runs for any result code, and a result with null
		// data throws here and is caught, so nothing is saved.
		try{
			String contentStr = data.getStringExtra("content");
			
			switch (requestCode) {
			case FusionCode.ONRESULT_REQUEST_PERSION_SIGNNAME:
				showLoadingDialog("正在上传...");
				// Each field uses its own query parameter (customName, phone, mail, qq) with the
				// Uri-encoded text, while the raw text is passed as the value shown once the save
				// is echoed.
				iPersionLogic.savePersionMessage(HttpHelper.PERSION_SAVE + "?customName=" + Uri.encode(contentStr), PERSION_SAVE_QIANMING,contentStr);
				break;
			case FusionCode.ONRESULT_REQUEST_PERSION_MOBILE:
				showLoadingDialog("正在上传...");
				iPersionLogic.savePersionMessage(HttpHelper.PERSION_SAVE + "?phone=" + Uri.encode(contentStr), PERSION_SAVE_PHONE, contentStr);
				break;
			case FusionCode.ONRESULT_REQUEST_PERSION_EMAIL:
				showLoadingDialog("正在上传...");
				iPersionLogic.savePersionMessage(HttpHelper.PERSION_SAVE + "?mail=" + Uri.encode(contentStr), PERSION_SAVE_EMAIL,contentStr);
				break;
			case FusionCode.ONRESULT_REQUEST_PERSION_QQ:
				showLoadingDialog("正在上传...");
				iPersionLogic.savePersionMessage(HttpHelper.PERSION_SAVE + "?qq=" + Uri.encode(contentStr), PERSION_SAVE_QQ, contentStr);
				break;
			}
		}catch(Exception e){
			Log.d(TAG, "onAct e--> " + e.getMessage());
		}
		
		// Avatar chain: an album or camera result is sent to crop, and the crop result is saved
		// and uploaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择本地相册，然后传递uri
			case REQUEST_CODE_SELECT_PICTURE:
				if (data != null) {
					pictureUri = data.getData();
					Log.d(TAG, "picture_uri = " + data.getData().toString());
					toPicCorp(REQUEST_CODE_TO_PIC_PERVIEW, pictureUri);
				}
				break;

			case REQUEST_CODE_CAMERA:
				// mCachePicUri was set before the camera was launched and is restored in onCreate
				// if the screen was rebuilt meanwhile; the camera wrote the photo to that path.
				File f = new File(mCachePicUri.getPath());
				if (f.exists()) {
					toPicCorp(REQUEST_CODE_TO_PIC_PERVIEW, Uri.fromFile(f));
				} else {
					Toast.makeText(this, "照片保存失败！", Toast.LENGTH_LONG).show();
				}
				break;
			case REQUEST_CODE_TO_PIC_PERVIEW:
				// toPicCorp asks for return-data, so the cropped bitmap arrives inline under
				// the "data" extra; a result without it is ignored.
				if (data != null && data.getExtras() != null && data.getExtras().getParcelable("data") != null) {
					Bitmap bm = data.getExtras().getParcelable("data");
					// Named by the current date string inside the avatar cache directory.
					mPhotoCacheFile = new File(getCacheImageDir(), StringUtil.getCurrentDateString() + ".jpg");
					try {
						OutputStream outputStream = new FileOutputStream(mPhotoCacheFile);
						if (outputStream == null) {
							showToast("未连接到SD卡，图片上传失败！", Toast.LENGTH_LONG);
							break;
						}
						// Written as JPEG at quality 100, the file that uploadPhoto sends and that
						// is decoded later.
						bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						outputStream.flush();
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
						showToast("未连接到SD卡，图片上传失败！", Toast.LENGTH_LONG);
						break;
					}

					// The upload answers with NOTIFY_PHOTO_UPLOAD_SUCCESSFULLY carrying a file id,
					// or NOTIFY_PHOTO_UPLOAD_FAILED carrying an optional message.
					showLoadingDialog("正在上传头像...");
					iPersionLogic.uploadPhoto(mPhotoCacheFile);

				}
				break;
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.persion_headerimg_layout:
			setHeaderImg();
			break;
		case R.id.persion_signname_layout:
			// The input screen gets a title constant and the current text under "context", and
			// returns the edit under "content", read in onActivityResult.
			Intent intent = new Intent(FusionAction.INPUT_ACTION);
			intent.putExtra("title", InputActivity.EDIT_QIANMING);
			intent.putExtra("context", qianmingTV.getText());
			startActivityForResult(intent, FusionCode.ONRESULT_REQUEST_PERSION_SIGNNAME);
			break;
		case R.id.persion_birthday_layout:
			// The picker opens on today's date, not on the stored birthday.
			Calendar c = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Log.d(TAG, "year : " + year + " monthOfYear : " + monthOfYear + " dayOfMonth : " + dayOfMonth);
					
					showLoadingDialog("正在上传...");
					// monthOfYear is zero-based, so 1 is added without padding: year 2020, month
					// 0, day 5 gives "2020-1-5", sent without Uri encoding.
					String saveMessage = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth ;
					iPersionLogic.savePersionMessage(HttpHelper.PERSION_SAVE + "?birthText=" + saveMessage, PERSION_SAVE_BIRTH, saveMessage);
				}
				
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
			dialog.show();
			break;
		case R.id.persion_mobile_layout:
			intent = new Intent(FusionAction.INPUT_ACTION);
			intent.putExtra("title", InputActivity.EDIT_PHONE);
			intent.putExtra("context", mobileTV.getText());
			startActivityForResult(intent, FusionCode.ONRESULT_REQUEST_PERSION_MOBILE);
			break;
		case R.id.persion_email_layout:
			intent = new Intent(FusionAction.INPUT_ACTION);
			intent.putExtra("title", InputActivity.EDIT_EMAIL);
			intent.putExtra("context", emailTV.getText());
			startActivityForResult(intent, FusionCode.ONRESULT_REQUEST_PERSION_EMAIL);
			break;
		case R.id.persion_qq_layout:
			intent = new Intent(FusionAction.INPUT_ACTION);
			intent.putExtra("title", InputActivity.EDIT_QQ);
			intent.putExtra("context", qqTV.getText());
			startActivityForResult(intent, FusionCode.ONRESULT_REQUEST_PERSION_QQ);
			break;
		}
	}
	/**
	 * 设置头像
	 */
	private void setHeaderImg() {
		// The switch below matches item indexes: 0 is the camera, 1 is the album.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 定义选择照片菜单对话框
		String[] items = new String[] { "拍照", "从相册选取" };
		builder.setTitle("选择照片");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				switch (which) {
				case 1:
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType(TYPE_OF_GET_CONTENT);
					intent.putExtra(EXTRA_OUTPUT_FORMAT, "JPEG");

					startActivityForResult(Intent.createChooser(intent, ""), REQUEST_CODE_SELECT_PICTURE);
					break;
				case 0:
					
					// Only the camera path needs SD storage, since it writes its own file; the
					// album path skips this check.
					if (StringUtil.isNullOrEmpty(Utility.getSDPath())) {
						showToast("SD卡不存在", Toast.LENGTH_LONG);
						break;
					}
					String dirPath = getCacheImageDir();
					String fileName = StringUtil.getCurrentDateString() + ".jpg";
					File file = new File(dirPath, fileName);

					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Stored before launch so the camera result and onSaveInstanceState can find
					// the file.
					mCachePicUri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mCachePicUri);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
					break;
				}
			}
		});

		builder.create().show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机返回前本页可能被系统重建
		outState.putParcelable("cachePicUri", mCachePicUri);
	}

	/**
	 * Creates the avatar directory if missing and returns it with a trailing slash.
	 */
	private String getCacheImageDir() { // 保存图片的文件夹
		String dirPath = MyConstant.PERSION_HEADERIMG_PATH + "/";
		File f = new File(dirPath);
		if (!f.exists())
			f.mkdirs();
		return dirPath;
	}
	/**
	 * Asks for a square 150x150 crop returned inline as a bitmap rather than as a file, delivered
	 * under requestCode; both calls here pass REQUEST_CODE_TO_PIC_PERVIEW.
	 */
	private void toPicCorp(int requestCode, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, TYPE_OF_GET_CONTENT);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	
	 /** 
     * 根据Uri返回图片路径，查询不到时返回Uri字符串
     */  
    public String getImgPathByUri(Uri contentUri) {  
        String[] proj = { MediaStore.Images.Media.DATA };  
        // managedQuery leaves the cursor's lifetime to the activity; the path is read from the
        // DATA column of the first row.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);  
        if(cursor == null) return contentUri.toString();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
        cursor.moveToFirst();  
        return cursor.getString(column_index);  
    }  
	
	@Override
	protected void initLogic() {
		super.initLogic();
		iPersionLogic = (IPersionLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IPersionLogic.class);
		
	}
}
