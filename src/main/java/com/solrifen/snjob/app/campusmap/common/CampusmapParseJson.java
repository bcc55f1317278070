/*
 * Turns the server's campus map JSON responses into the module's entity objects. Each public
 * parser first calls getDataJson, which unwraps the "jsonp" envelope, checks its code and returns
 * the "data" object, or reports a message to the listener and returns null. The parser then copies
 * fields with optString, so absent keys become empty strings and never throw. Building records of
 * every kind go through the shared setBuildingEntity. On a failed read each parser returns null.
 * The first three parsers also send the generic message to the listener, while the search, detail
 * and route parsers only log the error.
 */
package com.solrifen.snjob.app.campusmap.common;

import android.util.Log;

import com.solrifen.snjob.app.campusmap.domain.CampusmapDetailImgEntity;
import com.solrifen.snjob.app.campusmap.domain.CampusmapEntity;
import com.solrifen.snjob.app.campusmap.domain.CampusmapEntity_mapcenter;
import com.solrifen.snjob.app.campusmap.domain.CampusmapEntity_school;
import com.solrifen.snjob.app.campusmap.domain.CampusmapSchoolBulidEntity;
import com.solrifen.snjob.app.campusmap.domain.CampusmapSchoolBulidEntity_Buliding;
import com.solrifen.snjob.app.campusmap.domain.CampusmapSchoolareaEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园地图模块数据解析工具 -- CampusmapParseJson
 */
public class CampusmapParseJson {

	/**
	 * Log tag for the errors logged by the search, detail and route parsers and by both envelope
	 * readers.
	 */
	private static final String TAG = "CampusmapParseJson";

	/**
	 * Generic message sent to the listener when a response cannot be read. A non-1 envelope code
	 * sends the server's own "msg" instead.
	 */
	private static final String PARSEJSON_ERR_STR = "服务器异常";

	/**
	 * Key of the outer envelope object that holds "code", "msg" and "data".
	 */
	private static final String JSONP_LABEL = "jsonp";

	private static final String DATA_LABEL = "data";

	/**
	 * Callback through which parsers report failures. It is called synchronously, before the
	 * parser returns null, with either the server's "msg" text or the generic message.
	 */
	public interface CampusmapParseJsonListener {
		void parseJsonErr(String errMsg);
	}

	/**
	 * 校园地图
	 * 
	 * @param json
	 * @param parseJsonListener
	 * @return
	 */
	public static CampusmapEntity parseCampusmap(String json, CampusmapParseJsonListener parseJsonListener) {

		// Stays null when getDataJson fails; by then the listener has already been told why.
		CampusmapEntity cmEntity = null;

		JSONObject dataJson = getDataJson(json, parseJsonListener);
		if (dataJson != null) {
			// 学校坐标
			try {
				// Created before any field is read, so a "data" object with neither "mapCenter"
				// nor "schools" yields an empty entity rather than null.
				cmEntity = new CampusmapEntity();
				JSONObject mapCenterJson = dataJson.optJSONObject("mapCenter");
				if (mapCenterJson != null) {
					CampusmapEntity_mapcenter mapCenterEntity = new CampusmapEntity_mapcenter();
					mapCenterEntity.setLevel(mapCenterJson.optString("level"));
					JSONObject centerPointJson = mapCenterJson.optJSONObject("centerPoint");
					if (centerPointJson != null) {
						mapCenterEntity.setDesciption(centerPointJson.optString("desciption"));
						mapCenterEntity.setImage(centerPointJson.optString("image"));
						mapCenterEntity.setMapLevel(centerPointJson.optString("mapLevel"));
						mapCenterEntity.setName(centerPointJson.optString("name"));
						// Coordinates are stored as the raw strings from "baidux"/"baiduy"; no
						// numeric conversion happens here.
						mapCenterEntity.setX(centerPointJson.optString("baidux"));
						mapCenterEntity.setY(centerPointJson.optString("baiduy"));
					}

					cmEntity.setMapCenterEntity(mapCenterEntity);
				}

				JSONArray schoolJson = dataJson.optJSONArray("schools");

				if (schoolJson != null) {

					ArrayList<CampusmapEntity_school> schoolList = new ArrayList<CampusmapEntity_school>();

					int iLen = schoolJson.length();
					for (int i = 0; i < iLen; i++) {
						// getJSONObject throws JSONException if an element is not an object, e.g.
						// "schools": [{...}, 5]. That discards the whole result and no partial
						// list is returned.
						JSONObject schoolObj = schoolJson.getJSONObject(i);
						CampusmapEntity_school schoolEntity = new CampusmapEntity_school();
						schoolEntity.setId(schoolObj.optString("id"));
						schoolEntity.setIndtroduction(schoolObj.optString("indtroduction"));
						schoolEntity.setName(schoolObj.optString("name"));
						schoolEntity.setPhoto(schoolObj.optString("photo"));
						schoolEntity.setX(schoolObj.optString("baidux"));
						schoolEntity.setY(schoolObj.optString("baiduy"));

						schoolList.add(schoolEntity);
					}

					cmEntity.setSchoolList(schoolList);

				}

			} catch (JSONException e) {
				// Drops the partly filled entity so callers see null together with the listener
				// message, never half-parsed data.
				cmEntity = null;
				parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
				e.printStackTrace();
			}
		}

		return cmEntity;

	}

