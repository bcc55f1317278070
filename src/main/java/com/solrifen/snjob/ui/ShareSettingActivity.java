/*
 * Lets the user bind or unbind the app's account on three social platforms through the ShareSDK
 * AbstractWeibo API, and reports each change to the server. onCreate asks the share-setting logic
 * for platform data. When that reply arrives in handleStateMessage, it starts the SDK, fetches the
 * three platform objects and only then wires the buttons. A click either authorizes through the
 * SDK or, after a confirmation, unbinds; both paths end in sendWeiboToService, which builds a
 * query URL and hands it to the logic together with mHandler. Replies on mHandler toast the
 * outcome and redraw the row through setIconAndBtn.
 */
package com.solrifen.snjob.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.logic.logic.LogicBuilder;
import com.solrifen.snjob.logic.logic.itf.IShareSettingLogic;
import com.solrifen.snjob.util.ShareprefenceUtil;
import com.solrifen.snjob.util.Utility;

import java.util.HashMap;

public class ShareSettingActivity extends BasicActivity {
	
	
	private static final String TAG = "ShareSettingActivity";
	/**
	 * Platform handles are assigned only in handleStateMessage on GET_SHARE_SUC and stay null
	 * until then, which is why the buttons are wired only after that reply.
	 */
	private AbstractWeibo sinaWeibo;
	private AbstractWeibo qqWeibo;
	private AbstractWeibo renrenWeibo;
	
	private ImageView sinaIV;
	private ImageView qqIV;
	private ImageView renrenIV;
	
	private Button sinaBtn;
	private Button qqBtn;
	private Button renrenBtn;
	
	private IShareSettingLogic issLogic;
	

