/*
 * Part of the stand-in for the campus server (see StubServer): the share accounts (weibo) each
 * user has bound, per platform (weiboType 0 Tencent, 1 Renren, 2 Sina), seeded from
 * data/weibo.json (user name -> bound accounts). A commit with binding 1 keeps the account's
 * tokens and expiry for the signed-in user, binding 0 drops them.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboService {

	private static final String[] KEYS = { "token", "tokenSecret", "weiboId", "weiboNname", "expiresIn",
			"expiresTime", "weiboVersion" };

	/** -> data.content[{weiboType, binding, and for a bound one token, tokenSecret, weiboId, weiboNname, expiresIn, expiresTime, weiboVersion}] */
	public static String getWeiboMessage(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		JSONArray bound = accounts(user.getString("userName"));
		JSONArray content = new JSONArray();
		for (int type = 0; type <= 2; type++) {
			JSONObject account = find(bound, type);
			if (account == null) {
				account = new JSONObject().put("weiboType", type).put("binding", 0);
			}
			content.put(account);
		}
		return Reply.ok(new JSONObject().put("content", content));
	}

	/** weiboType, binding (1 bind, 0 unbind), token, tokenSecret, weiboId, weiboNname, expiresIn, expiresTime, weiboVersion; a refused bind changes nothing */
	public static String commitWeiboMessage(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		int type = number(req.param("weiboType"));
		int binding = number(req.param("binding"));
		String token = req.param("token");
		if (binding == 1 && (token == null || token.length() == 0 || "null".equals(token))) {
			return Reply.err("授权信息不完整");
		}
		JSONArray bound = accounts(user.getString("userName"));
		for (int i = bound.length() - 1; i >= 0; i--) {
			if (bound.getJSONObject(i).getInt("weiboType") == type) {
				bound.remove(i);
			}
		}
		if (binding == 1) {
			JSONObject account = new JSONObject().put("weiboType", type).put("binding", 1);
			for (String key : KEYS) {
				account.put(key, req.param(key) == null ? "" : req.param(key));
			}
			bound.put(account);
		}
		return Reply.ok(null);
	}

	/** The user's live list of bound accounts (made empty for a user the seed does not name). */
	private static JSONArray accounts(String userName) throws Exception {
		JSONObject all = StubServer.state("weibo");
		if (!all.has(userName)) {
			all.put(userName, new JSONArray());
		}
		return all.getJSONArray(userName);
	}

	private static JSONObject find(JSONArray bound, int type) throws Exception {
		for (int i = 0; i < bound.length(); i++) {
			if (bound.getJSONObject(i).getInt("weiboType") == type) {
				return bound.getJSONObject(i);
			}
		}
		return null;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return -1;
		}
	}
}