	/**
	 * 校园区域
	 * 
	 * @param json
	 * @param parseJsonListener
	 * @return
	 */
	public static CampusmapSchoolareaEntity parseSchoolArea(String json, CampusmapParseJsonListener parseJsonListener) {

		CampusmapSchoolareaEntity csaEntity = null;

		JSONObject dataJson = getDataJson(json, parseJsonListener);
		if (dataJson != null) {
			// 学校坐标
			try {
				// The same mapCenter keys as parseCampusmap, but flattened onto the area entity's
				// own center fields instead of a separate center object.
				csaEntity = new CampusmapSchoolareaEntity();
				JSONObject mapCenterJson = dataJson.optJSONObject("mapCenter");
				if (mapCenterJson != null) {
					csaEntity.setCenterLevel(mapCenterJson.optString("level"));
					JSONObject centerPointJson = mapCenterJson.optJSONObject("centerPoint");
					if (centerPointJson != null) {
						csaEntity.setCenterDesciption(centerPointJson.optString("desciption"));
						csaEntity.setCenterImage(centerPointJson.optString("image"));
						csaEntity.setCenterMapLevel(centerPointJson.optString("mapLevel"));
						csaEntity.setCenterName(centerPointJson.optString("name"));
						csaEntity.setCenterX(centerPointJson.optString("baidux"));
						csaEntity.setCenterY(centerPointJson.optString("baiduy"));
					}
				}

				// Both action strings are copied as-is, and become "" when the key is missing.
				csaEntity.setBuildListAction(dataJson.optString("buildListAction"));
				csaEntity.setSearchAction(dataJson.optString("searchAction"));
				JSONArray buildlistArray = dataJson.optJSONArray("buildList");

				if (buildlistArray != null) {

					ArrayList<CampusmapSchoolBulidEntity> buildList = new ArrayList<CampusmapSchoolBulidEntity>();

					int iLen = buildlistArray.length();
					for (int i = 0; i < iLen; i++) {
						JSONObject buildObj = buildlistArray.getJSONObject(i);
						CampusmapSchoolBulidEntity bulidEntity = new CampusmapSchoolBulidEntity();
						bulidEntity.setId(buildObj.optString("id"));
						bulidEntity.setName(buildObj.optString("name"));

						// A group without "buildingList" is still added to the result, but its
						// building list is never set.
						JSONArray bulidingArray = buildObj.optJSONArray("buildingList");

						if (bulidingArray != null) {

							ArrayList<CampusmapSchoolBulidEntity_Buliding> buildingList = new ArrayList<CampusmapSchoolBulidEntity_Buliding>();

							int jLen = bulidingArray.length();
							for (int j = 0; j < jLen; j++) {

								CampusmapSchoolBulidEntity_Buliding bulidingEntity = new CampusmapSchoolBulidEntity_Buliding();

								JSONObject buildingObj = bulidingArray.getJSONObject(j);

								/** 设置字段 */
								setBuildingEntity(bulidingEntity, buildingObj);

								buildingList.add(bulidingEntity);

							}

							bulidEntity.setBuildingList(buildingList);

						}

						buildList.add(bulidEntity);
					}

					csaEntity.setBulidList(buildList);

				}

			} catch (Exception e) {
				csaEntity = null;
				parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
				e.printStackTrace();
			}
		}

		return csaEntity;

	}

