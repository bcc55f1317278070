/*
 * Part of the stand-in for the campus server (see StubServer): campus scenery photos. Seed photos
 * and their pictures are in data/scene (photos.json, *.png served as files/scene/<name>), loaded
 * again after each StubServer.reset(). Lists page by "page" (PAGE_SIZE a page; nextPage 0 on the
 * last one): newest first, hot by likes, my photos by the session user. Likes (each adds one),
 * reports (logged in, not one's own, once), deletions (own photos only) and uploads (logged in)
 * change later answers.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

public class SceneService {

	static final int PAGE_SIZE = 4;

	private static final String[] KEYS = { "id", "idUser", "name", "url", "thumbUrl", "timeCreate", "campusCode",
			"campusName", "typeCode", "typeName", "x", "y" };

	private static JSONArray sPhotos;
	/** 载入照片时的users状态：reset()后换成新的对象，照片随之重新载入 */
	private static Object sSeed;
	private static int sNextId;

	/** page -> data{currPage, nextPage, total, resultList}, newest first */
	public static String getCameraimg(Req req) throws Exception {
		return page(req, sorted(photos(), false));
	}

	/** page -> the same, most liked first */
	public static String getHotimg(Req req) throws Exception {
		return page(req, sorted(photos(), true));
	}

	/** page -> the session user's photos, newest first */
	public static String getMyphoto(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject photo : sorted(photos(), false)) {
			if (photo.getString("idUser").equals(user.getString("userId"))) {
				mine.add(photo);
			}
		}
		return page(req, mine);
	}

	/** id -> data{count}: the new number of likes; each like adds one */
	public static String zanUserImage(Req req) throws Exception {
		JSONObject photo = find(req.param("id"));
		if (photo == null) {
			return Reply.err("图片不存在");
		}
		photo.put("zan", photo.getInt("zan") + 1);
		return Reply.ok(new JSONObject().put("count", photo.getInt("zan")));
	}

	/** id -> data{report, zan}: whether the session user may report / like the photo */
	public static String isCanjubao(Req req) throws Exception {
		JSONObject photo = find(req.param("id"));
		if (photo == null) {
			return Reply.err("图片不存在");
		}
		JSONObject user = req.user();
		JSONObject data = new JSONObject();
		data.put("report", user != null && !photo.getString("idUser").equals(user.getString("userId"))
				&& !contains(photo.getJSONArray("reportUsers"), user.getString("userName")));
		data.put("zan", true);
		return Reply.ok(data);
	}

	/** id -> data{report}: the number of reports; logged in, not one's own photo, once */
	public static String jubaoUserImage(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		JSONObject photo = find(req.param("id"));
		if (photo == null) {
			return Reply.err("图片不存在");
		}
		if (photo.getString("idUser").equals(user.getString("userId"))) {
			return Reply.err("不能举报自己的图片");
		}
		if (contains(photo.getJSONArray("reportUsers"), user.getString("userName"))) {
			return Reply.err("您已经举报过了");
		}
		photo.getJSONArray("reportUsers").put(user.getString("userName"));
		photo.put("report", photo.getInt("report") + 1);
		return Reply.ok(new JSONObject().put("report", photo.getInt("report")));
	}

	/** id -> code 1 when the session user's own photo is deleted */
	public static String deleteMyphoto(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		JSONArray photos = photos();
		for (int i = 0; i < photos.length(); i++) {
			JSONObject photo = photos.getJSONObject(i);
			if (photo.getString("id").equals(req.param("id"))) {
				if (!photo.getString("idUser").equals(user.getString("userId"))) {
					return Reply.err("只能删除自己的图片");
				}
				photos.remove(i);
				return Reply.ok(null);
			}
		}
		return Reply.err("图片不存在");
	}

	/** multipart photo (file), x (latitude), y (longitude), -1/-1 = no place -> data{the new photo} */
	public static String uploadPhoto(Req req) throws Exception {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.err("请先登录");
		}
		byte[] picture = req.file("photo");
		if (picture == null || picture.length == 0) {
			return Reply.err("没有图片");
		}
		photos();
		String id = String.valueOf(sNextId++);
		String fileName = req.fileName("photo");
		String path = "files/scene/upload_" + id + (fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.')));
		StubServer.putFile(path, picture);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
		boolean hasPlace = req.param("x") != null && req.param("y") != null
				&& !(Double.parseDouble(req.param("x")) == -1.0 && Double.parseDouble(req.param("y")) == -1.0);
		JSONObject photo = new JSONObject();
		photo.put("id", id);
		photo.put("idUser", user.getString("userId"));
		photo.put("name", fileName);
		photo.put("url", path);
		photo.put("thumbUrl", path);
		photo.put("timeCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		photo.put("campusCode", "");
		photo.put("campusName", "");
		photo.put("typeCode", "");
		photo.put("typeName", "");
		photo.put("x", hasPlace ? req.param("x") : "");
		photo.put("y", hasPlace ? req.param("y") : "");
		photo.put("zan", 0);
		photo.put("report", 0);
		photo.put("width", image == null ? 0 : image.getWidth());
		photo.put("height", image == null ? 0 : image.getHeight());
		photo.put("reportUsers", new JSONArray());
		photos().put(photo);
		return Reply.ok(entry(photo));
	}

	/** The live photos; data/scene is loaded again after a StubServer.reset(). */
	private static JSONArray photos() throws Exception {
		Object seed = StubServer.state("users");
		if (sPhotos == null || sSeed != seed) {
			File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"), "scene");
			sPhotos = new JSONArray(new String(Files.readAllBytes(new File(dir, "photos.json").toPath()),
					StandardCharsets.UTF_8));
			sNextId = 1;
			for (int i = 0; i < sPhotos.length(); i++) {
				sNextId = Math.max(sNextId, Integer.parseInt(sPhotos.getJSONObject(i).getString("id")) + 1);
			}
			for (File f : dir.listFiles()) {
				if (f.getName().endsWith(".png")) {
					StubServer.putFile("files/scene/" + f.getName(), Files.readAllBytes(f.toPath()));
				}
			}
			sSeed = seed;
		}
		return sPhotos;
	}

	private static JSONObject find(String id) throws Exception {
		JSONArray photos = photos();
		for (int i = 0; i < photos.length(); i++) {
			if (photos.getJSONObject(i).getString("id").equals(id)) {
				return photos.getJSONObject(i);
			}
		}
		return null;
	}

	/** Newest first; byZan: most liked first, then newest. */
	private static List<JSONObject> sorted(JSONArray photos, final boolean byZan) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < photos.length(); i++) {
			list.add(photos.getJSONObject(i));
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (byZan && a.optInt("zan") != b.optInt("zan")) {
					return b.optInt("zan") - a.optInt("zan");
				}
				return Long.compare(StubServer.stamp(b.optString("timeCreate")), StubServer.stamp(a.optString("timeCreate")));
			}
		});
		return list;
	}

	private static String page(Req req, List<JSONObject> list) throws Exception {
		String p = req.param("page");
		int page = p == null || p.length() == 0 ? 1 : Math.max(1, Integer.parseInt(p));
		JSONArray resultList = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < list.size() && i < page * PAGE_SIZE; i++) {
			resultList.put(entry(list.get(i)));
		}
		JSONObject data = new JSONObject();
		data.put("currPage", page);
		data.put("nextPage", page * PAGE_SIZE < list.size() ? page + 1 : 0);
		data.put("total", list.size());
		data.put("resultList", resultList);
		return Reply.ok(data);
	}

	/** A photo as the app reads it: its uploader's name and picture, counts as text. */
	private static JSONObject entry(JSONObject photo) throws Exception {
		JSONObject entry = new JSONObject();
		for (String key : KEYS) {
			entry.put(key, photo.optString(key));
		}
		JSONArray users = StubServer.state("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("userId").equals(photo.getString("idUser"))) {
				entry.put("nameUser", user.getString("displayName"));
				entry.put("userPhoto", user.optString("photo"));
			}
		}
		entry.put("zan", String.valueOf(photo.getInt("zan")));
		entry.put("report", String.valueOf(photo.getInt("report")));
		entry.put("width", photo.getInt("width"));
		entry.put("height", photo.getInt("height"));
		return entry;
	}

	private static boolean contains(JSONArray values, String value) throws Exception {
		for (int i = 0; i < values.length(); i++) {
			if (values.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}
}
