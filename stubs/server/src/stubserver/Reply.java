/*
 * Part of the stand-in for the campus server (see StubServer): the reply envelope the app reads,
 * {"jsonp":{"code":1,"msg":"成功","data":…}}, code 0 with a message on errors.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {

	public static String ok(Object data) throws JSONException {
		JSONObject jsonp = new JSONObject();
		jsonp.put("code", 1);
		jsonp.put("msg", "成功");
		jsonp.put("data", data == null ? JSONObject.NULL : data);
		return new JSONObject().put("jsonp", jsonp).toString();
	}

	public static String err(String msg) throws JSONException {
		JSONObject jsonp = new JSONObject();
		jsonp.put("code", 0);
		jsonp.put("msg", msg);
		return new JSONObject().put("jsonp", jsonp).toString();
	}
}