	/**
	 * 校园定位列表
	 * @param json
	 * @param parseJsonListener
	 * @return
	 */
	public static CampusmapSchoolareaEntity parseSchoolLoccat(String json, CampusmapParseJsonListener parseJsonListener) {
		// Reads exactly the same keys into the same entity type as parseSchoolArea, so the two
		// produce identical results for the same response.
		CampusmapSchoolareaEntity csaEntity = null;

		JSONObject dataJson = getDataJson(json, parseJsonListener);
		if (dataJson != null) {
			// 学校坐标
			try {
				csaEntity = new CampusmapSchoolareaEntity();
				JSONObject mapCenterJson = dataJson.optJSONObject("mapCenter");
				if (mapCenterJson != null) {
					csaEntity.setCenterLevel(mapCenterJson.optString("level"));
					JSONObject centerPointJson = mapCenterJson.optJSONObject("centerPoint");
					if (centerPointJson != null) {
						csaEntity.setCenterDesciption(centerPointJson.optString("desciption"));
						csaEntity.setCenterImage(centerPointJson.optString("image"));
						csaEntity.setCenterMapLevel(centerPointJson.optString("mapLevel"));
						csaEntity.setCenterName(centerPointJson.optString("name"));
						csaEntity.setCenterX(centerPointJson.optString("baidux"));
						csaEntity.setCenterY(centerPointJson.optString("baiduy"));
					}
				}

				csaEntity.setBuildListAction(dataJson.optString("buildListAction"));
				csaEntity.setSearchAction(dataJson.optString("searchAction"));
				JSONArray buildlistArray = dataJson.optJSONArray("buildList");

				if (buildlistArray != null) {

					ArrayList<CampusmapSchoolBulidEntity> buildList = new ArrayList<CampusmapSchoolBulidEntity>();

					int iLen = buildlistArray.length();
					for (int i = 0; i < iLen; i++) {
						JSONObject buildObj = buildlistArray.getJSONObject(i);
						CampusmapSchoolBulidEntity bulidEntity = new CampusmapSchoolBulidEntity();
						bulidEntity.setId(buildObj.optString("id"));
						bulidEntity.setName(buildObj.optString("name"));

						JSONArray bulidingArray = buildObj.optJSONArray("buildingList");

						if (bulidingArray != null) {

							ArrayList<CampusmapSchoolBulidEntity_Buliding> buildingList = new ArrayList<CampusmapSchoolBulidEntity_Buliding>();

							int jLen = bulidingArray.length();
							for (int j = 0; j < jLen; j++) {

								CampusmapSchoolBulidEntity_Buliding bulidingEntity = new CampusmapSchoolBulidEntity_Buliding();

								JSONObject buildingObj = bulidingArray.getJSONObject(j);

								/** 设置字段 */
								setBuildingEntity(bulidingEntity, buildingObj);

								buildingList.add(bulidingEntity);

							}

							bulidEntity.setBuildingList(buildingList);

						}

						buildList.add(bulidEntity);
					}

					csaEntity.setBulidList(buildList);

				}

			} catch (Exception e) {
				csaEntity = null;
				parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
				e.printStackTrace();
			}
		}

		return csaEntity;
	}
	
	/**
	 * 校园区域搜索
	 * 
	 * @param json
	 * @param parseJsonListener
	 * @return
	 */
	public static ArrayList<CampusmapSchoolBulidEntity_Buliding> parseSchoolAreaSearch(String json, CampusmapParseJsonListener parseJsonListener) {

		ArrayList<CampusmapSchoolBulidEntity_Buliding> bulidingList = null;

		JSONObject dataJson = getDataJson(json, parseJsonListener);

		if (dataJson != null) {

			// Created before the try, so a valid envelope whose data has no "buildings" array
			// returns an empty list, not null.
			bulidingList = new ArrayList<CampusmapSchoolBulidEntity_Buliding>();

			try {
				JSONArray buildingsArray = dataJson.optJSONArray("buildings");
				if (buildingsArray != null) {

					int iLen = buildingsArray.length();

					for (int i = 0; i < iLen; i++) {
						CampusmapSchoolBulidEntity_Buliding bulidingEntity = new CampusmapSchoolBulidEntity_Buliding();

						JSONObject buildingObj = buildingsArray.getJSONObject(i);

						/** 设置字段 */
						setBuildingEntity(bulidingEntity, buildingObj);

						bulidingList.add(bulidingEntity);

					}

				}
			} catch (Exception e) {
				// Unlike the first three parsers, a failure here is only logged. The listener is
				// called only for envelope failures inside getDataJson.
				bulidingList = null;
				Log.e(TAG, "parseSchoolAreaSearch e---> " + e.getMessage());
			}

		}

		return bulidingList;

	}

