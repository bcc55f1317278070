/*
 * Part of the stand-in for the campus server (see StubServer): the app market, from the apps of
 * data/apps.json (all but the market itself "0011") and their categories. An app whose "roles"
 * leave out the session user's role (guest: "guest") is listed with state 2 (no permission).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppService {

	/** data{appList[…], appCatList[…]} */
	public static String index(Req req) throws Exception {
		JSONObject apps = StubServer.state("apps");
		JSONArray all = apps.getJSONArray("appList");
		JSONArray appList = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject app = all.getJSONObject(i);
			if ("0011".equals(app.getString("idApp"))) {
				continue;
			}
			JSONArray roles = app.optJSONArray("roles");
			JSONObject item = new JSONObject();
			item.put("appCatId", app.optString("appCatId"));
			item.put("codeApp", app.getString("codeApp"));
			item.put("desc", app.optString("desc"));
			item.put("displayName", app.getString("displayName"));
			item.put("fileSize", app.optString("fileSize"));
			item.put("idApp", app.getString("idApp"));
			item.put("imagesrc", app.optString("imgSrc"));
			item.put("nameApp", app.getString("name"));
			item.put("roleAppIds", roles == null ? "" : roles.join(",").replace("\"", ""));
			item.put("service", app.optString("service"));
			item.put("state", allowed(app, req) ? 1 : 2);
			item.put("typeApp", app.getString("appType"));
			item.put("url", app.optString("URL"));
			item.put("version", app.getString("version"));
			item.put("zipPath", app.optString("zipPath"));
			item.put("localPath", app.optString("localPath"));
			appList.put(item);
		}
		JSONObject data = new JSONObject();
		data.put("appList", appList);
		data.put("appCatList", apps.getJSONArray("appCatList"));
		return Reply.ok(data);
	}

	/** Whether the session user's role may use the app (no "roles" = everyone). */
	static boolean allowed(JSONObject app, Req req) throws Exception {
		JSONArray roles = app.optJSONArray("roles");
		JSONObject user = req.user();
		String role = user == null ? "guest" : user.getJSONObject("role").getString("idRole");
		for (int i = 0; roles != null && i < roles.length(); i++) {
			if (role.equals(roles.getString(i))) {
				return true;
			}
		}
		return roles == null;
	}
}
