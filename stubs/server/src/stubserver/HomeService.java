/*
 * Part of the stand-in for the campus server (see StubServer): the home screen of the session
 * user: name, photo and the apps of data/apps.json their role may use.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeService {

	private static final String[] APP_KEYS = { "appType", "codeApp", "displayName", "imgSrc", "name", "URL",
			"version", "zipPath", "localPath", "idApp" };

	/** data{name, photo, appList[{appType, codeApp, displayName, imgSrc, name, URL, version, zipPath, localPath, idApp}]} */
	public static String index(Req req) throws Exception {
		JSONObject user = req.user();
		JSONArray all = StubServer.<JSONObject>state("apps").getJSONArray("appList");
		JSONArray appList = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject app = all.getJSONObject(i);
			if (AppService.allowed(app, req)) {
				JSONObject item = new JSONObject();
				for (String key : APP_KEYS) {
					item.put(key, app.optString(key));
				}
				appList.put(item);
			}
		}
		JSONObject data = new JSONObject();
		data.put("name", user == null ? "游客" : user.getString("displayName"));
		data.put("photo", user == null ? "" : user.optString("photo"));
		data.put("appList", appList);
		return Reply.ok(data);
	}
}