	/**
	 * 校园区域详情
	 * 
	 * @param json
	 * @param parseJsonListener
	 * @return
	 */
	public static CampusmapSchoolBulidEntity_Buliding parseSchoolAreaDetail(String json, CampusmapParseJsonListener parseJsonListener) {

		CampusmapSchoolBulidEntity_Buliding bulidingEntity = null;

		JSONObject dataJson = getDataJson(json, parseJsonListener);

		if (dataJson != null) {

			try {
				// A missing or non-object "build" returns null without any listener call, because
				// the envelope itself was valid.
				JSONObject buildingObj = dataJson.optJSONObject("build");
				if (buildingObj != null) {

					bulidingEntity = new CampusmapSchoolBulidEntity_Buliding();

					/** 设置字段 */
					setBuildingEntity(bulidingEntity, buildingObj);

				}
			} catch (Exception e) {
				bulidingEntity = null;
				Log.e(TAG, "parseSchoolAreaDetail e----> " + e.getMessage());
			}

		}

		return bulidingEntity;

	}

	/**
	 * 路径规划
	 * 
	 * @param json
	 * @param parseJsonListener
	 * @return
	 */
	public static ArrayList<CampusmapSchoolBulidEntity_Buliding> parseJsRoutemap(String json, CampusmapParseJsonListener parseJsonListener) {

		// Flattens every group's buildings into one list in group order, dropping the group id and
		// name. For example, buildList [{buildingList:[a,b]},{buildingList:[c]}] gives [a,b,c].
		ArrayList<CampusmapSchoolBulidEntity_Buliding> buildingList = null;

		JSONObject dataJson = getDataJson(json, parseJsonListener);
		if (dataJson != null) {
			try {
				JSONArray buildlistArray = dataJson.optJSONArray("buildList");

				if (buildlistArray != null) {

					// Created only when "buildList" exists, so an absent key returns null here,
					// whereas the search parser returns an empty list in that case.
					buildingList = new ArrayList<CampusmapSchoolBulidEntity_Buliding>();

					int iLen = buildlistArray.length();
					for (int i = 0; i < iLen; i++) {
						JSONObject buildObj = buildlistArray.getJSONObject(i);
						JSONArray bulidingArray = buildObj.optJSONArray("buildingList");
						if (bulidingArray != null) {

							int jLen = bulidingArray.length();
							for (int j = 0; j < jLen; j++) {

								CampusmapSchoolBulidEntity_Buliding bulidingEntity = new CampusmapSchoolBulidEntity_Buliding();

								JSONObject buildingObj = bulidingArray.getJSONObject(j);

								/** 设置字段 */
								setBuildingEntity(bulidingEntity, buildingObj);

								buildingList.add(bulidingEntity);

							}

						}

					}
				}
			} catch (Exception e) {
				// Any element that is not an object discards the whole flattened list rather than
				// returning the buildings read so far.
				buildingList = null;
				Log.e(TAG, "parseSchoolAreaDetail e----> " + e.getMessage());
			}

		}

		return buildingList;

	}

