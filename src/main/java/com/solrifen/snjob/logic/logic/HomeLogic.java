/*
 * Drives the home screen's network work: the app list, push messages and the version check, each
 * as an HTTP GET. The app list path removes the market entry from the server list and records
 * whether it was there in MyConstant.hasMarket. It then keeps only the server apps whose code
 * matches an app stored by ApplistDBManager. Where a stored app's version differs from the
 * server's, both copies are flagged needUpdate and the stored one is written back. Push messages
 * are saved through MessageManage under the current user, then a broadcast tells the UI to
 * refresh.
 */
package com.solrifen.snjob.logic.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solrifen.snjob.R;
import com.solrifen.snjob.common.FusionCode;
import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.database.message.MessageManage;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.adapter.db.ApplistDBManager;
import com.solrifen.snjob.logic.json.ParseJson;
import com.solrifen.snjob.logic.logic.itf.IHomeLogic;
import com.solrifen.snjob.model.CheckVersionModel;
import com.solrifen.snjob.model.HomeAppEntity;
import com.solrifen.snjob.model.HomeEntity;
import com.solrifen.snjob.model.PushMessageEntity;
import com.solrifen.snjob.ui.SlashActivity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 首页Logic实现类
 */
public class HomeLogic extends BaseLogic implements IHomeLogic {

    private String TAG = "HomeLogic";
    private Context mContext;
    private NotificationManager notificationManager;

