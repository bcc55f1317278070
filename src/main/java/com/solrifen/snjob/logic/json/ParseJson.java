/*
 * Turns server JSON responses into model objects, and for some responses writes the parsed rows
 * into local stores. Most responses share an envelope of the form {"jsonp": {"code", "msg",
 * "data"}}. getDataJson and getDataArray unwrap that envelope and return the data part only when
 * code is 1; otherwise they pass an error message to the caller's ParseJsonListener. Each public
 * parser then maps fields with optString, so an absent key becomes an empty string, or with
 * getString, where an absent key throws and aborts the rest of that parse. The contact, home and
 * social-login parsers also write to SharedPreferences, the contact and app-list database adapters
 * and the ShareSDK per-platform stores. Only getcheckVersionJson and getLogout read the envelope
 * themselves.
 */
package com.solrifen.snjob.logic.json;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.sharesdk.framework.AbstractWeibo;

import com.solrifen.snjob.app.contact.common.ContactFusionConfig;
import com.solrifen.snjob.app.contact.db.ContactDbAdapter;
import com.solrifen.snjob.app.contact.db.ContactDetailDbAdapter;
import com.solrifen.snjob.app.contact.db.ContactDpmDbAdapter;
import com.solrifen.snjob.app.contact.domain.ContactDepartmentModel;
import com.solrifen.snjob.app.contact.domain.ContactDetailModel;
import com.solrifen.snjob.app.contact.domain.ContactModel;
import com.solrifen.snjob.logic.adapter.db.ApplistDBManager;
import com.solrifen.snjob.model.AppEntity;
import com.solrifen.snjob.model.AppcatEntity;
import com.solrifen.snjob.model.AppmarketEntity;
import com.solrifen.snjob.model.CheckVersionModel;
import com.solrifen.snjob.model.HomeAppEntity;
import com.solrifen.snjob.model.HomeEntity;
import com.solrifen.snjob.model.LoginEntity;
import com.solrifen.snjob.model.PersionEntity;
import com.solrifen.snjob.model.PushMessageEntity;
import com.solrifen.snjob.model.RoleEntity;
import com.solrifen.snjob.model.SlashBgEntity;
import com.solrifen.snjob.model.UserEntity;
import com.solrifen.snjob.model.WallpaperEntity;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json的数据
 */
public class ParseJson {
	
	/**
	 * Status string returned by getContactListJson, getContactDpmListJson and
	 * getContactDpm2ListJson when the whole response was stored; any other return value from them
	 * is an error text.
	 */
	public static final String JSON_OK  = "ok";
	
	private static final String TAG = "ParseJson";
	//登陆系统需要的字段
	private static final String MSG_LABEL         = "msg";
	/**
	 * Keys of the nested contact data object, which getContactListJson persists into the company
	 * SharedPreferences.
	 */
	private static final String TOTAL_LABEL         = "total";
	private static final String COMPNAME_LABEL         = "compName";
	private static final String STATUS_LABEL      = "status";
	private static final String USER_LABEL        = "user";
	private static final String ADMINAPPIDS_LABEL = "adminAppIds";
	private static final String DISPLAYNAME_LABEL = "displayName";
	private static final String EMAIL_LABEL       = "email";
	private static final String IDDEPT_LABEL      = "idDept";
	private static final String IDDEPTTOP_LABEL   = "idDeptTop";
	private static final String MOBILENUM_LABEL   = "mobileNum";
	private static final String NAMEDEPTTOP_LABEL = "nameDeptTop";
	private static final String NICK_LABEL        = "nick";
	private static final String OFFICE_LABEL      = "office";
	private static final String PASSWORD_LABEL    = "passWord";
	private static final String PHOTO_LABEL       = "photo";
	private static final String POSITION_LABEL    = "position";
	private static final String QQ_LABEL          = "qq";
	private static final String USERCODE_LABEL    = "userCode";
	private static final String USERID_LABEL      = "userId";
	private static final String USERNAME_LABEL    = "userName";
	private static final String NAMEDEPT_LABEL    = "nameDept";
	private static final String USERTYPE_LABEL    = "userType";
	private static final String DESCRIPTION_LABEL = "description";
	private static final String IDROLE_LABEL      = "idRole";
	private static final String NAMEROLE_LABEL    = "nameRole";
	private static final String TIMEINPUT_LABEL   = "timeInput";
	private static final String TYPEROLE_LABEL    = "typeRole";
	
	 /**
	  * The same key names two levels: the data member of the jsonp envelope, and for contacts and
	  * version checks a second data object nested inside it (jsonp.data.data).
	  */
	 private static final String DATA_LABEL = "data";
	
	 
	
	 private static final String IMGSRC_LABEL = "imgSrc";
	 /**
	  * Generic error text given to the listener, or returned by the contact parsers, when the
	  * response is not valid JSON, has no jsonp object, or fails in a way that carries no server
	  * message.
	  */
	 private static final String PARSEJSON_ERR_STR = "服务器异常";
	 
	
	
	 /**
	  * 解析启动页背景
	  * @param jsonStr
	  * @param parsrListener
	  * @return
	  */
	 public static SlashBgEntity parseSlashBg(String jsonStr,ParseJsonListener parsrListener){
		
		 // A null result means getDataJson rejected the envelope and has already reported why
		 // through the listener.
		 JSONObject data = getDataJson(jsonStr, parsrListener);
		 SlashBgEntity result = null;
		 if(data != null){
			 result = new SlashBgEntity();
			 // The key here is the literal "imgSRC", which differs in case from IMGSRC_LABEL
			 // ("imgSrc"), so the two cannot be swapped.
			 result.setImgSRC(data.optString("imgSRC"));
			 result.setState(data.optString("state"));
			 result.setTime(data.optString("time"));
		 }
		 return result;
	 }
	

	/**
	 * 
	 * @param jsonStr
	 * @param parsrListener 返回请求异常及错误情况。
	 * @return
	 */
	public static LoginEntity parseLoginJson(String jsonStr,ParseJsonListener parsrListener){
		// The entity is built before parsing and is always returned non-null. When the envelope is
		// rejected it stays blank, so callers must rely on the listener or on the empty fields to
		// detect failure.
		LoginEntity entity = new LoginEntity();
		
		JSONObject data = getDataJson(jsonStr,parsrListener);
		
		if(data != null){
			// 用户状态表示
			entity.setStatus(data.optBoolean(STATUS_LABEL));
			//信息表示
			entity.setMsg(data.optString(MSG_LABEL));

			// User fields sit one level down, under data.user. When that object is absent, no
			// UserEntity is attached, while status and msg are still set.
			JSONObject userObj = data.optJSONObject(USER_LABEL);
			if(userObj != null){
				UserEntity userEntiy = new UserEntity();
				userEntiy.setAdminAppIds(userObj.optString(ADMINAPPIDS_LABEL));//用户管理员id权限
				userEntiy.setDisplayName(userObj.optString(DISPLAYNAME_LABEL));
				userEntiy.setEmail(userObj.optString(EMAIL_LABEL));
				userEntiy.setIdDept(userObj.optString(IDDEPT_LABEL));
				userEntiy.setIdDeptTop(userObj.optString(IDDEPTTOP_LABEL));
				userEntiy.setMobileNum(userObj.optString(MOBILENUM_LABEL));
				userEntiy.setNameDeptTop(userObj.optString(NAMEDEPTTOP_LABEL));
				userEntiy.setNick(userObj.optString(NICK_LABEL));
				userEntiy.setOffice(userObj.optString(OFFICE_LABEL));
				userEntiy.setPassWord(userObj.optString(PASSWORD_LABEL));
				userEntiy.setPhoto(userObj.optString(PHOTO_LABEL));
				userEntiy.setPosition(userObj.optString(POSITION_LABEL));
				userEntiy.setQq(userObj.optString(QQ_LABEL));
				userEntiy.setUserCode(userObj.optString(USERCODE_LABEL));
				userEntiy.setUserId(userObj.optString(USERID_LABEL));
				userEntiy.setUserName(userObj.optString(USERNAME_LABEL));
				userEntiy.setUserType(userObj.optString(USERTYPE_LABEL));
				
				// The role is nested under the user object (data.user.role) and is attached only
				// when present.
				JSONObject roleObj = userObj.optJSONObject("role");
				if(roleObj != null){
					RoleEntity roleEntity = new RoleEntity();
					roleEntity.setDescription(roleObj.optString(DESCRIPTION_LABEL));
					roleEntity.setIdRole(roleObj.optString(IDROLE_LABEL));
					roleEntity.setNameRole(roleObj.optString(NAMEROLE_LABEL));
					roleEntity.setTimeInput(roleObj.optString(TIMEINPUT_LABEL));
					roleEntity.setTypeRole(roleObj.optString(TYPEROLE_LABEL));
					userEntiy.setRoleEntity(roleEntity);
				}
				entity.setUserEntity(userEntiy);
			}
		}
		
		
		return entity;
	}
	
