/*
 * Lets the user pick Sina Weibo, Tencent Weibo and Renren accounts, edit a text, and post it with
 * an optional downloaded picture through the ShareSDK platform objects. onCreate asks the share
 * logic for data, and handleStateMessage then creates the three platform objects and builds the
 * checkbox, text-counter and picture-grid views. Ticking a platform authorizes it if needed and
 * sends its token to the server through sendWeiboToService. sendShare records one WeiboFlag per
 * chosen platform and starts each share. Every result is posted to mHandler, whose checkShareSuc
 * waits until all flags are over and then either finishes or shows the failure dialog.
 */
package com.solrifen.snjob.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.FileManager;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IShareSendLogic;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSendActivity extends BasicActivity{

	private static final String TAG = "ShareSendActivity";
	/**
	 * The counter shows MAX_INPUT minus the text length: 30 characters show 60, and 95 characters
	 * show -5 in red.
	 */
	private static final int MAX_INPUT = 90;

	/**
	 * These flags travel in msg.arg1 and select the branch in setIconChecked and
	 * sendWeiboToService; they are separate from the WEIBOTYPE codes sent to the server.
	 */
	private static final int SINA_FLAG = 101;
	private static final int TENCENT_FLAG = 102;
	private static final int RENREN_FLAG = 103;

	/**
	 * 图片名字
	 */
	private static final String SHARE_IMG_SAVENAME = "shareimg.png";

	private static final String SHARE_DOWNLOADURL = "http://www.baidu.com";

	/**
	 * All three platform objects stay null until GET_SHARE_SUC arrives and are assigned together,
	 * so sendShare tests only sinaWeibo to know whether they exist.
	 */
	private AbstractWeibo sinaWeibo;
	/**
	 * Being checked means the platform is selected for sharing; setIconChecked keeps the
	 * background drawable in step with the checked state.
	 */
	private CheckBox sinaIV;

	private AbstractWeibo qqWeibo;
	private CheckBox qqIV;

	private AbstractWeibo renrenWeibo;
	private CheckBox renrenIV;

	private EditText mEditText;

	private TextView remmaindNumber;

	private CheckBox downloadCheckBox;

	private ListView photoLV;
	private PhotoAdapter photoAdapter;

	/**
	 * Comes from the "picList" intent extra. The adapter keeps this same list object, so deleting
	 * a picture in the grid also shrinks this list.
	 */
	private List<String> photourlList;

	/**
	 * Set by the download callbacks in PhotoAdapter and cleared by a failed left download or a
	 * left delete; null means no image is attached. When several downloads succeed, the last
	 * callback to run decides the path.
	 */
	private String shareImagePath;

	private Dialog shareFailDialog;

	private IShareSendLogic issLogic;
	
	/**
	 * Holds one entry per platform in the current send. It is cleared at the start of each
	 * sendShare.
	 */
	private List<WeiboFlag> shareFlagList = new ArrayList<WeiboFlag>();

	/**
	 * Created on the main thread, so SDK callbacks that post here have their handling moved onto
	 * the UI thread. Every message first closes the loading dialog, whatever its type.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			closeLoadingDialog();
			switch (msg.what) {
			// 授权成功
			case FusionMessageType.ShareSendMsgType.VALID_SHARE_SUC:
				Toast.makeText(ShareSendActivity.this, "授权成功", Toast.LENGTH_SHORT)
						.show();
				// arg1 is passed on unchanged; a value other than the three flags falls through
				// setIconChecked and changes no icon.
				setIconChecked(msg.arg1, true);
				break;

			// 授权失败
			case FusionMessageType.ShareSendMsgType.VALID_SHARE_FAIL:
				// arg1 picks whose stored account is removed; an unknown value removes none but
				// still shows the toast with that number.
				if (msg.arg1 == SINA_FLAG) {
					sinaWeibo.removeAccount();
				} else if (msg.arg1 == RENREN_FLAG) {
					renrenWeibo.removeAccount();
				} else if (msg.arg1 == TENCENT_FLAG) {
					qqWeibo.removeAccount();
				}
				Toast.makeText(ShareSendActivity.this,
						"授权失败--> " + msg.arg1, Toast.LENGTH_SHORT).show();
				break;

			// 分享结束
			case FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND:
				// Each share completion or error posts this message; checkShareSuc decides whether
				// every selected platform has finished.
				checkShareSuc();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to);
		findView();

		// The dialog stays up until handleStateMessage, which closes it for every state message.
		showLoadingDialog("正在获取分享数据...");
		// issLogic must already be set by initLogic, or this call fails; the outcome is handled in
		// handleStateMessage as GET_SHARE_SUC or GET_SHARE_FAIL.
		issLogic.getWeiboMessage();
		
	}

	// 找到View
	private void findView() {
		// The send button is live as soon as the view exists, even before the share data arrives,
		// which is why sendShare guards against missing platform objects.
		initTitle(getString(R.string.share_send_titlename), R.drawable.bt_share, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Utility.CheckNetwork(ShareSendActivity.this)) {
					sendShare();
				} else {
					Toast.makeText(ShareSendActivity.this, "无网络,请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// The checkboxes are only looked up here; their listeners are attached later in initView,
		// after the platform objects exist.
		sinaIV = (CheckBox) findViewById(R.id.share_to_sina);
		qqIV = (CheckBox) findViewById(R.id.share_to_qq);
		renrenIV = (CheckBox) findViewById(R.id.share_to_renren);

		mEditText = (EditText) findViewById(R.id.share_to_inputbox);

		remmaindNumber = (TextView) findViewById(R.id.share_to_remaindnumber);

		downloadCheckBox = (CheckBox) findViewById(R.id.share_to_download_checkbox);
		photoLV = (ListView) findViewById(R.id.share_to_photolist);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call made when share data arrives.
		AbstractWeibo.stopSDK(this);
	}

	/**
	 * 定义处理UI线程消息的handler
	 */
	@Override
	protected void handleStateMessage(Message msg) {

		super.handleStateMessage(msg);

		closeLoadingDialog();
		switch (msg.what) {
		// 获取分享数据成功
		case FusionMessageType.ShareSendMsgType.GET_SHARE_SUC:
			// The SDK is initialised before any getWeibo call; once these three assignments run,
			// the null guard in sendShare passes.
			AbstractWeibo.initSDK(this);
			sinaWeibo = AbstractWeibo.getWeibo(this,
					SinaWeibo.class.getSimpleName());
			qqWeibo = AbstractWeibo.getWeibo(this,
					TencentWeibo.class.getSimpleName());
			renrenWeibo = AbstractWeibo.getWeibo(this,
					Renren.class.getSimpleName());

			// The extra may be absent, giving null; the adapter then reports zero rows.
			photourlList = getIntent().getStringArrayListExtra("picList");
			
			// initView reads the platform objects and photourlList, so it must run after the
			// assignments above.
			initView();
			
			break;
		// 获取分享数据失败
		case FusionMessageType.ShareSendMsgType.GET_SHARE_FAIL:
			Toast.makeText(this, "微博信息获取失败", Toast.LENGTH_SHORT).show();
			break;
		}

	}

	private void initView() {

		// Icons are set before the listeners are attached, so these setChecked calls cannot start
		// an authorization.
		setIconChecked(SINA_FLAG, sinaWeibo.isValid());
		setIconChecked(TENCENT_FLAG, qqWeibo.isValid());
		setIconChecked(RENREN_FLAG, renrenWeibo.isValid());

		// 点击图标授权
		sinaIV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Unticking only greys the icon and leaves the account authorized; ticking goes to
				// shareTosina, which authorizes only when the platform is not already valid.
				if (isChecked) {
					shareTosina();
				} else {
					setIconChecked(SINA_FLAG, isChecked);
				}
			}
		});
		qqIV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					shareToTencent();

				} else {
					setIconChecked(TENCENT_FLAG, isChecked);
				}
			}
		});
		renrenIV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					shareToRenRen();
				} else {
					setIconChecked(RENREN_FLAG, isChecked);
				}
			}
		});

		String newsTitle = getIntent().getStringExtra("newsTitle");
		if (newsTitle != null) {
			mEditText.setText(newsTitle);
		}

		// This is the length of the prefilled title, for example 20 characters giving a counter of
		// 70.
		int curEditLenth = mEditText.getText().toString().length();
		remmaindNumber.setText("" + (MAX_INPUT - curEditLenth));
		setRemaindNumberColor(curEditLenth);
		// Puts the cursor after any prefilled title.
		mEditText.setSelection(curEditLenth);
		mEditText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp = s;

			}

			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			public void afterTextChanged(Editable editable) {
				// temp stays null until the first edit; the counter and colour come from the
				// sequence saved in beforeTextChanged.
				if (temp != null) {
					remmaindNumber.setText(""
							+ (MAX_INPUT - temp.length()));
					setRemaindNumberColor(temp.length());
				}
			}
		});

		// 初始化listview
		photoAdapter = new PhotoAdapter(photourlList);
		photoLV.setAdapter(photoAdapter);

	}

	/**
	 * 设置剩余字数显示颜色
	 * 
	 * @param textLenth
	 */
	private void setRemaindNumberColor(int textLenth) {
		// A length equal to MAX_INPUT stays black; only lengths above it turn red.
		if (textLenth > MAX_INPUT) {
			remmaindNumber.setTextColor(Color.RED);
		} else {
			remmaindNumber.setTextColor(Color.BLACK);
		}
	}

	/**
	 * 分享新浪微博
	 */
	private void shareTosina() {

		// An existing valid login just lights the icon; no token is sent to the server on this
		// path.
		if (sinaWeibo.isValid()) {

			setIconChecked(SINA_FLAG, true);

		} else {
			// The authorization listener's onComplete uploads the token, onError posts
			// VALID_SHARE_FAIL with SINA_FLAG so the account is removed on the UI thread, and
			// onCancel does nothing.
			sinaWeibo
			.setWeiboActionListener(new WeiboActionListener() {

				public void onError(AbstractWeibo arg0, int arg1,
						Throwable arg2) {
					
					Log.e(TAG, "onError -->arg1: "+arg1);
					Message msg = new Message();
					msg.arg1 = SINA_FLAG;
					msg.what = FusionMessageType.ShareSendMsgType.VALID_SHARE_FAIL;
					mHandler.sendMessage(msg);

				}

				public void onComplete(AbstractWeibo arg0, int arg1,
						HashMap<String, Object> arg2) {

					// commitWeiboMessage receives mHandler, so any reply it sends goes through the
					// same handler as the other results.
					sendWeiboToService(SINA_FLAG);
				}

				public void onCancel(AbstractWeibo arg0, int arg1) {

				}
			});

	// authorize is called only after the listener is installed, so its callbacks have somewhere to
	// go.
	sinaWeibo.authorize();

		}
	}

	/**
	 * 分享腾讯微博
	 */
	private void shareToTencent() {
		// Same flow as shareTosina, using qqWeibo and TENCENT_FLAG.
		if (qqWeibo.isValid()) {

			setIconChecked(TENCENT_FLAG, true);

		} else {
			qqWeibo
			.setWeiboActionListener(new WeiboActionListener() {

				public void onError(AbstractWeibo arg0, int arg1,
						Throwable arg2) {

					Log.e(TAG, "onError -->arg1: "+arg1);
					Message msg = new Message();
					msg.arg1 = TENCENT_FLAG;
					msg.what = FusionMessageType.ShareSendMsgType.VALID_SHARE_FAIL;
					mHandler.sendMessage(msg);
				}

				public void onComplete(AbstractWeibo arg0, int arg1,
						HashMap<String, Object> arg2) {
					sendWeiboToService(TENCENT_FLAG);

				}

				public void onCancel(AbstractWeibo arg0, int arg1) {

				}
			});

	qqWeibo.authorize();

		}
	}

	/**
	 * 分享人人网
	 */
	private void shareToRenRen() {

		// Same flow as shareTosina, using renrenWeibo and RENREN_FLAG.
		if (renrenWeibo.isValid()) {

			setIconChecked(RENREN_FLAG, true);

		} else {
			renrenWeibo
			.setWeiboActionListener(new WeiboActionListener() {

				public void onError(AbstractWeibo arg0, int arg1,
						Throwable arg2) {
					
					Log.e(TAG, "onError -->arg1: "+arg1);
					Message msg = new Message();
					msg.arg1 = RENREN_FLAG;
					msg.what = FusionMessageType.ShareSendMsgType.VALID_SHARE_FAIL;
					mHandler.sendMessage(msg);

				}

				public void onComplete(AbstractWeibo arg0, int arg1,
						HashMap<String, Object> arg2) {

					sendWeiboToService(RENREN_FLAG);

				}

				public void onCancel(AbstractWeibo arg0, int arg1) {

				}
			});

	renrenWeibo.authorize();

		}

	}
	
	/**
	 * The first loop stops at any flag not yet over. Example: Sina and Tencent are selected and
	 * Sina completes first, so Tencent is still pending and nothing happens; when Tencent then
	 * errors, both are over, one has shareFlag false, and the failure dialog opens. An empty list
	 * counts as all over and all successful.
	 */
	private void checkShareSuc() {

		boolean hasOver = true;
		int i = 0;
		int iLen = shareFlagList.size();
		for (; i < iLen; i++) {
			WeiboFlag wbFlag = shareFlagList.get(i);
			if (!wbFlag.isOver()) {
				hasOver = false;
				break;
			}
		}
		
		Log.d(TAG, "hasOver: "+hasOver);

		if (hasOver) {
			
			closeLoadingDialog();
			
			// 如果全部成功则提示成功，否则显示失败列表
			boolean isAllSuc = true;
			// The success pass runs only once every platform has reported; a single failure is
			// enough to show the dialog instead of finishing.
			i = 0;
			iLen = shareFlagList.size();
			for (; i < iLen; i++) {
				WeiboFlag wbFlag = shareFlagList.get(i);
				if (!wbFlag.isShareFlag()) {
					isAllSuc = false;
					break;
				}
			}
			
			Log.d(TAG, "isAllSuc: "+isAllSuc);

			if (isAllSuc) {
				Toast.makeText(this, "成功分享", Toast.LENGTH_SHORT)
						.show();
				// finish also deletes the cached share image.
				finish();

			} else {
				showShareFailDialog();
			}

		}

	}

	/**
	 * Marks each platform in shareFlagList with a success or failure drawable inside a new dialog.
	 */
	private void showShareFailDialog() {

		shareFailDialog = null;

		shareFailDialog = new Dialog(this, R.style.custom_dialog_style);
		shareFailDialog.setContentView(R.layout.sharefail_dialog);

		shareFailDialog.show();

		// These locals are the dialog's image views and shadow the activity's checkbox fields of
		// the same names.
		ImageView sinaIV = (ImageView) shareFailDialog
				.findViewById(R.id.sharefail_dialog_sinaicon);
		ImageView qqIV = (ImageView) shareFailDialog
				.findViewById(R.id.sharefail_dialog_qqicon);
		ImageView renrenIV = (ImageView) shareFailDialog
				.findViewById(R.id.sharefail_dialog_renrenicon);

		Button sureBtn = (Button) shareFailDialog
				.findViewById(R.id.sharefail_dialog_surebtn);

		// Platforms that were not part of this send keep whatever icon the dialog layout gives
		// them.
		int iLen = shareFlagList.size();
		for (int i=0; i<iLen; i++) {
			WeiboFlag wbFlag = shareFlagList.get(i);
			if (WeiboFlag.NAME_SINA.equals(wbFlag.getName())) {
				if (wbFlag.isShareFlag()) {
					sinaIV.setBackgroundResource(R.drawable.ic_fabu_select);
				} else {
					sinaIV.setBackgroundResource(R.drawable.bt_close_normal);
				}
			} else if (WeiboFlag.NAME_QQ.equals(wbFlag.getName())) {
				if (wbFlag.isShareFlag()) {
					qqIV.setBackgroundResource(R.drawable.ic_fabu_select);
				} else {
					qqIV.setBackgroundResource(R.drawable.bt_close_normal);
				}
			} else if (WeiboFlag.NAME_RENREN.equals(wbFlag.getName())) {
				if (wbFlag.isShareFlag()) {
					renrenIV.setBackgroundResource(R.drawable.ic_fabu_select);
				} else {
					renrenIV.setBackgroundResource(R.drawable.bt_close_normal);
				}
			}
			
		}

		// The button only closes the dialog; the activity stays open so the user can change the
		// selection and send again.
		sureBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (shareFailDialog != null) {
					shareFailDialog.cancel();
					shareFailDialog = null;
				}
			}
		});
	}

	/**
	 * 设置图标被选中状态
	 * 
	 * @param isSelected
	 */
	private void setIconChecked(int which, boolean isSelected) {

		// A `which` that is not one of the three flags is ignored.
		switch (which) {
		case SINA_FLAG:
			if (isSelected) {
				// CompoundButton fires its change listener only when the state actually changes,
				// so calling setChecked with the value the box already has from inside its own
				// listener does not loop.
				sinaIV.setChecked(true);
				sinaIV.setBackgroundResource(R.drawable.bt_sina_bangding2);

			} else {
				sinaIV.setChecked(false);
				sinaIV.setBackgroundResource(R.drawable.bt_sina_gray2);
			}
			break;
		case TENCENT_FLAG:
			if (isSelected) {
				qqIV.setChecked(true);
				qqIV.setBackgroundResource(R.drawable.bt_qq_bangding2);

			} else {
				qqIV.setChecked(false);
				qqIV.setBackgroundResource(R.drawable.bt_qq_gray2);
			}
			break;
		case RENREN_FLAG:
			if (isSelected) {
				renrenIV.setChecked(true);
				renrenIV.setBackgroundResource(R.drawable.bt_renren_bangding2);

			} else {
				renrenIV.setChecked(false);
				renrenIV.setBackgroundResource(R.drawable.bt_renren_gray2);
			}
			break;
		}
	}

	/**
	 * 分享到微博
	 */
	private void sendShare() {

		// 分享数据未取到时各平台对象还未创建
		if (sinaWeibo == null) {
			// A missing Sina object means the share data never arrived, so none of the platforms
			// can be used yet.
			Toast.makeText(this, "微博信息获取失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// Before any share starts, the checks run in order: platform objects exist, at least one
		// platform is ticked, and the text is not empty.
		boolean isShareTosina = sinaIV.isChecked();
		boolean isShareToQQ = qqIV.isChecked();
		boolean isShareToRenRen = renrenIV.isChecked();

		if (!isShareTosina && !isShareToQQ && !isShareToRenRen) {
			Toast.makeText(this, "请点亮需要分享的微博图标", Toast.LENGTH_SHORT)
					.show();

			return;
		}

		String sendMessage = mEditText.getText().toString();
		// An empty text stops the send before the loading dialog appears.
		if (sendMessage == null || sendMessage.length() == 0) {
			Toast.makeText(this, "请输入要分享的内容", Toast.LENGTH_SHORT).show();
			return;
		}

		if (downloadCheckBox.isChecked()) {
			// For example, "abc" becomes "abc", a newline, then SHARE_DOWNLOADURL.
			sendMessage = sendMessage + "\n" + SHARE_DOWNLOADURL;
		}

		// mHandler closes this dialog on the first result it handles, because handleMessage closes
		// it for every message.
		showLoadingDialog("正在分享...");
		
		//清空微博状态
		shareFlagList.clear();

		// 新浪微博分享
		if (isShareTosina) {

			// The flag is added before share is requested. Results reach checkShareSuc only
			// through mHandler, after this click handler returns on the main thread, so every
			// selected platform is in the list before the first check.
			final WeiboFlag weiboFlag = new WeiboFlag();
			weiboFlag.setName(WeiboFlag.NAME_SINA);
			weiboFlag.setShareFlag(false);
			shareFlagList.add(weiboFlag);

			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.text = sendMessage;
			// An image is attached only if a download has succeeded and left a path.
			if (shareImagePath != null) {
				sp.imagePath = shareImagePath;
			}
			// This share listener is installed just before share. Error and completion both mark
			// the flag over, with the matching result, and post SHARE_MESSAGE_SEND; cancel posts
			// nothing.
			sinaWeibo
					.setWeiboActionListener(new WeiboActionListener() {

						public void onError(AbstractWeibo arg0, int arg1,
								Throwable arg2) {

							Log.e(TAG, "sinaWeibo onError --> "
									+ arg2.toString());
							// weiboFlag is final so the callbacks update the same entry that sits
							// in shareFlagList.
							weiboFlag.setShareFlag(false);
							weiboFlag.setOver(true);

							Message msg = new Message();
							msg.arg1 = SINA_FLAG;
							msg.what = FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND;
							mHandler.sendMessage(msg);

						}

						public void onComplete(AbstractWeibo arg0, int arg1,
								HashMap<String, Object> arg2) {

							weiboFlag.setShareFlag(true);
							weiboFlag.setOver(true);

							Message msg = new Message();
							msg.what = FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND;
							msg.obj = WeiboFlag.NAME_SINA;
							mHandler.sendMessage(msg);

						}

						public void onCancel(AbstractWeibo arg0, int arg1) {

						}
					});

			sinaWeibo.share(sp);
		}

		// 腾讯微博分享
		if (isShareToQQ) {

			// Same steps as the Sina block, using qqWeibo and its own flag entry.
			final WeiboFlag weiboFlag = new WeiboFlag();
			weiboFlag.setName(WeiboFlag.NAME_QQ);
			weiboFlag.setShareFlag(false);
			shareFlagList.add(weiboFlag);

			TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
			sp.text = sendMessage;
			if (shareImagePath != null) {
				sp.imagePath = shareImagePath;
			}
			qqWeibo
			.setWeiboActionListener(new WeiboActionListener() {

				public void onError(AbstractWeibo arg0, int arg1,
						Throwable arg2) {

					Log.e(TAG, "qqWeibo onError --> "
							+ arg2.toString());
					weiboFlag.setShareFlag(false);
					weiboFlag.setOver(true);

					Message msg = new Message();
					msg.arg1 = TENCENT_FLAG;
					msg.what = FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND;
					mHandler.sendMessage(msg);

				}

				public void onComplete(AbstractWeibo arg0, int arg1,
						HashMap<String, Object> arg2) {

					weiboFlag.setShareFlag(true);
					weiboFlag.setOver(true);

					Message msg = new Message();
					msg.what = FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND;
					msg.obj = WeiboFlag.NAME_QQ;
					mHandler.sendMessage(msg);

				}

				public void onCancel(AbstractWeibo arg0, int arg1) {

				}
			});

	qqWeibo.share(sp);
		}

		// 人人网分享
		if (isShareToRenRen) {

			// Same steps as the Sina block, plus Renren's extra fields for title, comment and
			// link.
			final WeiboFlag weiboFlag = new WeiboFlag();
			weiboFlag.setName(WeiboFlag.NAME_RENREN);
			weiboFlag.setShareFlag(false);
			shareFlagList.add(weiboFlag);

			Renren.ShareParams sp = new Renren.ShareParams();
			sp.text = sendMessage;
			sp.title = "标题";
			sp.comment = "人人网分享";
			sp.titleUrl = SHARE_DOWNLOADURL;
			if (shareImagePath != null) {
				// Renren is given the server URL of the first listed picture rather than the local
				// file; the local path only decides whether an image is sent.
				sp.imageUrl = HttpHelper.HEAD_URL + photourlList.get(0);
			}

			renrenWeibo
			.setWeiboActionListener(new WeiboActionListener() {

				public void onError(AbstractWeibo arg0, int arg1,
						Throwable arg2) {

					Log.e(TAG, "renrenWeibo onError --> "
							+ arg2.toString());
					weiboFlag.setShareFlag(false);
					weiboFlag.setOver(true);

					Message msg = new Message();
					msg.arg1 = RENREN_FLAG;
					msg.what = FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND;
					mHandler.sendMessage(msg);

				}

				public void onComplete(AbstractWeibo arg0, int arg1,
						HashMap<String, Object> arg2) {

					weiboFlag.setShareFlag(true);
					weiboFlag.setOver(true);

					Message msg = new Message();
					msg.what = FusionMessageType.ShareSendMsgType.SHARE_MESSAGE_SEND;
					msg.obj = WeiboFlag.NAME_RENREN;
					mHandler.sendMessage(msg);

				}

				public void onCancel(AbstractWeibo arg0, int arg1) {

				}
			});

	renrenWeibo.share(sp);
		}

	}

	@Override
	public void onBackPressed() {

		Log.d(TAG, "onBackPressed");
		super.onBackPressed();

		finish();
	}

	/**
	 * 关闭页面时删除缓存的分享图片
	 */
	@Override
	public void finish() {
		
		super.finish();
		
		try {
			// Only the file named SHARE_IMG_SAVENAME, the one written by left-cell downloads, is
			// removed; any failure is only logged.
			File shareImgFile = new File(MyConstant.CACHE_PHOTO_PATH + "/"
					+ SHARE_IMG_SAVENAME);
			if (shareImgFile != null && shareImgFile.exists()) {
				Log.d(TAG, "shareImgFile != null && shareImgFile.exists()");
				shareImgFile.delete();
			}

		} catch (Exception e) {
			Log.e(TAG, "finish e---> " + e.getMessage());
		}
		
	}

	/**
	 * Shows the pictures three per row, each with a delete button; it shares its list with
	 * photourlList.
	 */
	private class PhotoAdapter extends BaseAdapter {

		private LayoutInflater inflater = ShareSendActivity.this
				.getLayoutInflater();
		private List<String> picList;

		public PhotoAdapter(List<String> photourlList) {
			this.picList = photourlList;
		}

		/**
		 * A null list gives 0 rows. Fewer than three pictures, including none, give 1 row; 6
		 * pictures give 6/3 = 2 rows, and 7 give 7/3 + 1 = 3 rows.
		 */
		public int getCount() {

			int count = 0;
			if (picList != null) {
				int photoNumber = picList.size();
				if (photoNumber < 3) {
					count = 1;
				} else if (photoNumber % 3 == 0) {
					count = photoNumber / 3;
				} else {
					count = photoNumber / 3 + 1;
				}
			}

			return count;
		}

		/**
		 * Items are addressed only by position, so item and id are not used.
		 */
		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Views are reused, but the visibility, images, downloads and click listeners are all
			// set again on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sharesend_photo, null);
			}

			RelativeLayout leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.sharesend_photo_leftlayout);
			RelativeLayout midLayout = (RelativeLayout) convertView
					.findViewById(R.id.sharesend_photo_midlayout);
			RelativeLayout rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.sharesend_photo_rightlayout);

			ImageView leftIV = (ImageView) convertView
					.findViewById(R.id.sharesend_photo_leftimg);
			ImageView midIV = (ImageView) convertView
					.findViewById(R.id.sharesend_photo_midimg);
			ImageView rightIV = (ImageView) convertView
					.findViewById(R.id.sharesend_photo_rightimg);

			ImageButton leftBtn = (ImageButton) convertView
					.findViewById(R.id.sharesend_photo_leftdelectbtn);
			ImageButton midBtn = (ImageButton) convertView
					.findViewById(R.id.sharesend_photo_middeletebtn);
			ImageButton rightBtn = (ImageButton) convertView
					.findViewById(R.id.sharesend_photo_rightdeletebtn);

			// Row p shows list indices 3p, 3p+1 and 3p+2. For example, row 1 of 5 pictures shows
			// indices 3 and 4 and hides the right cell.
			int picNumber = picList.size();

			// 左
			if (position * 3 < picNumber) {

				leftLayout.setVisibility(View.VISIBLE);

				String leftImageURL = HttpHelper.HEAD_URL
						+ picList.get(position * 3);

				// Displays the remote image with a placeholder while it loads.
				imgLoader.displayImage(leftImageURL, leftIV,
						R.drawable.default_loading_pic);

				System.currentTimeMillis();

				// Each getView call starts a new download into the cache directory under
				// SHARE_IMG_SAVENAME; success points shareImagePath at that file, and an error
				// clears it.
				FileManager.getInstance().downLoadFile(
					ShareSendActivity.this,
					leftImageURL, MyConstant.CACHE_PHOTO_PATH,SHARE_IMG_SAVENAME,
					new FileManager.downloadListener() {

						public void downloading() {

						}

						public void downloadSuccess() {

							Log.d(TAG, "downloadSuccess ");

							shareImagePath = MyConstant.CACHE_PHOTO_PATH
									+ "/" + SHARE_IMG_SAVENAME;
						}

						public void downloadErr() {

							shareImagePath = null;
						}
					});

				leftBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Clearing the path first means no image is attached until another
						// download succeeds; notifyDataSetChanged then redraws the grid, which
						// starts downloads again.
						shareImagePath = null;
						picList.remove(position * 3);
						photoAdapter.notifyDataSetChanged();
					}
				});

			} else {
				leftLayout.setVisibility(View.INVISIBLE);
			}

			// 中
			if (position * 3 + 1 < picNumber) {

				midLayout.setVisibility(View.VISIBLE);

				final String midImageURL = HttpHelper.HEAD_URL
						+ picList.get(position * 3 + 1);

				imgLoader.displayImage(midImageURL, midIV,
						R.drawable.default_loading_pic);

				// The middle picture is saved under its full URL as the file name, and a
				// successful download points shareImagePath there.
				FileManager.getInstance().downLoadFile(
					ShareSendActivity.this,
					midImageURL, MyConstant.CACHE_PHOTO_PATH,midImageURL,
					new FileManager.downloadListener() {

						public void downloading() {
							Log.d(TAG, "downloading ");

						}

						public void downloadSuccess() {
							Log.d(TAG, "downloadSuccess "+midImageURL);

							shareImagePath = MyConstant.CACHE_PHOTO_PATH
									+ "/" + midImageURL;
						}

						public void downloadErr() {
							Log.d(TAG, "downloadErr ");

						}
					});

				midBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Log.d(TAG, "midBtn: " + position * 3 + 1);
						// Removing an index shifts every later picture one cell to the left before
						// the redraw.
						picList.remove(position * 3 + 1);
						photoAdapter.notifyDataSetChanged();
					}
				});

			} else {
				midLayout.setVisibility(View.INVISIBLE);
			}

			// 右
			if (position * 3 + 2 < picNumber) {

				rightLayout.setVisibility(View.VISIBLE);

				final String rightImageURL = HttpHelper.HEAD_URL
						+ picList.get(position * 3 + 2);

				imgLoader.displayImage(rightImageURL, rightIV,
						R.drawable.default_loading_pic);

				// The right picture is also saved under its URL as the file name, like the middle
				// one.
				FileManager.getInstance().downLoadFile(
					ShareSendActivity.this,
					rightImageURL,MyConstant.CACHE_PHOTO_PATH,rightImageURL,
					new FileManager.downloadListener() {

						public void downloading() {

						}

						public void downloadSuccess() {
							Log.d(TAG, "downloadSuccess "+rightImageURL);

							shareImagePath = MyConstant.CACHE_PHOTO_PATH
									+ "/" + rightImageURL;
						}

						public void downloadErr() {

						}
					});

				rightBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Log.d(TAG, "rightBtn: " + position * 3 + 2);
						picList.remove(position * 3 + 2);
						photoAdapter.notifyDataSetChanged();
					}
				});

			} else {
				rightLayout.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * 将token发送至服务器进行处理
	 * 
	 * @param which
	 */
	private void sendWeiboToService(int which) {

		// Starts from the commit URL with the current user appended URI-encoded; each case then
		// adds the platform's stored authorization fields.
		String sendMsgURL = HttpHelper.COMMINT_WEIBOMESSAGE_URL
				+ Uri.encode(ShareprefenceUtil.getUser(this));
		switch (which) {
		case SINA_FLAG:
			int sinaWeiboType = WeiboFlag.WEIBOTYPE_SINA;
			String sinaToken = sinaWeibo.getDb().getToken();
			String sinaTokenSecret = sinaWeibo.getDb().getTokenSecret();
			String sinaWeiboID = sinaWeibo.getDb().getWeiboId();
			String sinaWeiboName = sinaWeibo.getDb().getWeiboNname();
			long sinaExIn = sinaWeibo.getDb().getExpiresIn();
			long sinaExTime = sinaWeibo.getDb().getExpiresTime();
			int sinaVersion = sinaWeibo.getDb().getWeiboVersion();

			// The result has the form base + "&weiboType=2&binding=1&token=…&expiresIn=…". The
			// string fields are encoded; the numeric ones are appended as they are.
			sendMsgURL = sendMsgURL + "&weiboType=" + sinaWeiboType
					+ "&binding=1" + "&token=" + Uri.encode(sinaToken) + "&tokenSecret="
					+ Uri.encode(sinaTokenSecret) + "&weiboId=" + Uri.encode(sinaWeiboID)
					+ "&weiboNname=" + Uri.encode(sinaWeiboName) + "&expiresIn=" + sinaExIn
					+ "&expiresTime=" + sinaExTime + "&weiboVersion="
					+ sinaVersion;

			break;

		case TENCENT_FLAG:
			int qqWeiboType = WeiboFlag.WEIBOTYPE_QQ;
			String qqToken = qqWeibo.getDb().getToken();
			String qqTokenSecret = qqWeibo.getDb().getTokenSecret();
			String qqWeiboID = qqWeibo.getDb().getWeiboId();
			String qqWeiboName = qqWeibo.getDb().getWeiboNname();
			long qqExIn = qqWeibo.getDb().getExpiresIn();
			long qqExTime = qqWeibo.getDb().getExpiresTime();
			int qqVersion = qqWeibo.getDb().getWeiboVersion();

			sendMsgURL = sendMsgURL + "&weiboType=" + qqWeiboType
					+ "&binding=1" + "&token=" + Uri.encode(qqToken) + "&tokenSecret="
					+ Uri.encode(qqTokenSecret) + "&weiboId=" + Uri.encode(qqWeiboID) + "&weiboNname="
					+ Uri.encode(qqWeiboName) + "&expiresIn=" + qqExIn + "&expiresTime="
					+ qqExTime + "&weiboVersion=" + qqVersion;

			break;

		case RENREN_FLAG:
			int renrenWeiboType = WeiboFlag.WEIBOTYPE_RENREN;
			String renrenToken = renrenWeibo.getDb().getToken();
			String renrenTokenSecret = renrenWeibo.getDb().getTokenSecret();
			String renrenWeiboID = renrenWeibo.getDb().getWeiboId();
			String renrenWeiboName = renrenWeibo.getDb().getWeiboNname();
			long renrenExIn = renrenWeibo.getDb().getExpiresIn();
			long renrenExTime = renrenWeibo.getDb().getExpiresTime();
			int renrenVersion = renrenWeibo.getDb().getWeiboVersion();

			// The Renren token is converted by Utility before being encoded, unlike the other two
			// platforms.
			renrenToken = Utility.renrenTokenToService(renrenToken);

			sendMsgURL = sendMsgURL + "&weiboType=" + renrenWeiboType
					+ "&binding=1" + "&token=" + Uri.encode(renrenToken) + "&tokenSecret="
					+ Uri.encode(renrenTokenSecret) + "&weiboId=" + Uri.encode(renrenWeiboID)
					+ "&weiboNname=" + Uri.encode(renrenWeiboName) + "&expiresIn="
					+ renrenExIn + "&expiresTime=" + renrenExTime
					+ "&weiboVersion=" + renrenVersion;

			break;
		}

		// A `which` outside the three flags sends only the base URL with the user.
		issLogic.commitWeiboMessage(sendMsgURL, which, mHandler);

	}
	
	@Override
	protected void initLogic() {
		super.initLogic();
		// onCreate calls issLogic.getWeiboMessage right after findView, so issLogic must be set
		// here before that point.
		issLogic = (IShareSendLogic) LogicBuilder.getInstance(ShareSendActivity.this).getLogicByInterface(IShareSendLogic.class);
	}

	/**
	 * Tracks one platform's outcome within a single send: its display name, whether the share
	 * succeeded, and whether a result has arrived.
	 */
	private class WeiboFlag {

		/**
		 * 新浪微博
		 */
		private static final String NAME_SINA = "新浪微博";
		
		/**
		 * 腾讯微博
		 */
		private static final String NAME_QQ = "腾讯微博";
		
		/**
		 * 人人网
		 */
		private static final String NAME_RENREN = "人人网";

		/**
		 * 分享标识：true：分享成功，false：分享失败
		 */
		private boolean shareFlag;

		/**
		 * 微博名称
		 */
		private String name;

		/**
		 * 判断此微博是否分享结束
		 */
		private boolean isOver;

		public boolean isOver() {
			return isOver;
		}

		public void setOver(boolean isOver) {
			this.isOver = isOver;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isShareFlag() {
			return shareFlag;
		}

		public void setShareFlag(boolean shareFlag) {
			this.shareFlag = shareFlag;
		}

		/**
		 * 微博类型 1：人人网； 2：新浪微博；0：腾讯微博
		 */
		private static final int WEIBOTYPE_SINA = 2;
		
		/**
		 * These type codes are sent as weiboType to the server and do not match the SINA_FLAG,
		 * TENCENT_FLAG and RENREN_FLAG constants.
		 */
		private static final int WEIBOTYPE_QQ = 0;
		
		private static final int WEIBOTYPE_RENREN = 1;

	}

}