    public HomeLogic(Context context) {
        mContext = context;
		// The notification service is fetched once here and reused by setNotify.
		notificationManager =(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 根据用户获取应用列表
     */
    @Override
    public void getAppList() {
        String url = HttpHelper.HOME_URL;
        final RequestObject requestObj = new RequestObject(mContext, url, null);
        HttpTask task = new HttpTask();
        task.start(requestObj, FusionCode.REQUEST_HOME, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {

            @Override
            public void onError(String responseStr) {
                sendMessage(FusionMessageType.HOME_HTTP_ONERROR, responseStr);
            }

            @Override
            public void doHttpResponse(final String json) {
                Log.d(TAG, json);
                new Thread() {
                    @Override
                    public void run() {
                        // The parse error listener is empty, so a parse failure sends no error
                        // message of its own.
                        HomeEntity homeEntity = ParseJson.parseHomeJson(mContext,
                                json, new ParseJson.ParseJsonListener() {
                                    @Override
                                    public void parseJsonErr(String err) {
                                    }

                                });

                        // 判断应用市场是否在gridview中显示
                        ArrayList<HomeAppEntity> serviceAppList = homeEntity
                                .getAppList();
                        // checkMarket edits serviceAppList in place, so the market entry is
                        // already gone before the list is matched against the database.
                        checkMarket(serviceAppList);

                        
                        // 从数据库中获取
						ApplistDBManager dbManager = ApplistDBManager
								.getInstance(mContext);
						// 获取本地数据库的applist，和服务器端的applist匹配，以标识(needupdate)
						ArrayList<HomeAppEntity> dbApplist = dbManager
								.getAppList();
						// Built in stored-app order: for each stored app, the first server app
						// with the same code is appended, and server apps with no stored
						// counterpart are left out. Example: stored codes b, a and server codes a,
						// b, c give b, a.
						ArrayList<HomeAppEntity> returnApplist = new ArrayList<HomeAppEntity>();
						if (serviceAppList != null && dbApplist != null) {
						    for (int i = 0, iLen = dbApplist.size(); i < iLen; i++) {
                                HomeAppEntity dbApp = dbApplist.get(i);
                                String dbAppVersion = dbApp.getVersion();
                                String dbAppCode = dbApp.getCodeApp();
                                
                                for (int j = 0, jLen = serviceAppList.size(); j < jLen; j++) {
                                    HomeAppEntity serviceApp = serviceAppList.get(j);
                                    String serviceAppCode = serviceApp.getCodeApp();
                                    
                                    if(dbAppCode.equals(serviceAppCode)){
    									returnApplist.add(serviceAppList.get(j));
    									break;
                                    }
                                }
                                // The same returnApplist object is set on each pass, so after the
                                // loop homeEntity carries the whole filtered list. When either
                                // list is null, or the stored list is empty, the parsed list
                                // without the market entry is kept.
                                homeEntity
										.setAppList(returnApplist);
                                
                                    // Runs only when both stored fields are set. A code match with
                                    // a different version string sets needUpdate to 1 on the
                                    // server entity, the same object held in returnApplist, and on
                                    // the stored row. Example: stored 1.0 against server 1.1 flags
                                    // both, while equal strings flag nothing.
                                    if (dbAppVersion != null && dbAppCode != null)
									for (int j = 0, jLen = serviceAppList
											.size(); j < jLen; j++) {
										HomeAppEntity serviceApp = serviceAppList
												.get(j);
										String serviceAppCode = serviceApp
												.getCodeApp();
										String serviceVersion = serviceApp
												.getVersion();
                                        
                                        if (dbAppCode.equals(serviceAppCode)&&!dbAppVersion.equals(serviceVersion)) {
											// 版本号不同
											serviceApp.setNeedUpdate(1);
											dbApp.setNeedUpdate(1);
											dbManager.updateHomeApp(dbApp);
                                        }
									}
								}
                        }
                        sendMessage(FusionMessageType.HomeMsgType.HOME_SUC, homeEntity);
                    }
                }.start();
            }

        });

    }

    /**
     * 获取推送消息(参数：需要传时间戳)
     */
    @Override
    public void getPushMessage(String timeTag, String user, String deviceID) {
        // timeTag is appended to the push message URL as is.
        String url = HttpHelper.PUSH_MESSAGE_URL + timeTag;

        final RequestObject requestObj = new RequestObject(mContext, url, null);
        HttpTask task = new HttpTask();
        // onError is empty, so a failed push fetch sends no message and no broadcast.
        task.start(requestObj, FusionCode.REQUEST_PUSH_MESSAGE, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
            @Override
            public void doHttpResponse(final String json) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            List<PushMessageEntity> pushMessageList = ParseJson.getPushMessageList(
                                    json, new ParseJson.ParseJsonListener() {
                                        @Override
                                        public void parseJsonErr(String err) {
                                        }
                                    });

                            Log.d("PushMessage", "成功获取消息详细内容---> " + ((pushMessageList == null) ? " 0条" : pushMessageList.size() + "条"));

                            //消息写入本地存储并发广播更新UI
                            if (pushMessageList != null && pushMessageList.size() > 0) {
                            	// Reached only for a non-null, non-empty list. Messages are stored
                            	// under the user read from ShareprefenceUtil before the broadcast,
                            	// so the UI sees them once it refreshes.
                            	MessageManage msgManage = new MessageManage(mContext, ShareprefenceUtil.getUser(mContext));
                            	msgManage.saveMessage(pushMessageList);
                            	
                                //发送广播，以做界面消息更新
                                Intent intent = new Intent("com.solrifen.snjob.br.PUSHMESSAGE_BR_ACTION");
                                mContext.sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                        	// Any exception while parsing, saving or broadcasting is printed and
                        	// dropped.
                        	e.printStackTrace();
                        }
                    }
                }.start();
            }

            @Override
            public void onError(String arg0) {

            }

        });
    }
    
    /*
    * 显示下拉通知栏，点击跳转
    */
   private void setNotify( String messageBody, int msgid,Context con){
	   // Builds a notification that cancels itself when tapped and opens SlashActivity with
	   // msgidclear set to msgid. msgid is also the notification id, so a second call with the
	   // same msgid replaces the shown notification. Request code 0 with FLAG_UPDATE_CURRENT makes
	   // these PendingIntents share one slot whose extras follow the latest call.
	   Notification notification = new Notification();
       notification.icon = R.drawable.ic_launcher;//这个就是拉下来显示的小图标了
       notification.defaults = Notification.DEFAULT_ALL ;
       notification.flags |= Notification.FLAG_AUTO_CANCEL;
       notification.when= System.currentTimeMillis();
       notification.tickerText = messageBody;
       //点击跳转
       Intent intent = new Intent();
       intent.setClass(con, SlashActivity.class);

       intent.putExtra("msgidclear", msgid);
       // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing SlashActivity in its
       // task and brings that instance to the front.
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

       PendingIntent contentIntent = PendingIntent.getActivity(con, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
       notification.setLatestEventInfo(con, messageBody, "点击查看详细内容", contentIntent);

       notificationManager.notify(msgid, notification);
   }

    /**
     * 检查应用市场是否在gridview中显示
     */
    private void checkMarket(ArrayList<HomeAppEntity> serviceAppList) {
        // Reset first so a null list, or one without the market, leaves it false. Only the first
        // entry with app id PUBLIC_MARKET_APPID is removed, and the caller's list is changed in place.
        MyConstant.hasMarket = false;
        if (serviceAppList != null) {
            for (int i = 0, iLen = serviceAppList.size(); i < iLen; i++) {
                HomeAppEntity serviceApp = serviceAppList.get(i);
                if (HomeAppEntity.PUBLIC_MARKET_APPID.equals(serviceApp.getAppID())) {
                    // The break right after remove keeps the loop from reading past the shortened
                    // list with the old iLen.
                    serviceAppList.remove(i);
                    MyConstant.hasMarket = true;
                    break;
                }
            }
        }
    }

    /**
     * 检查是否需要更新
     */
    @Override
    public void getVersion(String versionName) {
        // versionName is appended to the URL as is.
        String url = HttpHelper.CHECK_VERSION_URL+versionName;
        final RequestObject requestObj = new RequestObject(mContext, url, null);
        HttpTask task = new HttpTask();
        // Transport errors are sent as SETTING_HTTP_ONERROR, and a result as HomeMsgType.VERSION.
        task.start(requestObj, FusionCode.REQUEST_CHECK_VERSION, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
            @Override
            public void onError(String responseStr) {
                sendMessage(FusionMessageType.SETTING_HTTP_ONERROR, responseStr);
            }

            @Override
            public void doHttpResponse(final String json) {
                // Parsing happens in the HTTP callback itself, not on a new thread. A
                // JSONException is only logged, so no message is sent for a malformed response.
                try {
                    CheckVersionModel checkVerionModel = ParseJson.getcheckVersionJson(json);
                    sendMessage(FusionMessageType.HomeMsgType.VERSION, checkVerionModel);

                } catch (JSONException e) {
                    Log.e(TAG,"getVersionData e--> "+e.getMessage());
                    e.printStackTrace();
                }
            }

        });

    }
    
    

}
