/*
 * Part of the stand-in for the campus server (see StubServer): sign-in against the users of
 * data/users.json. A successful login makes the session that user's.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserService {

	/** userName, passWord -> data{status, msg, user{…, role{…}}} */
	public static String login(Req req) throws Exception {
		String userName = req.param("userName");
		String passWord = req.param("passWord");
		JSONArray users = StubServer.state("users");
		JSONObject data = new JSONObject();
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("userName").equals(userName) && user.getString("passWord").equals(passWord)) {
				req.login(user);
				data.put("status", true);
				data.put("msg", "登录成功");
				data.put("user", user);
				return Reply.ok(data);
			}
		}
		data.put("status", false);
		data.put("msg", "用户名或密码错误");
		return Reply.ok(data);
	}

	public static String logout(Req req) throws Exception {
		req.logout();
		return Reply.ok(null);
	}
}
