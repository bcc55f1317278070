/*
 * Shows one image entry at a time from a list passed in the launching intent, starting at its
 * "position" extra, with left and right buttons stepping through the list. refreshContent redraws
 * every view from curSciEntity, and for photos that are not the user's own it also asks the server
 * whether jubao is allowed. Delete, jubao, zan and that query go through SceneHttpHelper, and each
 * result comes back as a message to mHandler. For delete and zan, mHandler also sends a local
 * broadcast with the position and entity, so the screen that opened this one can update its list.
 * curPosition and curSciEntity must always point at the same entry, because every click handler
 * and every handler case reads them.
 */
package com.solrifen.snjob.app.scene;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.app.scene.common.SceneMessageCode.ScenePagerMsg;
import com.solrifen.snjob.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.snjob.app.scene.http.SceneHttpHelper;
import com.solrifen.snjob.common.FusionAction;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.util.ShareprefenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ScenePagerActivity extends BasicActivity{

	private static final String TAG = "ScenePaperActivity";
	
	private TextView nameTV;
	private TextView dateTV;
	private ImageView headerIV;
	private ImageView jubaoIV;
	private ImageView photoIV;
	private Button titleBackBtn;
	private Button shareBtn;
	
	private LinearLayout positionLayout;
	private Button leftBtn;
	private Button rightBtn;
	private Button zanBtn;
	private TextView zanTV;
	
	private int curPosition;
	private boolean isMyPhoto;
	
	private List<SceneCameraImgEntity> sciList;
	private SceneCameraImgEntity curSciEntity;
	
	private String type;
	
	
	
	/**
	 * Every SceneHttpHelper call here reports to this handler, and each message closes the loading
	 * dialog first. That includes ISCANJUBAO, which refreshContent requests without showing a
	 * dialog.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoadingDialog();
			switch (msg.what) {
			case ScenePagerMsg.HTTPERR:
				String errorStr = (String) msg.obj;
				// A null obj falls back to a default server-error toast.
				Toast.makeText(ScenePagerActivity.this, errorStr == null ? "服务器异常" : errorStr, Toast.LENGTH_LONG).show();
				break;
				
			case ScenePagerMsg.DELETE_MYPHOTO:
				Toast.makeText(ScenePagerActivity.this, "删除成功", Toast.LENGTH_LONG).show();
				// curPosition tells the my-photo list which index to remove, and then this pager
				// closes.
				Intent intent1 = new Intent(SceneMyPhotoActivity.BR_ACTION_DELETEMYPHOTO);
				intent1.putExtra("position", curPosition);
				LocalBroadcastManager.getInstance(ScenePagerActivity.this).sendBroadcast(intent1);
				finish();
				break;
				
			case ScenePagerMsg.ISCANJUBAO:
				// Only the first flag is read. When it is false, the jubao view stays gray and
				// unclickable, as refreshContent left it.
				boolean[] arrBoo = (boolean[]) msg.obj;
				if (arrBoo[0]) {
					jubaoIV.setClickable(true);
					jubaoIV.setBackgroundResource(R.drawable.scene_bt_jubao);
				}
				break;
				
			case ScenePagerMsg.JUBAO:
				Toast.makeText(ScenePagerActivity.this, "举报成功", Toast.LENGTH_LONG).show();
				jubaoIV.setClickable(false);
				jubaoIV.setBackgroundResource(R.drawable.scene_ic_jubao_gray);
				break;
				
			case ScenePagerMsg.ZAN:
				int zan = msg.arg1;
				// A count of zero or less leaves the view and the entity unchanged, but the
				// broadcast below is still sent.
				if (zan > 0) {
					zanTV.setText(zan+"");
					curSciEntity.setZan(zan+"");
				}
				// isMyPhoto wins over type. If type matches neither constant, no broadcast is
				// sent.
				if (isMyPhoto) {
					Intent intent = new Intent(SceneMyPhotoActivity.BR_ACTION_REFRESHLIST);
					intent.putExtra("index", curPosition);
					intent.putExtra("indexObj", curSciEntity);
					LocalBroadcastManager.getInstance(ScenePagerActivity.this).sendBroadcast(intent);
				}else if (SceneActivity.TYPE_CAMERAIMG.equals(type)){
					Intent intent = new Intent(SceneActivity.CAMERA_IMG_BR);
					intent.putExtra("index", curPosition);
					intent.putExtra("indexObj", curSciEntity);
					LocalBroadcastManager.getInstance(ScenePagerActivity.this).sendBroadcast(intent);
				}else if (SceneActivity.TYPE_HOTIMG.equals(type)){
					Intent intent = new Intent(SceneActivity.HOT_IMG_BR);
					intent.putExtra("index", curPosition);
					intent.putExtra("indexObj", curSciEntity);
					LocalBroadcastManager.getInstance(ScenePagerActivity.this).sendBroadcast(intent);
				}
				
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_pager);
		// These extras must be read before findView, which picks the jubao icon and its visibility
		// from isMyPhoto.
		isMyPhoto = getIntent().getBooleanExtra("isMyphoto", false);
		curPosition = getIntent().getIntExtra("position", 0);
		sciList = (List<SceneCameraImgEntity>) getIntent().getSerializableExtra("sciList");
		type = getIntent().getStringExtra("type");
		
		// A null or empty list closes the screen at once. Otherwise curPosition must be a valid
		// index, or get throws.
		if (sciList != null && sciList.size() > 0) {
			curSciEntity = sciList.get(curPosition);
			findView();
			initTitleView();
			refreshContent();
		}else {
			Toast.makeText(ScenePagerActivity.this, "无效的图片", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void findView(){
		titleBackBtn = (Button) findViewById(R.id.scene_pager_title_back);
		headerIV = (ImageView) findViewById(R.id.scene_pager_headerimg);
		nameTV = (TextView) findViewById(R.id.scene_pager_title_name);
		dateTV = (TextView) findViewById(R.id.scene_pager_title_time);
		jubaoIV = (ImageView) findViewById(R.id.scene_pager_title_jubao);
		shareBtn = (Button) findViewById(R.id.scene_pager_title_sharebtn);
		
		// For the user's own photos, the jubao view becomes a delete button. For others' photos,
		// it is hidden for the guest user.
		if (isMyPhoto) {
			jubaoIV.setBackgroundResource(R.drawable.scene_ic_delete);
			shareBtn.setVisibility(View.GONE);
		}else {
			String user = ShareprefenceUtil.getUser(this);
			if ("guest".equals(user)) {
				jubaoIV.setVisibility(View.GONE);
			}else {
				jubaoIV.setVisibility(View.VISIBLE);
			}
			shareBtn.setVisibility(View.GONE);
		}
		
		photoIV = (ImageView) findViewById(R.id.scene_pager_photo);
		
		positionLayout = (LinearLayout) findViewById(R.id.scene_pager_positionlayout);
		positionLayout.setSelected(true);
		
		leftBtn = (Button)findViewById(R.id.scene_pager_leftbtn);
		rightBtn = (Button)findViewById(R.id.scene_pager_rightbtn);
		
		zanBtn = (Button) findViewById(R.id.scene_pager_zanbtn);
		zanTV = (TextView) findViewById(R.id.scene_pager_zannumber);
		
	}
	
	private void initTitleView(){
		
		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FusionAction.SHARE_SEND_ACTION);
				ArrayList<String> picList = new ArrayList<String>();
				// The thumbnail URL is preferred over the full URL. If both are null, an empty
				// list is sent.
				if (curSciEntity.getThumbUrl() != null) {
					picList.add(curSciEntity.getThumbUrl());
				}else if (curSciEntity.getUrl() != null) {
					picList.add(curSciEntity.getUrl());
				}
				intent.putStringArrayListExtra("picList", picList);
				startActivity(intent);
			}
		});
		
		jubaoIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same view deletes the user's own photo or files a jubao on someone else's,
				// depending on isMyPhoto.
				if (isMyPhoto) {
					showCustomDialog("", "确认删除图片?", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							closeCustomDialog();
							showLoadingDialog("正在删除...");
							SceneHttpHelper.deleteMyphoto(ScenePagerActivity.this,
									curSciEntity.getId(), mHandler);
						}
					});
				}else {
					
					String user = ShareprefenceUtil.getUser(ScenePagerActivity.this);
					// The guest check is repeated at click time, on top of the visibility set in
					// findView.
					if ("guest".equals(user)) {
						Toast.makeText(ScenePagerActivity.this, "仅登录可举报", Toast.LENGTH_LONG).show();
					} else {
						showCustomDialog("", "举报该图含不良、不实信息?", "举报", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								closeCustomDialog();
								showLoadingDialog("正在提交举报内容...");
								SceneHttpHelper.jubaoUserImage(ScenePagerActivity.this,
										curSciEntity.getId(), mHandler);
							}
						});
					}
				}
			}
		});
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This pre-decrements and then reads. It relies on refreshContent making leftBtn
				// unclickable at index 0, so the index never drops below zero.
				curSciEntity = sciList.get(--curPosition);
				refreshContent();
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Likewise, rightBtn is unclickable on the last index, so the pre-increment stays
				// inside the list.
				curSciEntity = sciList.get(++curPosition);
				refreshContent();
			}
		});
		
		zanBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoadingDialog("正在提交...");
				// The id is taken at tap time. The ZAN reply then updates whatever curSciEntity is
				// current when it arrives.
				SceneHttpHelper.zanUserImage(ScenePagerActivity.this, curSciEntity.getId(), mHandler);
			}
		});
		
		positionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMapActivity();
			}
		});
		
		photoIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScenePagerActivity.this, SceneGalleryActivity.class);
				intent.putExtra("images", curSciEntity.getUrl());
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Redraws the page for curPosition. The arrows are set first: in a list of 3, index 0 enables
	 * only right, index 2 only left, and index 1 both. A single-entry list disables both.
	 */
	private void refreshContent(){
		
		if (sciList.size() > 1) {
			if (curPosition == 0) {
				leftBtn.setClickable(false);
				rightBtn.setClickable(true);
				
				leftBtn.setBackgroundResource(R.drawable.scene_pager_bt_left_gray);
				rightBtn.setBackgroundResource(R.drawable.scene_pager_bt_right);
			}else if (curPosition == sciList.size() - 1 ) {
				leftBtn.setClickable(true);
				rightBtn.setClickable(false);
				
				leftBtn.setBackgroundResource(R.drawable.scene_pager_bt_left);
				rightBtn.setBackgroundResource(R.drawable.scene_pager_bt_right_gray);
			}else {
				leftBtn.setClickable(true);
				rightBtn.setClickable(true);
				
				leftBtn.setBackgroundResource(R.drawable.scene_pager_bt_left);
				rightBtn.setBackgroundResource(R.drawable.scene_pager_bt_right);
			}
		}else {
			leftBtn.setClickable(false);
			rightBtn.setClickable(false);
			
			leftBtn.setBackgroundResource(R.drawable.scene_pager_bt_left_gray);
			rightBtn.setBackgroundResource(R.drawable.scene_pager_bt_right_gray);
		}
		
		// Header, name, date and photo are reset before loading, so nothing from the previous
		// entry lingers when a field is null or an image is still loading.
		headerIV.setImageResource(R.drawable.headerpic_default);
		String headerURL = curSciEntity.getUserPhoto();
		if (headerURL!=null && headerURL.length() > 0) {
			// The user photo is a relative path joined onto HttpHelper.HEAD_URL; an empty string
			// is skipped. The photo URL below is only null-checked.
			headerURL = HttpHelper.HEAD_URL + headerURL;
			imgLoader.displayImage(headerURL, headerIV, -1);
		}
		nameTV.setText("");
		String nameStr = curSciEntity.getNameUser();
		if (nameStr != null) {
			nameTV.setText(nameStr);
		}
		dateTV.setText("");
		String dateStr = curSciEntity.getTimeCreate();
		if (dateStr != null) {
			dateTV.setText(dateStr);
		}
		
		photoIV.setImageResource(R.drawable.default_loading_pic);
		String photoStr = curSciEntity.getUrl();
		if (photoStr != null) {
			photoStr = HttpHelper.HEAD_URL + photoStr;
			Log.d(TAG, photoStr);
			imgLoader.displayImage(photoStr, photoIV, -1);
		}
		
		String xPos = curSciEntity.getX();
		String yPos = curSciEntity.getY();
		// The location row appears only when both coordinates are non-empty. INVISIBLE keeps its
		// space in the layout.
		if (xPos != null && xPos.length() != 0 && yPos != null && yPos.length() != 0) {
			positionLayout.setVisibility(View.VISIBLE);
		}else {
			positionLayout.setVisibility(View.INVISIBLE);
		}
		
		String zanStr = curSciEntity.getZan();
		if (zanStr != null) {
			zanTV.setText(zanStr);
		}
		
		// Each page change disables jubao and sends a fresh query; only an ISCANJUBAO reply with a
		// true flag enables it again.
		if (!isMyPhoto) {
			jubaoIV.setClickable(false);
			jubaoIV.setBackgroundResource(R.drawable.scene_ic_jubao_gray);
			SceneHttpHelper.isCanjubao(this, mHandler, curSciEntity.getId());
		}
		
	}
	
	private void openMapActivity(){
		// The coordinates are passed on as the raw strings from the entity. The transition
		// animation is applied right after startActivity.
		Intent i = new Intent(this, SceneMapActivity.class);
		i.putExtra("x", curSciEntity.getX());
		i.putExtra("y", curSciEntity.getY());
		startActivity(i);
		Log.d("GPS_", "openMapActivity xPos: " + curSciEntity.getX()
				+ " yPos: " + curSciEntity.getY());
		overridePendingTransition(
				R.anim.push_up_in,
				R.anim.push_up_out
				);
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