	/**
	 * Button label shown while a platform is bound, that is, the action that undoes the binding;
	 * STR_UNBINDING labels an unbound row.
	 */
	private static final String STR_BINDING = "解除绑定";
	private static final String STR_UNBINDING = "绑定";
	/**
	 * Platform flags travel as arg2 of mHandler messages and as which in setIconAndBtn and
	 * sendWeiboToService; for any other value, setIconAndBtn and the handler's account removal do
	 * nothing.
	 */
	private static final int SINA_FLAG = 101;
	private static final int TENCENT_FLAG = 102;
	private static final int RENREN_FLAG = 103;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.share_setting);
        findView();
        
        // handleStateMessage closes this dialog on any reply; issLogic must already be assigned by
        // initLogic at this point.
        showLoadingDialog("正在获取分享数据...");
        issLogic.getWeiboMessage();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions are swallowed so onDestroy always completes; initSDK runs only on
		// GET_SHARE_SUC, so the SDK may never have been started.
		try {
			AbstractWeibo.stopSDK(this);
		} catch (Exception e) {
			
		}
	}
	
	
    /**
     * Created on the main thread without a Looper argument, so it is bound to the main looper and
     * the UI work below runs there, whether the message came from the logic's commit reply or from
     * an SDK onError callback. arg1 carries the binding label (1 bind, 0 unbind) and arg2 the
     * platform flag.
     */
    private Handler mHandler = new Handler() {
    	
    	public void handleMessage(Message msg) {

    		super.handleMessage(msg);
    		
    		// Closes the unbind progress dialog; the bind path opens no dialog before committing.
    		closeLoadingDialog();
    		
    		switch (msg.what) {
				// 提交绑定信息成功
				case FusionMessageType.ShareSettingMsgType.VALID_SHARE_SUC: {
					int bindingLabel = msg.arg1;
					if (bindingLabel == 1) {
						Toast.makeText(ShareSettingActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
						setIconAndBtn(msg.arg2, true);
					} else if (bindingLabel == 0) {
						Toast.makeText(ShareSettingActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
						// The server accepted the unbind, so the local SDK authorization is
						// removed as well before the row is greyed; for example, arg1=0 and
						// arg2=102 clear qqWeibo and reset the Tencent row.
						if (msg.arg2 == SINA_FLAG) {
							sinaWeibo.removeAccount();
						} else if (msg.arg2 == RENREN_FLAG) {
							renrenWeibo.removeAccount();
						} else if (msg.arg2 == TENCENT_FLAG) {
							qqWeibo.removeAccount();
						}

						setIconAndBtn(msg.arg2, false);
					}
					break;
				}
				// 提交绑定信息失败
				case FusionMessageType.ShareSettingMsgType.VALID_SHARE_FAIL: {
					// A bind failure comes either from the server or from the SDK's onError. The
					// new local authorization is dropped, and the row keeps its unbound look,
					// which was never changed. A failed unbind (arg1 0) keeps the account, so the
					// row stays bound.
					if (msg.arg1 == 1) {
						if (msg.arg2 == SINA_FLAG) {
							sinaWeibo.removeAccount();
						} else if (msg.arg2 == RENREN_FLAG) {
							renrenWeibo.removeAccount();
						} else if (msg.arg2 == TENCENT_FLAG) {
							qqWeibo.removeAccount();
						}
						Toast.makeText(ShareSettingActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					}
					else if(msg.arg1 == 0){
						Toast.makeText(ShareSettingActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
    	}
    };


	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		
		closeLoadingDialog();
		
		switch (msg.what) {
		// 获取微博信息成功
		case FusionMessageType.ShareSettingMsgType.GET_SHARE_SUC:
			
			// initSDK must come before getWeibo. initView runs only after the three handles exist,
			// because its listeners and its isValid calls dereference them. On GET_SHARE_FAIL the
			// buttons are never wired.
			AbstractWeibo.initSDK(this);
			sinaWeibo = AbstractWeibo.getWeibo(this,
					"SinaWeibo");
			qqWeibo = AbstractWeibo.getWeibo(this,
					"TencentWeibo");
			renrenWeibo = AbstractWeibo.getWeibo(ShareSettingActivity.this,
					"Renren");
			initView();
			break;
			
		// 获取微博信息失败
		case FusionMessageType.ShareSettingMsgType.GET_SHARE_FAIL:
			Toast.makeText(this, "微博信息获取失败", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	
	private void findView() {

		initTitle(getString(R.string.share_titlename));

		sinaIV = (ImageView) findViewById(R.id.share_sinaicon);
		qqIV = (ImageView) findViewById(R.id.share_qqicon);
		renrenIV = (ImageView) findViewById(R.id.share_renrenicon);

		sinaBtn = (Button) findViewById(R.id.share_sinabtn);
		qqBtn = (Button) findViewById(R.id.share_qqbtn);
		renrenBtn = (Button) findViewById(R.id.share_renrenbtn);

	}
	
	private void initView() {

		sinaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareTosina();
			}
		});

		qqBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToTencent();
			}
		});

		renrenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToRenRen();
			}
		});

		// The initial look of each row comes from the SDK's stored authorization.
		setIconAndBtn(SINA_FLAG, sinaWeibo.isValid());
		setIconAndBtn(TENCENT_FLAG, qqWeibo.isValid());
		setIconAndBtn(RENREN_FLAG, renrenWeibo.isValid());

	}
	
	/**
	 * which selects the row by platform flag. isOauth true shows the coloured icon, the unbind
	 * label and btn1; false shows the grey icon, the bind label and btn3. Unknown flags change
	 * nothing.
	 */
	private void setIconAndBtn(int which, boolean isOauth) {

		switch (which) {
		case SINA_FLAG:
			if (isOauth) {
				sinaIV.setBackgroundResource(R.drawable.bt_sina_bangding);
				sinaBtn.setText(STR_BINDING);
				sinaBtn.setBackgroundResource(R.drawable.btn1);
			} else {
				sinaIV.setBackgroundResource(R.drawable.bt_sina_gray);
				sinaBtn.setText(STR_UNBINDING);
				sinaBtn.setBackgroundResource(R.drawable.btn3);
			}
			break;
		case TENCENT_FLAG:
			if (isOauth) {
				qqIV.setBackgroundResource(R.drawable.bt_qq_bangding);
				qqBtn.setText(STR_BINDING);
				qqBtn.setBackgroundResource(R.drawable.btn1);
			} else {
				qqIV.setBackgroundResource(R.drawable.bt_qq_gray);
				qqBtn.setText(STR_UNBINDING);
				qqBtn.setBackgroundResource(R.drawable.btn3);
			}
			break;
		case RENREN_FLAG:
			
			if (isOauth) {
				renrenIV
						.setBackgroundResource(R.drawable.bt_renren_bangding);
				renrenBtn.setText(STR_BINDING);
				renrenBtn.setBackgroundResource(R.drawable.btn1);
			} else {
				renrenIV.setBackgroundResource(R.drawable.bt_renren_gray);
				renrenBtn.setText(STR_UNBINDING);
				renrenBtn.setBackgroundResource(R.drawable.btn3);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles the Sina binding. A valid local authorization leads to a confirmation dialog and an
	 * unbind request (label 0); otherwise the SDK authorizes, and onComplete sends a bind request
	 * (label 1). shareToTencent and shareToRenRen follow the same pattern with their own flag.
	 */
	private void shareTosina() {

		if (sinaWeibo.isValid()) {
			String dialogContent = "确定取消对新浪微博的绑定吗？";
			showCustomDialog("提示", dialogContent, new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {
						
						closeCustomDialog();
						
						showLoadingDialog("正在解除对新浪微博的绑定...");
						sendWeiboToService(SINA_FLAG, 0);
					}
				});
		} else {

			// The listener is set before authorize so the SDK result reaches it; onCancel does
			// nothing, leaving the row unchanged and no dialog open.
			sinaWeibo
					.setWeiboActionListener(new WeiboActionListener() {

						@Override
						public void onComplete(AbstractWeibo arg0, int arg1,
								HashMap<String, Object> arg2) {
							// Sends the new token to the server without a progress dialog; the
							// reply arrives on mHandler.
							sendWeiboToService(SINA_FLAG, 1);
						}

						@Override
						public void onError(AbstractWeibo arg0, int arg1,
								Throwable arg2) {
							
							Log.e(TAG, "onError -->" + "arg1: " + arg1);
							// Builds the same message a failed server bind produces, so mHandler
							// takes one path for both kinds of failure.
							Message msg = new Message();
							msg.what = FusionMessageType.ShareSettingMsgType.VALID_SHARE_FAIL;
							msg.arg1 = 1;
							msg.arg2 = SINA_FLAG;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onCancel(AbstractWeibo arg0, int arg1) {
						}
					});

			sinaWeibo.authorize();
		}
	}
	
	private void shareToTencent() {
		
		if (qqWeibo.isValid()) {
			String dialogContent = "确定取消对腾讯微博的绑定吗？";
			showCustomDialog("提示", dialogContent, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							closeCustomDialog();
							
							showLoadingDialog("正在解除对腾讯微博的绑定...");
							sendWeiboToService(TENCENT_FLAG, 0);
						}
					});
		} else {

			qqWeibo.setWeiboActionListener(new WeiboActionListener() {

				@Override
				public void onComplete(AbstractWeibo arg0, int arg1,
						HashMap<String, Object> arg2) {
					sendWeiboToService(TENCENT_FLAG, 1);
				}

				@Override
				public void onError(AbstractWeibo arg0, int arg1, Throwable arg2) {
					
					Log.e(TAG, "onError -->" + "arg1: " + arg1);
					Message msg = new Message();
					msg.what = FusionMessageType.ShareSettingMsgType.VALID_SHARE_FAIL;
					msg.arg1 = 1;
					msg.arg2 = TENCENT_FLAG;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel(AbstractWeibo arg0, int arg1) {
				}
			});
			
			qqWeibo.authorize();
		}
	}
	
	private void shareToRenRen() {
		
		if (renrenWeibo.isValid()) {

			String dialogContent = "确定取消对人人网的绑定吗？";
			showCustomDialog("提示", dialogContent, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							closeCustomDialog();
							
							showLoadingDialog("正在解除对人人网的绑定...");
							sendWeiboToService(RENREN_FLAG, 0);
						}
					});
			
		} else {

			renrenWeibo
					.setWeiboActionListener(new WeiboActionListener() {

						@Override
						public void onComplete(AbstractWeibo arg0, int arg1,
								HashMap<String, Object> arg2) {
							
							sendWeiboToService(RENREN_FLAG, 1);
						}

						@Override
						public void onError(AbstractWeibo arg0, int arg1,
								Throwable arg2) {
							Log.e(TAG, "onError -->" + "arg1: " + arg1);
							Message msg = new Message();
							msg.what = FusionMessageType.ShareSettingMsgType.VALID_SHARE_FAIL;
							msg.arg1 = 1;
							msg.arg2 = RENREN_FLAG;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onCancel(AbstractWeibo arg0, int arg1) {
						}
					});
			
			renrenWeibo.authorize();
		}
	}
	
	/**
	 * Builds a URL from the base commit URL plus the URL-encoded stored user, then appends fields
	 * read from the platform's local SDK store. Strings are encoded with Uri.encode and numbers
	 * are appended as they are. For which=101 and bingdingLabel=0, the query continues with
	 * &weiboType=2&binding=0&token=... An unknown flag leaves only the user part, but the request
	 * is still committed.
	 */
	private void sendWeiboToService(int which, int bingdingLabel) {
		
		String sendMsgURL = HttpHelper.COMMINT_WEIBOMESSAGE_URL + Uri.encode(ShareprefenceUtil.getUser(this));
		
		switch(which) {
		case SINA_FLAG:
			
			// Server-side platform codes are Sina 2, Renren 1 and Tencent 0, distinct from the
			// local flags 101 to 103.
			int sinaWeiboType = 2;
			String sinaToken = sinaWeibo.getDb().getToken();
			String sinaTokenSecret = sinaWeibo.getDb().getTokenSecret();
			String sinaWeiboID = sinaWeibo.getDb().getWeiboId();
			String sinaWeiboName = sinaWeibo.getDb().getWeiboNname();
			long sinaExIn = sinaWeibo.getDb().getExpiresIn();
			long sinaExTime = sinaWeibo.getDb().getExpiresTime();
			int sinaVersion = sinaWeibo.getDb().getWeiboVersion();
			
			sendMsgURL = 
					new StringBuilder(sendMsgURL)
					.append("&weiboType=").append(sinaWeiboType)
					.append("&binding=").append(bingdingLabel)
					.append("&token=").append(Uri.encode(sinaToken))
					.append("&tokenSecret=").append(Uri.encode(sinaTokenSecret))
					.append("&weiboId=").append(Uri.encode(sinaWeiboID))
					.append("&weiboNname=").append(Uri.encode(sinaWeiboName))
					.append("&expiresIn=").append(sinaExIn)
					.append("&expiresTime=").append(sinaExTime)
					.append("&weiboVersion=").append(sinaVersion)
					.toString();
			break;
			
		case RENREN_FLAG:
			
			int renrenWeiboType = 1;
			String renrenToken = renrenWeibo.getDb().getToken();
			String renrenTokenSecret = renrenWeibo.getDb().getTokenSecret();
			String renrenWeiboID = renrenWeibo.getDb().getWeiboId();
			String renrenWeiboName = renrenWeibo.getDb().getWeiboNname();
			long renrenExIn = renrenWeibo.getDb().getExpiresIn();
			long renrenExTime = renrenWeibo.getDb().getExpiresTime();
			int renrenVersion = renrenWeibo.getDb().getWeiboVersion();
			
			// Only the Renren token is converted by Utility.renrenTokenToService before being
			// encoded.
			renrenToken = Utility.renrenTokenToService(renrenToken);
			
			sendMsgURL = 
					new StringBuilder(sendMsgURL)
					.append("&weiboType=").append(renrenWeiboType)
					.append("&binding=").append(bingdingLabel)
					.append("&token=").append(Uri.encode(renrenToken))
					.append("&tokenSecret=").append(Uri.encode(renrenTokenSecret))
					.append("&weiboId=").append(Uri.encode(renrenWeiboID))
					.append("&weiboNname=").append(Uri.encode(renrenWeiboName))
					.append("&expiresIn=").append(renrenExIn)
					.append("&expiresTime=").append(renrenExTime)
					.append("&weiboVersion=").append(renrenVersion)
					.toString();
			
			break;
		case TENCENT_FLAG:
			
			int qqWeiboType = 0;
			String qqToken = qqWeibo.getDb().getToken();
			String qqTokenSecret = qqWeibo.getDb().getTokenSecret();
			String qqWeiboID = qqWeibo.getDb().getWeiboId();
			String qqWeiboName = qqWeibo.getDb().getWeiboNname();
			long qqExIn = qqWeibo.getDb().getExpiresIn();
			long qqExTime = qqWeibo.getDb().getExpiresTime();
			int qqVersion = qqWeibo.getDb().getWeiboVersion();
			
			sendMsgURL = 
					new StringBuilder(sendMsgURL)
					.append("&weiboType=").append(qqWeiboType)
					.append("&binding=").append(bingdingLabel)
					.append("&token=").append(Uri.encode(qqToken))
					.append("&tokenSecret=").append(Uri.encode(qqTokenSecret))
					.append("&weiboId=").append(Uri.encode(qqWeiboID))
					.append("&weiboNname=").append(Uri.encode(qqWeiboName))
					.append("&expiresIn=").append(qqExIn)
					.append("&expiresTime=").append(qqExTime)
					.append("&weiboVersion=").append(qqVersion)
					.toString();
			break;

		default:
			break;
		}
        
        // which and bingdingLabel are passed along because mHandler reads them back from arg2 and
        // arg1 to pick the row and the toast.
        issLogic.commitWeiboMessage(sendMsgURL, which, bingdingLabel, mHandler);
	}
	
	
	@Override
	protected void initLogic() {
		super.initLogic();
		
		// onCreate calls issLogic, so this lookup must have run before then.
		issLogic = (IShareSettingLogic) LogicBuilder.getInstance(this)
				.getLogicByInterface(IShareSettingLogic.class);
	}
}
