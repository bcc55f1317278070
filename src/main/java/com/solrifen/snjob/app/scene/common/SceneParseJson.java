/*
 * Turns server response strings for the scene screens into results. Every parser except
 * deleteMyphoto goes through getDataJson. That method reads the top-level "jsonp" object, returns
 * its "data" object only when "code" is 1, and otherwise passes "msg" to the caller's
 * SceneParseErrListener. Each parser maps a null data object or a JSONException to its own
 * fallback: null, false, -1 or two false flags.
 */
package com.solrifen.snjob.app.scene.common;

import com.solrifen.snjob.app.scene.domain.SceneCameraImgEntity;
import com.solrifen.snjob.app.scene.domain.SceneCameraImgObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 解析json结果集
 * @Program : snjob
 */
public class SceneParseJson {

	/**
	 * Missing fields fall back through optInt and optString to 0 and an empty string, so a sparse
	 * item still yields an entity rather than an error.
	 */
	public static SceneCameraImgObj parseCameraimg(String result,SceneParseErrListener errListener) {
		 SceneCameraImgObj sciObj = null;
		try {
			JSONObject dataJson = getDataJson(result,errListener);
			if(dataJson!=null) {
				sciObj = new SceneCameraImgObj();
				int currPage = dataJson.optInt("currPage");
				sciObj.setCurrPage(currPage);
				int nextPage = dataJson.optInt("nextPage");
				sciObj.setNextPage(nextPage);
				int total = dataJson.optInt("total");
				sciObj.setTotal(total);
				JSONArray retrunListJson = dataJson.optJSONArray("resultList");
				// Without a resultList the paging values are still returned, but setImgList is not
				// called.
				if(retrunListJson==null)
					return sciObj;
				List<SceneCameraImgEntity> sciList = new ArrayList<SceneCameraImgEntity>();
				int iLen = retrunListJson.length();
				for(int i=0;i<iLen;i++) {
					// getJSONObject throws when an entry is not an object; the catch below then
					// drops the whole result, including entries already parsed.
					JSONObject returnObj = retrunListJson.getJSONObject(i);
					SceneCameraImgEntity sciEntity = new SceneCameraImgEntity();
					sciEntity.setCampusCode(returnObj.optString("campusCode"));
					sciEntity.setCampusName(returnObj.optString("campusName"));
					sciEntity.setId(returnObj.optString("id"));
					sciEntity.setIdUser(returnObj.optString("idUser"));
					sciEntity.setName(returnObj.optString("name"));
					sciEntity.setNameUser(returnObj.optString("nameUser"));
					sciEntity.setReport(returnObj.optString("report"));
					sciEntity.setThumbUrl(returnObj.optString("thumbUrl"));
					sciEntity.setTimeCreate(returnObj.optString("timeCreate"));
					sciEntity.setTypeCode(returnObj.optString("typeCode"));
					sciEntity.setTypeName(returnObj.optString("typeName"));
					sciEntity.setUrl(returnObj.optString("url"));
					sciEntity.setUserPhoto(returnObj.optString("userPhoto"));
					sciEntity.setX(returnObj.optString("x"));
					sciEntity.setY(returnObj.optString("y"));
					sciEntity.setZan(returnObj.optString("zan"));
					sciEntity.setHeight(returnObj.optInt("height"));
					sciEntity.setWidth(returnObj.optInt("width"));
					sciList.add(sciEntity);
				}
				sciObj.setImgList(sciList);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only this parser reports a parse failure to the listener, and it sends a fixed
			// message instead of the server's msg.
			sciObj = null;
			errListener.parseErr("服务器异常");
		}
		return sciObj;
	}
	/**
	 * Success means only that a data object came back; its content is not read, and a malformed
	 * string returns false with no listener call.
	 */
	public static boolean jubao(String result,SceneParseErrListener errListener) {
		boolean isSuc = false;
		try {
			JSONObject dataJson = getDataJson(result,errListener);
			if(dataJson!=null) {
				isSuc = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuc;
	}
	public static int zan(String result,SceneParseErrListener errListener) {
		// -1 marks failure; a data object lacking count yields 0 through optInt, so 0 still means
		// success.
		int count = -1;
		try {
			JSONObject dataJson = getDataJson(result,errListener);
			if(dataJson!=null) {
				count = dataJson.optInt("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}
	/**
	 * Checks the envelope inline instead of calling getDataJson, so code 1 counts as success even
	 * when no data object is present.
	 */
	public static boolean deleteMyphoto(String result,SceneParseErrListener errListener) {
		boolean isSuc = false;
		try {
			JSONObject jsonpObj = new JSONObject(result);
			JSONObject jsoupJsonObj = jsonpObj.optJSONObject("jsonp");
			if(jsoupJsonObj==null)
				return isSuc;
			
			int code = jsoupJsonObj.optInt("code");
			if(code==1) {
				isSuc = true;
			} else {
				String msg = jsoupJsonObj.optString("msg");
				errListener.parseErr(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuc;
	}
	/**
	 * @Discription : 判断当前图片是否能举报或点赞
	 * @param result
	 * @param errListener
	 * @return
	 */
	public static boolean[] isCanJuabo(String result,SceneParseErrListener errListener) {
		// Both flags start false and stay false on any failure; index 0 holds report and index 1
		// holds zan.
		boolean[] arrBoo = new boolean[2];
		
		try {
			JSONObject dataJson = getDataJson(result,errListener);
			if(dataJson==null)
				return arrBoo;
			arrBoo[0] = dataJson.optBoolean("report");
			arrBoo[1] = dataJson.optBoolean("zan");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrBoo;
	}
	public static JSONObject getDataJson(String result,SceneParseErrListener errListener) throws JSONException {
		JSONObject returnObj = null;
		// Only this parse can throw JSONException, and it propagates to the caller. For
		// {"jsonp":{"code":1,"data":{"count":3}}} the data object is returned; for
		// {"jsonp":{"code":0,"msg":"m"}} parseErr receives "m" and null is returned.
		JSONObject jsonpObj = new JSONObject(result);
		JSONObject jsoupJsonObj = jsonpObj.optJSONObject("jsonp");
		// A missing jsonp, and code 1 without data, both return null with no listener call, so a
		// null result does not always mean an error was reported.
		if(jsoupJsonObj==null)
			return returnObj;
		
		int code = jsoupJsonObj.optInt("code");
		if(code==1) {
			returnObj = jsoupJsonObj.optJSONObject("data");
		} else {
			String msg = jsoupJsonObj.optString("msg");
			errListener.parseErr(msg);
		}
		return returnObj;
	}
	/**
	 * @Description : 解析出错回调接口
	 * @Program : snjob
	 */
	public interface SceneParseErrListener {
		public void parseErr(String errMsg);
	}
}