	/** 校园区域解析 获取 CampusmapSchoolBulidEntity_Buliding */
	private static void setBuildingEntity(CampusmapSchoolBulidEntity_Buliding bulidingEntity, JSONObject buildingObj) throws Exception {

		// Every scalar is read with optString, so the only throwing calls are the getJSONObject
		// reads of "imageList" elements.
		bulidingEntity.setAddress(buildingObj.optString("address"));
		bulidingEntity.setCampus(buildingObj.optString("campus"));
		bulidingEntity.setDemo(buildingObj.optString("demo"));
		bulidingEntity.setId(buildingObj.optString("id"));
		bulidingEntity.setIdCampus(buildingObj.optString("idCampus"));

		// When "imageList" is absent, setImageList is not called and the entity keeps whatever
		// image list it already had.
		JSONArray imgListArray = buildingObj.optJSONArray("imageList");

		if (imgListArray != null) {

			ArrayList<CampusmapDetailImgEntity> imgList = new ArrayList<CampusmapDetailImgEntity>();

			int kLen = imgListArray.length();
			for (int k = 0; k < kLen; k++) {

				JSONObject imgObj = imgListArray.getJSONObject(k);

				CampusmapDetailImgEntity imgEntity = new CampusmapDetailImgEntity();
				// Width and height stay strings as delivered; callers must parse them if they need
				// numbers.
				imgEntity.setHeight(imgObj.optString("height"));
				imgEntity.setIdFile(imgObj.optString("idFile"));

				imgEntity.setPath(imgObj.optString("path"));
				imgEntity.setWidth(imgObj.optString("width"));

				imgList.add(imgEntity);

			}

			bulidingEntity.setImageList(imgList);
		}

		bulidingEntity.setImageURL(buildingObj.optString("imageURL"));
		bulidingEntity.setInitImage(buildingObj.optString("initImage"));
		bulidingEntity.setIntroduction(buildingObj.optString("introduction"));

		bulidingEntity.setName(buildingObj.optString("name"));
		bulidingEntity.setPhone(buildingObj.optString("phone"));
		bulidingEntity.setRadius(buildingObj.optString("radius"));

		bulidingEntity.setType(buildingObj.optString("type"));
		bulidingEntity.setTypeName(buildingObj.optString("typeName"));
		// Coordinates come from the "baidux"/"baiduy" keys, the same keys the school and center
		// readers use.
		bulidingEntity.setX(buildingObj.optString("baidux"));
		bulidingEntity.setY(buildingObj.optString("baiduy"));

		bulidingEntity.setZoom(buildingObj.optString("zoom"));
	}

	/** 解析最外层 code、msg、以及读取data对象 */
	private static JSONObject getDataJson(String json, CampusmapParseJsonListener parseJsonListener) {

		// Returns the "data" object only when the "jsonp" envelope has code 1, and null otherwise.
		// A non-1 code passes the server's "msg" to the listener, and a missing envelope passes
		// the generic message, as does text that fails to parse.
		JSONObject dataJson = null;

		try {
			// Throws JSONException when the text is not a JSON object. That lands in the catch
			// below, which sends the generic message and returns null.
			JSONObject jsoupObj = new JSONObject(json).optJSONObject(JSONP_LABEL);
			if (jsoupObj != null) {

				dataJson = jsoupObj.optJSONObject(DATA_LABEL);
				// A missing or non-numeric code reads as 0 and is treated as failure. With code 1
				// but no "data" object, null is returned without any listener call, and callers
				// then return null silently. For example, {"jsonp":{"code":0,"msg":"x"}} sends "x"
				// to the listener and returns null.
				if (jsoupObj.optInt("code") == 1) {
					dataJson = jsoupObj.optJSONObject(DATA_LABEL);
				} else {
					dataJson = null;
					// The listener receives "" when the failed envelope carries no "msg".
					String errMsg = jsoupObj.optString("msg");
					parseJsonListener.parseJsonErr(errMsg);
				}
			} else {
				parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
				Log.e(TAG, "getDataJson jsoupObj == null !! ");
			}
		} catch (JSONException e) {
			parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson JSONException--> " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson Exception--> " + e.getMessage());
			e.printStackTrace();
		}

		return dataJson;

	}

	/** 解析最外层 code、msg、以及读取data数组 */
	private static JSONArray getDataArray(String json, CampusmapParseJsonListener parseJsonListener) {

		// The same envelope rules as getDataJson, but "data" is read as an array.
		JSONArray dataJson = null;

		// The same parse-and-unwrap step as getDataJson. A non-object text or a missing envelope
		// takes the same error paths.
		try {
			JSONObject jsoupObj = new JSONObject(json).optJSONObject(JSONP_LABEL);
			if (jsoupObj != null) {

				if (jsoupObj.optInt("code") == 1) {
					// If "data" is an object rather than an array, optJSONArray gives null and no
					// listener call is made, even though the code was 1.
					dataJson = jsoupObj.optJSONArray(DATA_LABEL);
				} else {
					dataJson = null;
					String errMsg = jsoupObj.optString("msg");
					parseJsonListener.parseJsonErr(errMsg);
				}
			} else {
				parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
				Log.e(TAG, "getDataJson jsoupObj == null !! ");
			}
		} catch (JSONException e) {
			dataJson = null;
			parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson JSONException--> " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			dataJson = null;
			parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson Exception--> " + e.getMessage());
			e.printStackTrace();
		}

		return dataJson;

	}
}
