/*
 * Part of the stand-in for the campus server (see StubServer): the session user's message
 * settings (receive or not, begin and end time "HH:mm"), seeded per user name from
 * data/messageSettings.json ("default" for the others). Every call needs a logged-in session.
 */
package stubserver;

import org.json.JSONObject;

public class MessageSettingService {

	/** -> data{flagAccept "1"/"0", timeBeginaccept, timeEndaccept} */
	public static String get(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		return Reply.ok(settings(user));
	}

	/** flagAccept ("1"/"0") and/or timeBeginaccept and timeEndaccept ("HH:mm") -> the saved settings */
	public static String save(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		String flag = req.param("flagAccept");
		String begin = req.param("timeBeginaccept");
		String end = req.param("timeEndaccept");
		JSONObject settings = settings(user);
		if (flag != null) {
			settings.put("flagAccept", flag);
		}
		if (begin != null) {
			settings.put("timeBeginaccept", begin);
		}
		if (end != null) {
			settings.put("timeEndaccept", end);
		}
		return Reply.ok(settings);
	}

	/** The user's live settings (a copy of "default" the first time). */
	private static JSONObject settings(JSONObject user) throws Exception {
		JSONObject all = StubServer.state("messageSettings");
		String userName = user.getString("userName");
		if (!all.has(userName)) {
			all.put(userName, new JSONObject(all.getJSONObject("default").toString()));
		}
		return all.getJSONObject(userName);
	}
}
