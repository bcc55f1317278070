/*
 * Part of the stand-in for the campus server (see StubServer): the campus map. Seed data in
 * data/campusmap (schools with their centres, building categories and the map types they belong
 * to, buildings with coordinates; baidux is the latitude, baiduy the longitude). Map type "1" is
 * the whole campus map; other types show only the categories listed for them.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CampusmapService {

	/** 学校（校区）列表；带 begin 和 end（建筑物id）时为两建筑物间的路线：起点、终点两个建筑物 */
	public static String index(Req req) throws Exception {
		String begin = req.param("begin");
		String end = req.param("end");
		if (begin != null || end != null) {
			JSONObject from = building(begin);
			JSONObject to = building(end);
			if (from == null || to == null) {
				return Reply.err("未找到起点或终点");
			}
			JSONObject route = new JSONObject().put("id", begin + "-" + end).put("name", "路线")
					.put("buildingList", new JSONArray().put(from).put(to));
			return Reply.ok(new JSONObject().put("buildList", new JSONArray().put(route)));
		}
		JSONObject schools = load("schools");
		return Reply.ok(new JSONObject().put("mapCenter", schools.get("mapCenter")).put("schools", schools.get("schools")));
	}

	/** 校区的各类建筑物：areaID，type（地图类型，默认"1"），codeLoccat（只要这一类） */
	public static String getSchoolArea(Req req) throws Exception {
		JSONObject school = school(req.param("areaID"));
		if (school == null) {
			return Reply.err("校区不存在");
		}
		String loccat = req.param("codeLoccat");
		JSONArray categories = load("categories");
		JSONArray buildList = new JSONArray();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			if (!inType(category, req.param("type")) || (loccat != null && !loccat.equals(category.getString("id")))) {
				continue;
			}
			JSONArray buildingList = new JSONArray();
			JSONArray buildings = load("buildings");
			for (int j = 0; j < buildings.length(); j++) {
				JSONObject b = buildings.getJSONObject(j);
				if (school.getString("id").equals(b.getString("idCampus")) && category.getString("id").equals(b.getString("type"))) {
					buildingList.put(reply(b));
				}
			}
			buildList.put(new JSONObject().put("id", category.getString("id")).put("name", category.getString("name"))
					.put("buildingList", buildingList));
		}
		JSONObject centerPoint = new JSONObject().put("name", school.getString("name"))
				.put("desciption", school.getString("indtroduction")).put("image", school.getString("photo"))
				.put("mapLevel", school.getString("level")).put("baidux", school.getString("baidux"))
				.put("baiduy", school.getString("baiduy"));
		JSONObject data = new JSONObject()
				.put("mapCenter", new JSONObject().put("level", school.getString("level")).put("centerPoint", centerPoint))
				.put("buildListAction", "sid/campusmapService/vid/getSchoolArea")
				.put("searchAction", "sid/campusmapService/vid/search").put("buildList", buildList);
		return Reply.ok(data);
	}

	/** 按名称搜索建筑物：name（名称的一部分），areaID（校区，不带则搜全部校区），type（地图类型） */
	public static String search(Req req) throws Exception {
		String name = req.param("name");
		String areaID = req.param("areaID");
		JSONArray categories = load("categories");
		JSONArray buildings = load("buildings");
		JSONArray found = new JSONArray();
		for (int i = 0; i < buildings.length(); i++) {
			JSONObject b = buildings.getJSONObject(i);
			if (!b.getString("name").contains(name.trim())
					|| (areaID != null && areaID.length() > 0 && !areaID.equals(b.getString("idCampus")))) {
				continue;
			}
			for (int j = 0; j < categories.length(); j++) {
				JSONObject category = categories.getJSONObject(j);
				if (category.getString("id").equals(b.getString("type")) && inType(category, req.param("type"))) {
					found.put(reply(b));
				}
			}
		}
		return Reply.ok(new JSONObject().put("buildings", found));
	}

	private static boolean inType(JSONObject category, String type) throws Exception {
		JSONArray types = category.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			if (types.getString(i).equals(type == null || type.length() == 0 ? "1" : type)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject school(String id) throws Exception {
		JSONObject seed = load("schools");
		JSONArray schools = seed.getJSONArray("schools");
		for (int i = 0; i < schools.length(); i++) {
			if (schools.getJSONObject(i).getString("id").equals(id)) {
				return schools.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject building(String id) throws Exception {
		JSONArray buildings = load("buildings");
		for (int i = 0; i < buildings.length(); i++) {
			if (buildings.getJSONObject(i).getString("id").equals(id)) {
				return reply(buildings.getJSONObject(i));
			}
		}
		return null;
	}

	/** 建筑物的回复字段：种子数据加上所在校区名、类别名和空的图片 */
	private static JSONObject reply(JSONObject b) throws Exception {
		JSONObject r = new JSONObject(b.toString());
		r.put("campus", school(b.getString("idCampus")).getString("name"));
		JSONArray categories = load("categories");
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).getString("id").equals(b.getString("type"))) {
				r.put("typeName", categories.getJSONObject(i).getString("name"));
			}
		}
		r.put("demo", "").put("imageList", new JSONArray()).put("imageURL", "").put("initImage", "").put("radius", "50");
		return r;
	}

	@SuppressWarnings("unchecked")
	private static <T> T load(String name) throws Exception {
		File f = new File(System.getProperty("stubserver.data", "stubs/server/data"), "campusmap/" + name + ".json");
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
		return (T) (text.startsWith("[") ? new JSONArray(text) : new JSONObject(text));
	}
}
