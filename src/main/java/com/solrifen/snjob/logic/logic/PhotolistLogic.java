/*
 * Requests the photo list and sends PHOTOLIST with the imgSRC strings taken from
 * jsonp.data.photoList, or with null when the request or the parsing fails. Callers tell a failure
 * from an empty list by null versus an empty ArrayList.
 */
package com.solrifen.snjob.logic.logic;

import android.content.Context;
import android.util.Log;

import com.solrifen.snjob.common.FusionMessageType;
import com.solrifen.snjob.component.http.HttpHelper;
import com.solrifen.snjob.component.http.HttpTask;
import com.solrifen.snjob.component.http.IHttpResponseListener;
import com.solrifen.snjob.component.http.RequestObject;
import com.solrifen.snjob.framework.logic.BaseLogic;
import com.solrifen.snjob.logic.logic.itf.IPhotolistLogic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 照片列表Logic实现类
 */
public class PhotolistLogic extends BaseLogic implements IPhotolistLogic {

	private static final String TAG = "PhotolistLogic";
	private Context mContext;

	public PhotolistLogic(Context context) {
		mContext = context;
	}

	/**
	 * 获取照片列表：发送照片地址(相对HEAD_URL)的列表，失败时为null
	 */
	@Override
	public void getPhotolist() {
		RequestObject requestObj = new RequestObject(mContext, HttpHelper.PHOTOLIST_URL, null);
		new HttpTask().start(requestObj, 4194305, HttpTask.REQUEST_TYPE_GET, new IHttpResponseListener() {
			@Override
			public void onError(String errStr) {
				// A transport error sends the same message type as success, with null as the list.
				sendMessage(FusionMessageType.PhotolistMsgType.PHOTOLIST, null);
			}

			@Override
			public void doHttpResponse(String json) {
				ArrayList<String> photoList = null;
				try {
					JSONArray array = new JSONObject(json).getJSONObject("jsonp").getJSONObject("data")
							.getJSONArray("photoList");
					// The list is created only after the array is found, so a missing photoList
					// leaves it null; an error partway through the loop keeps the paths already
					// added.
					photoList = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						photoList.add(array.getJSONObject(i).getString("imgSRC"));
					}
				} catch (Exception e) {
					Log.e(TAG, "getPhotolist e--> " + e.getMessage());
				}
				sendMessage(FusionMessageType.PhotolistMsgType.PHOTOLIST, photoList);
			}
		});
	}
}