	/**
	 * 
	 * @param jsonStr
	 * @param parseJsonListener 返回请求异常及错误情况。
	 * @return
	 */
	public static HomeEntity parseHomeJson(Context context, String jsonStr,ParseJsonListener parseJsonListener){
		// Always returns a HomeEntity. A rejected envelope leaves it empty, and a JSON error
		// leaves whatever fields were set before the throw.
		HomeEntity homeEntity = new HomeEntity();
		
		JSONObject dataObj = getDataJson(jsonStr,parseJsonListener);
		try {
			if(dataObj != null){
				homeEntity.setName(dataObj.optString("name"));
				homeEntity.setPhoto(dataObj.optString("photo"));
				
				// getJSONArray throws when appList is absent or not an array. The catch below then
				// leaves name and photo set but no app list.
				JSONArray appListJSONObj = dataObj.getJSONArray("appList");
				if(appListJSONObj != null){
					ArrayList<HomeAppEntity> appListEntity = new ArrayList<HomeAppEntity>();
					HomeAppEntity homeAppEntity = null;
					int iLen = appListJSONObj.length();
					for(int i=0; i< iLen ; i++){
						homeAppEntity = new HomeAppEntity();
						JSONObject appListObj = appListJSONObj.getJSONObject(i);
						homeAppEntity.setAppType(appListObj.optString("appType"));
						homeAppEntity.setCodeApp(appListObj.optString("codeApp"));
						homeAppEntity.setDisplayName(appListObj.optString("displayName"));
						homeAppEntity.setImgSrc(appListObj.optString("imgSrc"));
						homeAppEntity.setName(appListObj.optString("name"));
						homeAppEntity.setURL(appListObj.optString("URL"));
						homeAppEntity.setVersion(appListObj.optString("version"));
						homeAppEntity.setZipPath(appListObj.optString("zipPath"));
						homeAppEntity.setLocalPath(appListObj.optString("localPath"));
						homeAppEntity.setAppID(appListObj.optString("idApp"));
						
						// The entity is added to the list before it is flagged. Because the list
						// holds the same object, the public flag set below also shows in the
						// returned list.
						appListEntity.add(homeAppEntity);
						// Only apps whose appType is "1" and whose id is not PUBLIC_MARKET_APPID
						// are marked public and written to the app-list database, once per parse.
						// For example, appType "1" with idApp "7" is stored, and appType "2" is
						// not.
						if("1".equals(homeAppEntity.getAppType()) && !HomeAppEntity.PUBLIC_MARKET_APPID.equals(homeAppEntity.getAppID())){
							homeAppEntity.setPublic(HomeAppEntity.PUBLIC_LABEL);
							ApplistDBManager.getInstance(context).insertHomeApp(homeAppEntity);
						}
						
					}
					homeEntity.setAppList(appListEntity);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseHomeJson e--> "+ e.getMessage());
			e.printStackTrace();
		}
		
		
		return homeEntity;
	}
	
	
	/**
	 * Field keys of the app market response. DISPLAYNAME_LABEL and DESCRIPTION_LABEL from the
	 * login section are reused there as well.
	 */
	private static final String APPCATID_LABEL        = "appCatId";
	private static final String CODEAPP_LABEL         = "codeApp";
	private static final String DESC_LABEL            = "desc";
	private static final String FILESIZE_LABEL        = "fileSize";
	private static final String IDAPP_LABEL           = "idApp";
	private static final String IMAGESRC_LABEL        = "imagesrc";
	private static final String NAMEAPP_LABEL         = "nameApp";
	private static final String ROLEAPPIDS_LABEL      = "roleAppIds";
	private static final String SERVICE_LABEL         = "service";
	private static final String STATE_LABEL           = "state";
	private static final String TYPEAPP_LABEL         = "typeApp";
	private static final String URL_LABEL             = "url";
	private static final String VERSION_LABEL         = "version";
	private static final String ZIPPATH_LABEL         = "zipPath";
	private static final String LOCALPATH_LABEL       = "localPath";
	private static final String IDAPPCAT_LABEL        = "idAppcat";
	private static final String NAMEAPPCAT_LABEL      = "nameAppcat";
	private static final String BASEIMAGESRC_LABEL    = "baseimagesrc";
	private static final String APPLIST_LABEL         = "appList";
	private static final String APPCATLIST_LABEL      = "appCatList";
	/**
	 * 应用平台
	 * @param jsonStr
	 * @return
	 */
	public static AppmarketEntity parseAppmarketJson(String jsonStr,ParseJsonListener parseJsonListener){
		
		// Always returns an AppmarketEntity. A rejected envelope leaves both lists unset.
		AppmarketEntity appMarketEntity = new AppmarketEntity();
		JSONObject dataObj = getDataJson(jsonStr, parseJsonListener);
		try {
			if(dataObj != null){
				// appList is read first with getJSONArray. If it is absent, the JSONException
				// skips the appCatList parse too, so the category list is only set when the app
				// list was read.
				JSONArray appListarray = dataObj.getJSONArray(APPLIST_LABEL); 
				if(appListarray != null){
					ArrayList<AppEntity> appList = new ArrayList<AppEntity>();
					int iLen = appListarray.length();
					for(int i = 0; i < iLen; i++){
						AppEntity appEntity = new AppEntity();
						JSONObject appListObj = appListarray.getJSONObject(i);
						appEntity.setAppCatId(appListObj.optString(APPCATID_LABEL));
						appEntity.setCodeApp(appListObj.optString(CODEAPP_LABEL));
						appEntity.setDesc(appListObj.optString(DESC_LABEL));
						appEntity.setDisplayName(appListObj.optString(DISPLAYNAME_LABEL));
						appEntity.setFileSize(appListObj.optString(FILESIZE_LABEL));
						appEntity.setIdApp(appListObj.optString(IDAPP_LABEL));
						appEntity.setImagesrc(appListObj.optString(IMAGESRC_LABEL));
						appEntity.setNameApp(appListObj.optString(NAMEAPP_LABEL));
						appEntity.setRoleAppIds(appListObj.optString(ROLEAPPIDS_LABEL));
						appEntity.setService(appListObj.optString(SERVICE_LABEL));
						// state is read as an int; a missing or non-numeric value gives 0.
						appEntity.setState(appListObj.optInt(STATE_LABEL));
						appEntity.setTypeApp(appListObj.optString(TYPEAPP_LABEL));
						appEntity.setUrl(appListObj.optString(URL_LABEL));
						appEntity.setVersion(appListObj.optString(VERSION_LABEL));
						appEntity.setZipPath(appListObj.optString(ZIPPATH_LABEL));
						appEntity.setLocalPath(appListObj.optString(LOCALPATH_LABEL));
						
						appList.add(appEntity);
					}
					appMarketEntity.setAppList(appList);
				}
				
				// Categories are read only after the app list succeeded. A bad element in either
				// array ends the whole parse.
				JSONArray appcatListarray = dataObj.getJSONArray(APPCATLIST_LABEL); 
				if(appcatListarray != null){
					ArrayList<AppcatEntity> appcatList = new ArrayList<AppcatEntity>();
					int iLen = appcatListarray.length();
					for(int i=0; i< iLen; i++){
						JSONObject appcatListObj = appcatListarray.getJSONObject(i);
						AppcatEntity appcatEntity = new AppcatEntity();
						
						appcatEntity.setBaseimagesrc(appcatListObj.optString(BASEIMAGESRC_LABEL));
						appcatEntity.setDescription(appcatListObj.optString(DESCRIPTION_LABEL));
						appcatEntity.setIdAppcat(appcatListObj.optString(IDAPPCAT_LABEL));
						appcatEntity.setImagesrc(appcatListObj.optString(IMAGESRC_LABEL));
						appcatEntity.setNameAppcat(appcatListObj.optString(NAMEAPPCAT_LABEL));
						
						appcatList.add(appcatEntity);
					}
					
					appMarketEntity.setAppcatList(appcatList);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseAppmarketJson e--> "+ e.getMessage());
			e.printStackTrace();
		}
		
		
		return appMarketEntity;
	}
	

	
	private static final String IMGLIST_LABEL = "imgList";
	private static final String IDFILE_LABEL = "idFile";
	
	private static final String SMALLIMGSRC_LABEL = "smallImgSRC";
	
	/**
	 * 转换
	 * @param jsonStr
	 * @param parseJsonListener
	 * @return
	 */
	public static ArrayList<WallpaperEntity> parseWallPaper(String jsonStr,ParseJsonListener parseJsonListener){
		// Returns null when the envelope is rejected, when imgList is absent or not an array, or
		// when any element fails. A non-null list therefore holds every element.
		ArrayList<WallpaperEntity> list = null;
		
		JSONObject data = getDataJson(jsonStr,parseJsonListener);
		if(data != null){
			try {
				JSONArray dataJson = data.optJSONArray(IMGLIST_LABEL);
				if(dataJson != null){
					list = new ArrayList<WallpaperEntity>();

					int len = dataJson.length();
					for(int i=0; i< len; i++){
						JSONObject wallpaperObj = dataJson.getJSONObject(i);
						WallpaperEntity entity = new WallpaperEntity();
						entity.setIdFile(wallpaperObj.optString(IDFILE_LABEL));
						entity.setImgSRC(wallpaperObj.optString("imgSRC"));
						// The wallpaper name comes from each item's "msg" key.
						entity.setName(wallpaperObj.optString("msg"));
						entity.setSmallImgSRC(wallpaperObj.optString(SMALLIMGSRC_LABEL));
						entity.setFromHttp(true);
						// Local file location derived from the id. For example, idFile "42" gives
						// SDCARD_WALLPAPER_PATH + "/42.png".
						entity.setPath(MyConstant.SDCARD_WALLPAPER_PATH + "/" + entity.getIdFile() + ".png");
						list.add(entity);
						
					}
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "parseWallPaper e--> "+ e.getMessage());
				// A partly filled list is discarded, so callers see either every wallpaper or
				// null.
				list = null;
			} 
		}
		return list;
	}

	
	/**
	 * EMAIL has the same value as EMAIL_LABEL. Both read the "email" key.
	 */
	private static final String EMAIL= "email";
	private static final String CUSTOMNAME = "customName";
	private static final String BIRTH = "birthText";

	/**
	 * Maps the data object straight onto a PersionEntity. The result is null when getDataJson
	 * rejected the envelope.
	 */
	public static PersionEntity parsePersionMessage (String jsonStr,ParseJsonListener listener){
		PersionEntity persionMessage = null;
		
		JSONObject dataObj = getDataJson(jsonStr, listener);
		if(dataObj != null){
			persionMessage = new PersionEntity();
			persionMessage.setEmail(dataObj.optString(EMAIL));
			persionMessage.setImgSrc(dataObj.optString(IMGSRC_LABEL));
			persionMessage.setMobile(dataObj.optString("mobile"));
			persionMessage.setOffice(dataObj.optString(OFFICE_LABEL));
			persionMessage.setCustomName(dataObj.optString(CUSTOMNAME));
			persionMessage.setBirth(dataObj.optString(BIRTH));
			persionMessage.setQq(dataObj.optString(QQ_LABEL));
		}
		return persionMessage;
	}

	
	

	/**
	 * 解析版本检查返回的json数据
	 * @return
	 */
	public static CheckVersionModel getcheckVersionJson(String jsonstr)
			throws JSONException {

		// Unlike the other parsers, this reads the envelope itself and does not check code.
		// Malformed JSON or a non-object jsonp.data throws JSONException to the caller instead of
		// reaching a listener.
		CheckVersionModel checkModel = new CheckVersionModel();
		JSONObject jsonobj = new JSONObject(jsonstr);
		// The has/isNull pair skips a jsonp key that is present but JSON null, which getJSONObject
		// would reject.
		if (jsonobj.has(JSONP_LABEL) && false == jsonobj.isNull(JSONP_LABEL)) {
			JSONObject jsoupobj = jsonobj.getJSONObject(JSONP_LABEL);
			if (jsoupobj.has(DATA_LABEL)) {
				JSONObject dataobj = jsoupobj.getJSONObject(DATA_LABEL);
				// Version details live in a second data object, jsonp.data.data. The message sits
				// beside it as jsonp.data.msg.
				if (dataobj.has(DATA_LABEL)) {
					JSONObject versionObj = dataobj.optJSONObject(DATA_LABEL);
					if (versionObj != null) {
						checkModel.setVersionNum(versionObj
								.optString("versionNum"));
						checkModel.setApkURL(versionObj
								.optString("updateAction"));
						checkModel.setStatus(versionObj.optString(STATUS_LABEL));
						checkModel.setDataMsg(versionObj.optString("message"));
					}
				}
				// msg is copied even when the nested data object is absent, so a response can
				// carry a message with no version fields.
				if (dataobj.has(MSG_LABEL)) {
					checkModel.setMsg(dataobj.optString(MSG_LABEL));
				}

			}
		}
		return checkModel;
	}
	
	
	
	/**
	 * 退出登录
	 * @param jsonStr
	 * @return
	 */
	public static boolean getLogout(String jsonStr,ParseJsonListener listener) {
		// Returns true only when jsonp.code reads as "1". Every other outcome returns false and
		// reports a message to the listener.
		boolean isSuc = false;
		try {
			JSONObject result = new JSONObject(jsonStr);
			if (result != null) {
				JSONObject dataobj = result.optJSONObject(JSONP_LABEL);
				// optString turns a numeric code 1 into "1", so the string comparison accepts both
				// forms. If jsonp is absent, dataobj is null and the NullPointerException falls to
				// the catch below.
				String code = dataobj.optString(LOGOUT_CODE);	// 退出登陆为1表示成功
				if("1".equals(code)){
					isSuc = true;
				}else{
					String status = dataobj.optString(LOGOUT_STATUS);
					String msg = dataobj.optString(LOGOUT_MSG);
					// On a non-success code, the server's msg, possibly empty, goes to the
					// listener.
					listener.parseJsonErr(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed input, or a missing jsonp object, reports the generic error text instead
			// of a server message.
			listener.parseJsonErr(PARSEJSON_ERR_STR);
		}
		return isSuc;
	}

	/**
	 * These constants are declared below the method that uses them. That is legal, because static
	 * fields are resolved inside method bodies.
	 */
	private static final String LOGOUT_CODE = "code";
    private static final String LOGOUT_STATUS = "status";
    private static final String LOGOUT_MSG = "msg";
	

	/**
	 * 获得推送的消息
	 * @param jsonStr
	 * @return
	 */
	private static final String TIMEPUSH_LABEL =  "timePush";
	private static final String IDPUSHMSG_LABEL =  "idPushmsg";
	private static final String CONTPUSHMSG_LABEL =  "contPushmsg";
	private static final String TITLE_LABEL = "title";
	private static final String PARAM_LABEL = "param";
	/**
	 * Reads jsonp.data as an array of push messages. It never returns null: a rejected envelope
	 * gives an empty list.
	 */
	public static List<PushMessageEntity> getPushMessageList(String jsonStr,ParseJsonListener parseJsonListener){
		List<PushMessageEntity> list = new ArrayList<PushMessageEntity>();
		// Array counterpart of getDataJson, needed because data here is a JSON array rather than
		// an object.
		JSONArray data = getDataArray(jsonStr, parseJsonListener);
		try {
			if(data!= null){
				int iLen = data.length();
				for(int i=0; i< iLen;i++){
					JSONObject msgLabelObj = data.getJSONObject(i);
					PushMessageEntity entity = new PushMessageEntity();
					// getString makes every listed key required. The first element missing one
					// throws, ends the loop and keeps only the elements parsed before it.
					entity.setContPushmsg(msgLabelObj.getString(CONTPUSHMSG_LABEL));
					entity.setIdApp(msgLabelObj.getString(IDAPP_LABEL));
					entity.setIdPushmsg(msgLabelObj.getString(IDPUSHMSG_LABEL));
					entity.setNameApp(msgLabelObj.getString(NAMEAPP_LABEL));
					entity.setParam(msgLabelObj.getString(PARAM_LABEL));
					entity.setTimePush(msgLabelObj.getString(TIMEPUSH_LABEL));
					entity.setTitle(msgLabelObj.getString(TITLE_LABEL));
					list.add(entity);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "getPushMessageList e--> " + e.getMessage());
			e.printStackTrace();
		}
		return list;
	}
	

	/**
	 * Keys of the department list inside the nested contact data object.
	 */
	private static final String CONTACT_DEPTS  = "depts";
	private static final String CODEDEPT_LABEL  = "codeDept";
	private static final String NAMEDEPT_LABEL_CT  = "nameDept";
	private static final String USERCOUNT_LABEL  = "userCount";
	/**
	 * 获得联系人的集合
	 * @param jsonStr
	 */
	public static String getContactListJson(Context context, String jsonStr,ParseJsonListener parseJsonListener){
		// Returns JSON_OK, PARSEJSON_ERR_STR when the envelope or the nested data object is
		// missing, or the exception message on any other failure.
		String returnStr = JSON_OK;
		try {
			JSONObject data = getDataJson(jsonStr, parseJsonListener);
			if(data != null){
				// Contact data is nested one more level: jsonp.data.data.
				JSONObject contactObj = data.optJSONObject(DATA_LABEL);
				if(contactObj != null){
					
					if(contactObj.has(TOTAL_LABEL)){
					// total and compName are each saved, only when present, under their own keys
					// in the company preferences. commit writes them synchronously.
					SharedPreferences compNameSP = context.getSharedPreferences(ContactFusionConfig.COMPANY_SP, Activity.MODE_PRIVATE);
					SharedPreferences.Editor compNamespEditor = compNameSP.edit();
					String totalStr = contactObj.getString(TOTAL_LABEL);
					compNamespEditor.putString(ContactFusionConfig.COMPANY_SP_NUMBER, totalStr);
					compNamespEditor.commit();
					}
					if(contactObj.has(COMPNAME_LABEL)){
					SharedPreferences compNameSP = context.getSharedPreferences(ContactFusionConfig.COMPANY_SP, Activity.MODE_PRIVATE);
					SharedPreferences.Editor compNamespEditor = compNameSP.edit();
					String compNameStr = contactObj.getString(COMPNAME_LABEL);
					compNamespEditor.putString(ContactFusionConfig.COMPANY_SP_NAME, compNameStr);
					compNamespEditor.commit();
					}
					
					
					// -1 is the "not yet stored" sentinel. typeSchool is saved only on the first
					// response that carries it, and later responses do not overwrite a stored
					// value.
					int typeschoolInt =  -1;
					
					SharedPreferences typeSchoolSP = context.getSharedPreferences(ContactFusionConfig.TYPESCHOOL_SP, Activity.MODE_PRIVATE);
					typeschoolInt = typeSchoolSP.getInt(ContactFusionConfig.TYPESCHOOL_SP_TYPE, -1);
					
					if(typeschoolInt == -1){
						if(contactObj.has("typeSchool")){
							SharedPreferences.Editor typeSchoolEditor = typeSchoolSP.edit();
							typeschoolInt = contactObj.getInt("typeSchool");
							typeSchoolEditor.putInt(ContactFusionConfig.TYPESCHOOL_SP_TYPE, typeschoolInt);
							typeSchoolEditor.commit();
						}
					}
					
					// The contact table is touched only when a depts array is present. A response
					// without it leaves earlier rows untouched by this method.
					if(contactObj.has(CONTACT_DEPTS)){
						JSONArray userDeptList = contactObj.getJSONArray(CONTACT_DEPTS);
						if(userDeptList != null){
							ContactDbAdapter virtualPhoneDBAdapter = ContactDbAdapter.getInstance(context);
							// The adapter's clear call runs before any insert. A failure partway
							// through the loop therefore leaves only the departments inserted so
							// far.
							virtualPhoneDBAdapter.clearContactIndexList();
							int iLen = userDeptList.length();
							for(int i=0; i< iLen; i++){
								ContactModel ctModel = new ContactModel();
								JSONObject  userDeptObj= userDeptList.getJSONObject(i);
								// Each field is set only when its key exists, so a department may
								// be stored with some fields never set.
								if(userDeptObj.has(CODEDEPT_LABEL)){
									ctModel.setCodeDept(userDeptObj.getString(CODEDEPT_LABEL));
								}
								if(userDeptObj.has(NAMEDEPT_LABEL_CT)){
									ctModel.setNameDept(userDeptObj.getString(NAMEDEPT_LABEL_CT));
								}
								if(userDeptObj.has(USERCOUNT_LABEL)){
									ctModel.setUserCount(userDeptObj.getString(USERCOUNT_LABEL));
								}
								virtualPhoneDBAdapter.insertContact(ctModel);
							}
						}
					}
				}else{
					// The envelope was accepted but the nested data object was absent or not an
					// object. This is reported only through the return value, not the listener.
					Log.e(TAG, "getContactListJson e--> contactObj ==null ");
					returnStr = PARSEJSON_ERR_STR;
				}
			}else{
				returnStr = PARSEJSON_ERR_STR;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "getContactListJson e--> " +e.getMessage());
			// The exception text is returned as the result, and it may be null for exceptions
			// without a message.
			returnStr = e.getMessage();
		}
		return returnStr;
	}
	
	
	/**
	 * Envelope status key. getDataJson and getDataArray accept the data only when this reads as 1.
	 */
	private static final String CODE_LABEL  = "code";
	
	/**
	 * Keys of department entries and their details. DPM_SEARCH, CONTACT_DEPTS and
	 * CONTACT_SEARCH_LABEL all name the same "depts" key.
	 */
	private static final String DPM_SEARCH = "depts";
	private static final String DPM_NAME = "nameDept";
	private static final String DPM_PARENT = "parentDept";
	private static final String DPM_TELL1 = "tel1";
	private static final String DPM_TELL2 = "tel2";
	private static final String DPM_EMAIL = "email";
	private static final String DPM_ADDRESS = "address";
	private static final String DPM_DES = "des";
	/**
	 * 获得联系人部门列表的集合
	 * @param jsonStr
	 */
	public static String getContactDpmListJson(Context context, String jsonStr ,String areaID,ParseJsonListener parseJsonListener){
		// Both adapters are obtained before parsing, because each department writes one department
		// row and one detail row.
		ContactDpmDbAdapter virtualPhoneDBAdapter = ContactDpmDbAdapter.getInstance(context);
		ContactDetailDbAdapter detailDbAdapter =ContactDetailDbAdapter.getInstance(context);
		
		String returnStr = JSON_OK;
		try {
			JSONObject data = getDataJson(jsonStr, parseJsonListener);
			if(data != null){
				JSONObject contactObj = data.optJSONObject(DATA_LABEL);
				if(contactObj != null){
					if(contactObj.has(DPM_SEARCH) && !contactObj.isNull(DPM_SEARCH)){
						JSONArray userDeptList = contactObj.getJSONArray(DPM_SEARCH);
						if(userDeptList != null){
	
							
							// Both tables are cleared only once a non-null depts array was found,
							// before the first insert.
							virtualPhoneDBAdapter.clearContactDpmList();
							detailDbAdapter.clearContactDpmList();
							int iLen = userDeptList.length();
							for(int i=0; i< iLen; i++){
								ContactDepartmentModel ctDpmModel = new ContactDepartmentModel();
								ContactDetailModel  ctDetailModle = null;
								JSONObject  userDeptObj= userDeptList.getJSONObject(i);
								ctDpmModel.setAreaID(areaID);
								if(userDeptObj.has(CODEDEPT_LABEL)){
									ctDpmModel.setCodeDept(userDeptObj.getString(CODEDEPT_LABEL));
								}
								if(userDeptObj.has(NAMEDEPT_LABEL_CT)){
									ctDpmModel.setNameDept(userDeptObj.getString(NAMEDEPT_LABEL_CT));
								}
								if(userDeptObj.has(DPM_TELL1)){
									ctDpmModel.setUserCount(userDeptObj.getString(DPM_TELL1));
								}
								
								ctDetailModle = new ContactDetailModel();
								// getString makes codeDept required. A department without it
								// throws here, before its department row is inserted, and the
								// outer catch returns the exception text.
								insertContactDetail(areaID, userDeptObj.getString(CODEDEPT_LABEL),detailDbAdapter, userDeptObj, ctDetailModle);
								// The department row is inserted after its detail row, so a
								// failure in insertContactDetail, which only logs, still lets the
								// department row be stored.
								virtualPhoneDBAdapter.insertContactDpm(ctDpmModel);
							}
						}
					}
				}else{
						Log.e(TAG, "getContactDpmListJson e--> contactObj ==null ");
						returnStr = PARSEJSON_ERR_STR;
				}
			}else{
				returnStr = PARSEJSON_ERR_STR;
			}
			
			
		} catch (Exception e) {
			Log.e(TAG, "getContactDpmListJson e--> " +e.getMessage());
			returnStr = e.getMessage();
		}
		return returnStr;
	}
	
	/**
	 * 解析联系人部门
	 * @param context
	 * @param jsonStr
	 * @param areaID
	 * @param parseJsonListener
	 * @return
	 */
	public static String getContactDpm2ListJson(Context context, String jsonStr ,String areaID,ParseJsonListener parseJsonListener){
		// Stores a two-level contact tree: users not in any department, then departments with
		// their users. It returns the same kind of status string as getContactListJson.
		Log.d(TAG,"getContactDpm2ListJson");
		
		ContactDpmDbAdapter virtualPhoneDBAdapter = ContactDpmDbAdapter.getInstance(context);
		ContactDetailDbAdapter detailDbAdapter =ContactDetailDbAdapter.getInstance(context);

		String returnStr = JSON_OK;
		try {
			JSONObject contactObj = getDataJson(jsonStr, parseJsonListener);
			if(contactObj != null){
				// If the nested data object is absent, contactObj becomes null. The next has call
				// then throws after the tables were cleared, and the exception text is returned.
				contactObj = contactObj.optJSONObject(DATA_LABEL);
				// The old rows are cleared only once the envelope is accepted.
				virtualPhoneDBAdapter.clearContactDpmList();
				detailDbAdapter.clearContactDpmList();
				
				/**
				 * 在最外层获得数据
				 * users[]
				 */
				if(contactObj.has(USERS_LABEL) && !contactObj.isNull(USERS_LABEL)){
					// Top-level users, those not listed under any department.
					JSONArray usersArray = contactObj.getJSONArray(USERS_LABEL);
					if(usersArray != null){
						
						int jLen = usersArray.length();
						for(int j=0; j< jLen;j++){
							ContactDetailModel	ctDetailModle = new ContactDetailModel();
							JSONObject  pepopleJson =usersArray.getJSONObject(j);
							// Users outside any department are stored under the department code
							// "-1".
							insertContactDetail2(areaID, "-1",detailDbAdapter, pepopleJson, ctDetailModle);
						}
					}
					
					// A department row with code "-1" and no name is inserted, so the "-1" users
					// have a parent row to be found under.
					ContactDepartmentModel ctDpmModel = new ContactDepartmentModel();
					ctDpmModel.setAreaID(areaID);
					ctDpmModel.setCodeDept("-1");
					virtualPhoneDBAdapter.insertContactDpm(ctDpmModel);
				}
				
				// Department entries, each carrying its own users array.
				if(contactObj.has(DPM_SEARCH) && !contactObj.isNull(DPM_SEARCH)){
					JSONArray deptArray = contactObj.getJSONArray(DPM_SEARCH);
					if(deptArray != null){

							int iLen = deptArray.length();
							for(int i=0; i< iLen; i++){
								ContactDepartmentModel ctDpmModel = new ContactDepartmentModel();
								JSONObject  deptObject =deptArray.getJSONObject(i);
								ctDpmModel.setAreaID(areaID);
								if(deptObject.has(CODEDEPT_LABEL)){
									ctDpmModel.setCodeDept(deptObject.getString(CODEDEPT_LABEL));
								}
								if(deptObject.has(NAMEDEPT_LABEL)){
									ctDpmModel.setNameDept(deptObject.getString(NAMEDEPT_LABEL));
								}
								
								/**
								 * 解析联系人
								 */
								if(deptObject.has(USERS_LABEL) && !deptObject.isNull(USERS_LABEL)){
									JSONArray usersArray = deptObject.getJSONArray(USERS_LABEL);
									if(usersArray != null){
										
										// The user count is derived from the array size. For
										// example, a users array of 3 entries stores "3".
										ctDpmModel.setUserCount(usersArray.length() + "");
										
										int jLen = usersArray.length();
										for(int j=0; j< jLen;j++){
											ContactDetailModel	ctDetailModle = new ContactDetailModel();
											JSONObject  pepopleJson =usersArray.getJSONObject(j);
											// Each user is tied to the code just read from its
											// department. The department row is inserted only
											// after all its users.
											insertContactDetail2(areaID, ctDpmModel.getCodeDept(),detailDbAdapter, pepopleJson, ctDetailModle);
										}
									}
								}
								virtualPhoneDBAdapter.insertContactDpm(ctDpmModel);
							}
						 
					}
				}

			}else{
				Log.e(TAG, "getContactDpmListJson e--> contactObj ==null ");
				returnStr = PARSEJSON_ERR_STR;
			}
		} catch (Exception e) {
			Log.e(TAG, "getContactDpmListJson e--> " +e.getMessage());
			returnStr = e.getMessage();
		}
		return returnStr;
	}
	
	/**
	 * Fills one detail record from a department object and inserts it under dpmID. Any error is
	 * logged and swallowed, so the caller's loop carries on and that record is not inserted.
	 */
	private static void insertContactDetail(String areaID,String dpmID,ContactDetailDbAdapter detailDbAdapter, JSONObject userDeptObj, ContactDetailModel ctDetailModle) {
		ctDetailModle.setAreaID(areaID);
		ctDetailModle.setDpmID(dpmID);
		try {
			if(userDeptObj.has(DPM_NAME)){
				ctDetailModle.setNameDept(userDeptObj.getString(DPM_NAME));
			}
			
			if(userDeptObj.has(DPM_PARENT)){
			// optJSONObject gives null when parentDept is not an object. parent.has then throws,
			// which the catch turns into a skipped insert.
			JSONObject parent =	userDeptObj.optJSONObject(DPM_PARENT);
				if(parent.has(DPM_NAME)){
					ctDetailModle.setNameParent(parent.getString(DPM_NAME));
				}
			}
			if(userDeptObj.has(DPM_TELL1)){
				ctDetailModle.setTel1(userDeptObj.getString(DPM_TELL1));
			}
			if(userDeptObj.has(DPM_TELL2)){
				ctDetailModle.setTel2(userDeptObj.getString(DPM_TELL2));
			}
			if(userDeptObj.has(DPM_EMAIL)){
				ctDetailModle.setEmail(userDeptObj.getString(DPM_EMAIL));
			}
			if(userDeptObj.has(DPM_ADDRESS)){
				ctDetailModle.setAddress(userDeptObj.getString(DPM_ADDRESS));
			}
			if(userDeptObj.has(DPM_DES)){
				ctDetailModle.setDes(userDeptObj.getString(DPM_DES));
			}
			
			
			
			// The insert happens only if every lookup above succeeded.
			detailDbAdapter.insertContactDetail(ctDetailModle);
		} catch (Exception e) {
			Log.e(TAG, "insertContactDetail e--> "+ e.getMessage());
		}
	}
	
	/**
	 * Fills one detail record from a person object and inserts it under dpmID. Failures are logged
	 * only, so the caller's loop continues.
	 */
	private static void insertContactDetail2(String areaID,String dpmID,ContactDetailDbAdapter detailDbAdapter, JSONObject pepopleJson, ContactDetailModel ctDetailModle) {
		ctDetailModle.setAreaID(areaID);
		ctDetailModle.setDpmID(dpmID);
		try {
			
			
			if(pepopleJson.has(USERNAME_LABEL)){
				ctDetailModle.setUserName(pepopleJson.getString(USERNAME_LABEL));
			}
			if(pepopleJson.has(POSITION_LABEL)){
				ctDetailModle.setPosition(pepopleJson.getString(POSITION_LABEL));
			}
			if(pepopleJson.has(USERID_LABEL)){
				ctDetailModle.setUserID(pepopleJson.getString(USERID_LABEL));
			}
			if(pepopleJson.has(PHOTO_LABEL)){
				ctDetailModle.setPhoto(pepopleJson.getString(PHOTO_LABEL));
			}
			if(pepopleJson.has(OFFICE_LABEL)){
				ctDetailModle.setOffice(pepopleJson.getString(OFFICE_LABEL));
			}
			if(pepopleJson.has(NICK_LABEL)){
				ctDetailModle.setNick(pepopleJson.getString(NICK_LABEL));
			}
			if(pepopleJson.has(QQ_LABEL)){
				ctDetailModle.setQq(pepopleJson.getString(QQ_LABEL));
			}
			if(pepopleJson.has(USERCODE_LABEL)){
				ctDetailModle.setUserCode(pepopleJson.getString(USERCODE_LABEL));
			}
			if(pepopleJson.has(PASSWORD_LABEL)){
				ctDetailModle.setPassWord(pepopleJson.getString(PASSWORD_LABEL));
			}
			if(pepopleJson.has(MOBILENUM_LABEL)){
				ctDetailModle.setMobileNum(pepopleJson.getString(MOBILENUM_LABEL));
			}
			if(pepopleJson.has(EMAIL_LABEL)){
				ctDetailModle.setEmail(pepopleJson.getString(EMAIL_LABEL));
			}
			// getString makes mobileNum2 required. A person without it throws here and is not
			// inserted, and its value is stored as tel2.
			ctDetailModle.setTel2(pepopleJson.getString("mobileNum2"));
			detailDbAdapter.insertContactDetail(ctDetailModle);
		} catch (Exception e) {
			Log.e(TAG, "insertContactDetail e--> "+ e.getMessage());
		}
	}
	
	
	/**
	 * CONTACT_USERS_LABEL and USERS_LABEL are the same "users" key. USERS_LABEL is also used by
	 * getContactDpm2ListJson above.
	 */
	private static final String CONTACT_SEARCH_LABEL = "depts";
	private static final String CONTACT_USERS_LABEL = "users";
	private static final String USERS_LABEL = "users";
	/**
	 * Parses search results into detail models without touching the database. It always returns a
	 * list, which holds the items parsed before any failure.
	 */
	public static List<ContactDetailModel> getContactSearchJson(String jsonStr,ParseJsonListener parseJsonListener){
		
		Log.d(TAG, "search");
		List<ContactDetailModel> list = new ArrayList<ContactDetailModel>();
		try {
			JSONObject dataObj = getDataJson(jsonStr, parseJsonListener);
			if(dataObj != null){
				// If the nested data object is absent, data is null and the has call throws. The
				// catch then returns an empty list without calling the listener.
				JSONObject data = dataObj.optJSONObject(DATA_LABEL);
			
			
				JSONArray userDeptList =null;
				// A users array takes precedence; depts is read only when users is absent or JSON
				// null.
				if(data.has(CONTACT_USERS_LABEL) && !data.isNull(CONTACT_USERS_LABEL)){
					userDeptList = data.getJSONArray(CONTACT_USERS_LABEL);
				}else if(data.has(CONTACT_SEARCH_LABEL) && !data.isNull(CONTACT_SEARCH_LABEL)){
					 userDeptList = data.getJSONArray(CONTACT_SEARCH_LABEL);
				}
				if(userDeptList != null){
						
						int iLen = userDeptList.length();
						for(int i=0; i< iLen; i++){
							ContactDetailModel detailModle = new ContactDetailModel();
							JSONObject  userDeptObj= userDeptList.getJSONObject(i);
							// Each item is read for both department fields and user fields, so one
							// model type covers either kind of result.
							if(userDeptObj.has(DPM_NAME)){
								detailModle.setNameDept(userDeptObj.getString(DPM_NAME));
							}
							
							if(userDeptObj.has(DPM_PARENT)){
							JSONObject parent =	userDeptObj.optJSONObject(DPM_PARENT);
								if(parent.has(DPM_NAME)){
									detailModle.setNameParent(parent.getString(DPM_NAME));
								}
							}
							if(userDeptObj.has(DPM_TELL1)){
								detailModle.setTel1(userDeptObj.getString(DPM_TELL1));
							}
							if(userDeptObj.has(DPM_TELL2)){
								detailModle.setTel2(userDeptObj.getString(DPM_TELL2));
							}
							if(userDeptObj.has(DPM_EMAIL)){
								detailModle.setEmail(userDeptObj.getString(DPM_EMAIL));
							}
							if(userDeptObj.has(DPM_ADDRESS)){
								detailModle.setAddress(userDeptObj.getString(DPM_ADDRESS));
							}
							if(userDeptObj.has(DPM_DES)){
								detailModle.setDes(userDeptObj.getString(DPM_DES));
							}
							
							
						/**
						 * 解析user
						 */
						
						
							if(userDeptObj.has(USERNAME_LABEL) ){
								detailModle.setUserName(userDeptObj.getString(USERNAME_LABEL));
							}
							if(userDeptObj.has(POSITION_LABEL)){
								detailModle.setPosition(userDeptObj.getString(POSITION_LABEL));
							}
							if(userDeptObj.has(USERID_LABEL)){
								detailModle.setUserID(userDeptObj.getString(USERID_LABEL));
							}
							if(userDeptObj.has(PHOTO_LABEL)){
								detailModle.setPhoto(userDeptObj.getString(PHOTO_LABEL));
							}
							if(userDeptObj.has(OFFICE_LABEL)){
								detailModle.setOffice(userDeptObj.getString(OFFICE_LABEL));
							}
							if(userDeptObj.has(NICK_LABEL)){
								detailModle.setNick(userDeptObj.getString(NICK_LABEL));
							}
							if(userDeptObj.has(QQ_LABEL)){
								detailModle.setQq(userDeptObj.getString(QQ_LABEL));
							}
							if(userDeptObj.has(USERCODE_LABEL)){
								detailModle.setUserCode(userDeptObj.getString(USERCODE_LABEL));
							}
							if(userDeptObj.has(PASSWORD_LABEL)){
								detailModle.setPassWord(userDeptObj.getString(PASSWORD_LABEL));
							}
							if(userDeptObj.has(MOBILENUM_LABEL)){
								detailModle.setMobileNum(userDeptObj.getString(MOBILENUM_LABEL));
							}
							// DPM_EMAIL and EMAIL_LABEL are the same "email" key, so this writes
							// again the value already set above.
							if(userDeptObj.has(EMAIL_LABEL)){
								detailModle.setEmail(userDeptObj.getString(EMAIL_LABEL));
							}
							
							list.add(detailModle);
						}
						}
			}
		} catch (Exception e) {
			// Errors here are only logged. The listener is told only what getDataJson reported.
			Log.e(TAG, "getContactSearchJson e---> " +e.getMessage());
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/**
	 * Department details are read from jsonp.data.data.dept.
	 */
	private static final String DPMDETAIL_LABEL = "dept";
	/**
	 * Returns null when the envelope is rejected. On any later exception it also returns null and
	 * reports the generic error to the listener.
	 */
	public static ContactDetailModel getContactDpmDetail(String jsonStr,ParseJsonListener parseJsonListener){
		ContactDetailModel detailModle = null;
		JSONObject dataObj =  getDataJson(jsonStr, parseJsonListener);
		if(dataObj != null){
		
		JSONObject object = dataObj.optJSONObject(DATA_LABEL);
		JSONObject userDeptObj;
		try {
			// A missing dept object gives null here, and the has call below throws into the catch.
			userDeptObj = object.optJSONObject(DPMDETAIL_LABEL);
			detailModle = new ContactDetailModel();
			if(userDeptObj.has(DPM_NAME)){
				detailModle.setNameDept(userDeptObj.getString(DPM_NAME));
			}
			
			if(userDeptObj.has(DPM_PARENT)){
			JSONObject parent =	userDeptObj.optJSONObject(DPM_PARENT);
				if(parent.has(DPM_NAME)){
					detailModle.setNameParent(parent.getString(DPM_NAME));
				}
			}
			if(userDeptObj.has(DPM_TELL1)){
				detailModle.setTel1(userDeptObj.getString(DPM_TELL1));
			}
			if(userDeptObj.has(DPM_TELL2)){
				detailModle.setTel2(userDeptObj.getString(DPM_TELL2));
			}
			if(userDeptObj.has(DPM_EMAIL)){
				detailModle.setEmail(userDeptObj.getString(DPM_EMAIL));
			}
			if(userDeptObj.has(DPM_ADDRESS)){
				detailModle.setAddress(userDeptObj.getString(DPM_ADDRESS));
			}
			if(userDeptObj.has(DPM_DES)){
				detailModle.setDes(userDeptObj.getString(DPM_DES));
			}
			
		} catch (Exception e) {
			// Any failure discards the partly filled model, so callers get either a complete model
			// or null.
			detailModle = null;
			parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
		}
		}
		return detailModle;
	}
	
	
	/**
	 * 展示联系人的详细信息
	 * @param jsonStr
	 * @param parseJsonListener
	 * @return
	 */
	private static final String DETAIL_LABEL = "user";
	/**
	 * Same flow as getContactDpmDetail but reads jsonp.data.data.user, and additionally requires
	 * userName and mobileNum.
	 */
	public static ContactDetailModel getContactDetail(String jsonStr,ParseJsonListener parseJsonListener){
		ContactDetailModel detailModle = null;
		JSONObject dataObj =  getDataJson(jsonStr, parseJsonListener);
		if(dataObj != null){
		
		JSONObject object = dataObj.optJSONObject(DATA_LABEL);
		JSONObject userDeptObj;
		try {
			userDeptObj = object.optJSONObject(DETAIL_LABEL);
			detailModle = new ContactDetailModel();
			if(userDeptObj.has(DPM_NAME)){
				detailModle.setNameDept(userDeptObj.getString(DPM_NAME));
			}
			
			if(userDeptObj.has(DPM_PARENT)){
			JSONObject parent =	userDeptObj.optJSONObject(DPM_PARENT);
				if(parent.has(DPM_NAME)){
					detailModle.setNameParent(parent.getString(DPM_NAME));
				}
			}
			if(userDeptObj.has(DPM_TELL1)){
				detailModle.setTel1(userDeptObj.getString(DPM_TELL1));
			}
			if(userDeptObj.has(DPM_TELL2)){
				detailModle.setTel2(userDeptObj.getString(DPM_TELL2));
			}
			if(userDeptObj.has(DPM_EMAIL)){
				detailModle.setEmail(userDeptObj.getString(DPM_EMAIL));
			}
			if(userDeptObj.has(DPM_ADDRESS)){
				detailModle.setAddress(userDeptObj.getString(DPM_ADDRESS));
			}
			if(userDeptObj.has(DPM_DES)){
				detailModle.setDes(userDeptObj.getString(DPM_DES));
			}
			
			// getString makes userName and mobileNum required. A user without either yields null
			// plus the generic error.
			detailModle.setUserName(userDeptObj.getString(USERNAME_LABEL));
			detailModle.setMobileNum(userDeptObj.getString(MOBILENUM_LABEL));
			// mobileNum2 is written last, so it replaces any tel2 value set above. When it is
			// absent, optString sets an empty string.
			detailModle.setTel2(userDeptObj.optString("mobileNum2"));
			
		} catch (Exception e) {
			// Discards the partial model and reports the generic error.
			detailModle = null;
			parseJsonListener.parseJsonErr(PARSEJSON_ERR_STR);
		}
		}
		return detailModle;
	}
	
	
	
	/**
	 * Keys of each social account entry in the content array.
	 */
	private static final String WEIBO_BINDING = "binding";
	private static final String WEIBO_TOKEN = "token";
	private static final String WEIBO_TOKEN_SECRET = "tokenSecret";
	private static final String WEIBO_EXPIRESIN = "expiresIn";
	private static final String WEIBO_EXPIRESTIME = "expiresTime";
	private static final String WEIBO_WEIBO_ID = "weiboId";
	private static final String WEIBO_NICK = "weiboNname";
	private static final String WEIBO_VERSION = "weiboVersion";
	private static final String WEIBO_TYPE = "weiboType";
	
	/**
	 * 解析微博信息
	 * @param jsonStr
	 * @param listener
	 * @return
	 */
	public static boolean parseWeiboMessage (Context context, String jsonStr,ParseJsonListener listener){
		// Starts as true and becomes false only when processing the content array throws. A
		// rejected envelope still returns true and is reported only through the listener.
		boolean isSuc = true;
		JSONObject dataObj = getDataJson(jsonStr, listener);
		if(dataObj != null){
			try {
				
				// getJSONArray throws when content is absent, which lands in the catch and returns
				// false.
				JSONArray contentArray = dataObj.getJSONArray("content");
				if(contentArray != null){
					// The SDK is initialised before the three platform handles are fetched. The
					// finally block stops it on every path past this try.
					AbstractWeibo.initSDK(context);
					AbstractWeibo qqWeibo = AbstractWeibo.getWeibo(context, "TencentWeibo");
					AbstractWeibo renrenWeibo = AbstractWeibo.getWeibo(context, "Renren"); // 人人网
					AbstractWeibo sinaWeibo = AbstractWeibo.getWeibo(context, "SinaWeibo");
					int iLen = contentArray.length();
					for(int i=0 ; i < iLen; i++){
						JSONObject contentObj = contentArray.getJSONObject(i);
						// Only entries with binding equal to 1 are applied; the rest are skipped.
						int binding = contentObj.optInt(WEIBO_BINDING);
						if(binding == 1){
							String token = contentObj.optString(WEIBO_TOKEN);
							String tokenSecret = contentObj.optString(WEIBO_TOKEN_SECRET);
							String expiresIn = contentObj.optString(WEIBO_EXPIRESIN);
							String expiresTime = contentObj.optString(WEIBO_EXPIRESTIME);
							String weiboId = contentObj.optString(WEIBO_WEIBO_ID);
							String nick = contentObj.optString(WEIBO_NICK);
							String weiboVersion = contentObj.optString(WEIBO_VERSION);
							
							// The type picks the platform: 0 is TencentWeibo, 1 is Renren and 2 is
							// SinaWeibo. Any other value is ignored.
							int weiboType = contentObj.optInt(WEIBO_TYPE);
							if(weiboType == 0){	//腾讯微博
								// Long.parseLong throws on an empty or non-numeric expiresIn. That
								// ends the loop, keeps the entries already written and returns
								// false.
								qqWeibo.getDb().putExpiresIn(Long.parseLong(expiresIn));
								qqWeibo.getDb().putToken(token);
								if(tokenSecret != null){
									qqWeibo.getDb().putTokenSecret(tokenSecret);
								}
								qqWeibo.getDb().putWeiboId(weiboId);
							}else if(weiboType == 1){	//人人网
								renrenWeibo.getDb().putExpiresIn(Long.parseLong(expiresIn));
								// The Renren token is converted by Utility.renrenTokenToDB before
								// it is stored, unlike the other two platforms.
								renrenWeibo.getDb().putToken(Utility.renrenTokenToDB(token));
								if(tokenSecret != null){
									renrenWeibo.getDb().putTokenSecret(tokenSecret);
								}
								renrenWeibo.getDb().putWeiboId(weiboId);
							}else if(weiboType == 2){	//新浪微博
								sinaWeibo.getDb().putExpiresIn(Long.parseLong(expiresIn));
								sinaWeibo.getDb().putToken(token);
								if(tokenSecret != null){
									sinaWeibo.getDb().putTokenSecret(tokenSecret);
								}
								sinaWeibo.getDb().putWeiboId(weiboId);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure, including a bad number, marks the whole call as failed.
				isSuc = false;
				e.printStackTrace();
			}finally{
				// The SDK is stopped even when parsing failed.
				AbstractWeibo.stopSDK(context);
			}
			
		}
		return isSuc;
	}

	
	
	
	/**
	 * 获得data
	 * @param jsonStr
	 * @param listener
	 * @return
	 */
	private static JSONObject  getDataJson(String jsonStr,ParseJsonListener listener){
		// Unwraps the jsonp envelope. It returns jsonp.data when code is 1, or null after
		// reporting either the server msg or the generic error. It returns null without calling
		// the listener only when code is 1 but data is not an object. The listener must be
		// non-null whenever a failure is reported.
		Log.d(TAG, "getDataJson");
		JSONObject dataobj = null;
		JSONObject result;
		try {
			result = new JSONObject(jsonStr);
			if (result != null) {
				//检测返回的结果
				JSONObject jsoupObj = result.optJSONObject(JSONP_LABEL);
				// A response without a jsonp object is treated as a server error, not as an empty
				// result.
				if(jsoupObj != null){
					dataobj = jsoupObj.optJSONObject(DATA_LABEL);
					// optInt gives 0 when code is absent, so a missing code counts as failure. For
					// example, {"jsonp":{"code":0,"msg":"x"}} reports "x" and returns null.
					if(jsoupObj.optInt(CODE_LABEL) == 1){
						Log.d(TAG, "code == 1");
						dataobj = jsoupObj.optJSONObject(DATA_LABEL);
					}else{
						dataobj = null;
						String errMsg = jsoupObj.optString(MSG_LABEL);
						// The server's own msg is passed on as given, possibly empty.
						listener.parseJsonErr(errMsg);
					}
				}else{
					listener.parseJsonErr(PARSEJSON_ERR_STR);
					Log.e(TAG, "getDataJson jsoupObj == null !! ");
				}
			}
		} catch (JSONException e) {
			// Malformed JSON, including a null jsonStr, reports the generic error and returns
			// null.
			listener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson JSONException--> "+ e.getMessage());
			e.printStackTrace();
		}catch (Exception e) {
			listener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson Exception--> "+ e.getMessage());
			e.printStackTrace();
		}
		return dataobj;
	}
	/**
	 * Name of the envelope object wrapping every response. It is declared here but read by methods
	 * throughout the class.
	 */
	private static final String JSONP_LABEL = "jsonp";
	
	/**
	 * 获得data
	 * @param jsonStr
	 * @param listener
	 * @return
	 */
	private static JSONArray  getDataArray(String jsonStr,ParseJsonListener listener){
		// Same envelope rules as getDataJson, but returns jsonp.data as an array. A non-array data
		// with code 1 gives null without a listener call.
		JSONArray dataobj = null;
		JSONObject result;
		try {
			result = new JSONObject(jsonStr);
			if (result != null) {
				//检测返回的结果
				JSONObject jsoupObj = result.optJSONObject(JSONP_LABEL);
				if(jsoupObj != null){
					// Only code 1 exposes the array. Any other code reports the server msg and
					// returns null.
					if(jsoupObj.optInt(CODE_LABEL) == 1){
						dataobj = jsoupObj.optJSONArray(DATA_LABEL);
					}else{
						dataobj = null;
						String errMsg = jsoupObj.optString(MSG_LABEL);
						listener.parseJsonErr(errMsg);
					}
				}else{
					listener.parseJsonErr(PARSEJSON_ERR_STR);
					Log.e(TAG, "getDataJson jsoupObj == null !! ");
				}
			}
		} catch (JSONException e) {
			dataobj = null;
			listener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson JSONException--> "+ e.getMessage());
			e.printStackTrace();
		}catch (Exception e) {
			dataobj = null;
			listener.parseJsonErr(PARSEJSON_ERR_STR);
			Log.e(TAG, "getDataJson Exception--> "+ e.getMessage());
			e.printStackTrace();
		}
		return dataobj;
	}
	
	
	/**
	 * Callback through which the parsers report failures. It receives either the server's msg text
	 * or the generic error string, and is invoked on the caller's thread during the parse call.
	 */
	public interface ParseJsonListener {
		public void parseJsonErr(String errMsg);
	}


	
	
	
}
