/*
 * Part of the stand-in for the campus server (see StubServer): the contact detail of a person,
 * from the users of data/users.json (the H5 pages open it by user id).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactService {

	/** userId -> data{data{user{userName, mobileNum, nameDept, email, address, des}}} */
	public static String detail(Req req) throws Exception {
		String userId = req.param("userId");
		JSONArray users = StubServer.state("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("userId").equals(userId)) {
				JSONObject contact = new JSONObject();
				contact.put("userId", userId);
				contact.put("userName", user.getString("displayName"));
				contact.put("mobileNum", user.optString("mobileNum"));
				contact.put("nameDept", user.optString("nameDeptTop"));
				contact.put("email", user.optString("email"));
				contact.put("address", user.optString("office"));
				contact.put("des", user.optString("position"));
				JSONObject data = new JSONObject().put("data", new JSONObject().put("user", contact));
				return Reply.ok(data);
			}
		}
		return Reply.err("该联系人不存在");
	}
}
