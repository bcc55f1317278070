/*
 * Part of the stand-in for the campus server (see StubServer): the session user's profile (the
 * live entry of data/users.json): read, save one field, upload a photo and make it the user's.
 * Every call needs a logged-in session.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class PersionService {

	/** request value -> the user's field it saves */
	private static final String[][] FIELDS = { { "customName", "customName" }, { "phone", "mobileNum" },
			{ "mail", "email" }, { "qq", "qq" }, { "birthText", "birthText" } };
	private static final AtomicInteger sNextId = new AtomicInteger(1);

	/** -> data{email, imgSrc, mobile, office, customName, birthText, qq} */
	public static String get(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		return Reply.ok(profile(user));
	}

	/** one of customName, phone, mail, qq, birthText -> the saved profile */
	public static String save(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		boolean saved = false;
		for (String[] field : FIELDS) {
			String value = req.param(field[0]);
			if (value != null) {
				user.put(field[1], value);
				saved = true;
			}
		}
		return saved ? Reply.ok(profile(user)) : Reply.err("没有要保存的信息");
	}

	/** multipart field "file" -> data{fileId}; kept at files/upload/<fileId>.jpg */
	public static String uploadPhoto(Req req) throws Exception {
		JSONObject user = req.user();
		byte[] data = req.file("file");
		if (user == null) {
			return Reply.err("请先登录");
		} else if (data == null || data.length == 0) {
			return Reply.err("没有上传的照片");
		}
		String fileId = "photo" + sNextId.getAndIncrement();
		StubServer.putFile("files/upload/" + fileId + ".jpg", data);
		if (!user.has("uploads")) {
			user.put("uploads", new JSONArray());
		}
		user.getJSONArray("uploads").put(fileId);
		JSONObject reply = new JSONObject();
		reply.put("fileId", fileId);
		return Reply.ok(reply);
	}

	/** fileId = a photo this user uploaded -> it becomes the user's photo */
	public static String modifyPhoto(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		String fileId = req.param("fileId");
		JSONArray uploads = user.optJSONArray("uploads");
		for (int i = 0; uploads != null && i < uploads.length(); i++) {
			if (uploads.getString(i).equals(fileId)) {
				user.put("photo", "files/upload/" + fileId + ".jpg");
				return Reply.ok(profile(user));
			}
		}
		return Reply.err("照片不存在");
	}

	private static JSONObject profile(JSONObject user) throws Exception {
		JSONObject data = new JSONObject();
		data.put("email", user.optString("email"));
		data.put("imgSrc", user.optString("photo"));
		data.put("mobile", user.optString("mobileNum"));
		data.put("office", user.optString("office"));
		data.put("customName", user.optString("customName"));
		data.put("birthText", user.optString("birthText"));
		data.put("qq", user.optString("qq"));
		return data;
	}
}
