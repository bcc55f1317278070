/*
 * Part of the stand-in for the campus server (see StubServer): the school directory of
 * data/contact/contact.json, departments (each with its parent's code, "" at the top) and staff
 * (each in one department). Replies are {"jsonp":{…,"data":{"data":{…}}}} as the app's contact
 * parsers read them.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ContactService {

	private static final String[] DEPT_KEYS = { "codeDept", "nameDept", "tel1", "tel2", "email", "address", "des" };
	private static final String[] USER_KEYS = { "userId", "userName", "position", "tel1", "mobileNum", "mobileNum2",
			"email", "office", "address", "des", "userCode" };

	/** data.data{total, compName, typeSchool, depts[{codeDept, nameDept, userCount}]}: the top departments */
	public static String index(Req req) throws Exception {
		JSONObject school = school();
		JSONArray depts = new JSONArray();
		for (JSONObject dept : children(school, "")) {
			JSONObject item = new JSONObject();
			item.put("codeDept", dept.getString("codeDept"));
			item.put("nameDept", dept.getString("nameDept"));
			item.put("userCount", String.valueOf(usersUnder(school, dept.getString("codeDept")).length()));
			depts.put(item);
		}
		JSONObject data = new JSONObject();
		data.put("total", String.valueOf(school.getJSONArray("users").length()));
		data.put("compName", school.getString("compName"));
		data.put("typeSchool", school.getInt("typeSchool"));
		data.put("depts", depts);
		return Reply.ok(new JSONObject().put("data", data));
	}

	/** codeDept -> data.data.depts[dept]: the sub-departments of one department */
	public static String getDepts(Req req) throws Exception {
		JSONObject school = school();
		if (dept(school, req.param("codeDept")) == null) {
			return Reply.err("部门不存在");
		}
		JSONArray depts = new JSONArray();
		for (JSONObject dept : children(school, req.param("codeDept"))) {
			depts.put(deptItem(school, dept));
		}
		return Reply.ok(new JSONObject().put("data", new JSONObject().put("depts", depts)));
	}

	/**
	 * codeDept -> data.data{users[person], depts[{codeDept, nameDept, users[person]}]}: the
	 * department's own staff, and each sub-department with the staff under it
	 */
	public static String getPeople(Req req) throws Exception {
		JSONObject school = school();
		String code = req.param("codeDept");
		if (dept(school, code) == null) {
			return Reply.err("部门不存在");
		}
		JSONArray users = new JSONArray();
		JSONArray all = school.getJSONArray("users");
		for (int i = 0; i < all.length(); i++) {
			if (code.equals(all.getJSONObject(i).getString("codeDept"))) {
				users.put(person(school, all.getJSONObject(i)));
			}
		}
		JSONArray depts = new JSONArray();
		for (JSONObject dept : children(school, code)) {
			JSONObject item = new JSONObject();
			item.put("codeDept", dept.getString("codeDept"));
			item.put("nameDept", dept.getString("nameDept"));
			JSONArray under = usersUnder(school, dept.getString("codeDept"));
			JSONArray people = new JSONArray();
			for (int i = 0; i < under.length(); i++) {
				people.put(person(school, under.getJSONObject(i)));
			}
			item.put("users", people);
			depts.put(item);
		}
		return Reply.ok(new JSONObject().put("data", new JSONObject().put("users", users).put("depts", depts)));
	}

	/**
	 * searchText -> data.data.users[person] (school type 1: staff whose name, department or phone
	 * numbers contain the text) or data.data.depts[dept] (type 0: departments by name or phone)
	 */
	public static String search(Req req) throws Exception {
		String text = req.param("searchText");
		JSONObject school = school();
		JSONArray found = new JSONArray();
		if (school.getInt("typeSchool") == 1) {
			JSONArray users = school.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject person = person(school, users.getJSONObject(i));
				if (matches(person, text, "userName", "nameDept", "tel1", "mobileNum", "mobileNum2")) {
					found.put(person);
				}
			}
			return Reply.ok(new JSONObject().put("data", new JSONObject().put("users", found)));
		}
		JSONArray depts = school.getJSONArray("depts");
		for (int i = 0; i < depts.length(); i++) {
			if (matches(depts.getJSONObject(i), text, "nameDept", "tel1", "tel2")) {
				found.put(deptItem(school, depts.getJSONObject(i)));
			}
		}
		return Reply.ok(new JSONObject().put("data", new JSONObject().put("depts", found)));
	}

	/** userId -> data.data.user{person} */
	public static String getUser(Req req) throws Exception {
		JSONObject school = school();
		JSONArray users = school.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("userId").equals(req.param("userId"))) {
				return Reply.ok(new JSONObject().put("data",
						new JSONObject().put("user", person(school, users.getJSONObject(i)))));
			}
		}
		return Reply.err("联系人不存在");
	}

	/** The directory as seeded (nothing in it changes during a run). */
	private static JSONObject school() throws Exception {
		File f = new File(System.getProperty("stubserver.data", "stubs/server/data"), "contact/contact.json");
		return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	private static JSONObject dept(JSONObject school, String code) throws Exception {
		JSONArray depts = school.getJSONArray("depts");
		for (int i = 0; code != null && i < depts.length(); i++) {
			if (code.equals(depts.getJSONObject(i).getString("codeDept"))) {
				return depts.getJSONObject(i);
			}
		}
		return null;
	}

	private static List<JSONObject> children(JSONObject school, String parent) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray depts = school.getJSONArray("depts");
		for (int i = 0; i < depts.length(); i++) {
			if (parent.equals(depts.getJSONObject(i).getString("parent"))) {
				list.add(depts.getJSONObject(i));
			}
		}
		return list;
	}

	/** Staff of the department and of all departments below it. */
	private static JSONArray usersUnder(JSONObject school, String code) throws Exception {
		JSONArray under = new JSONArray();
		JSONArray users = school.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			for (JSONObject d = dept(school, users.getJSONObject(i).getString("codeDept")); d != null; d = dept(school, d.getString("parent"))) {
				if (code.equals(d.getString("codeDept"))) {
					under.put(users.getJSONObject(i));
					break;
				}
			}
		}
		return under;
	}

	/** dept fields and parentDept{nameDept} (none at the top) */
	private static JSONObject deptItem(JSONObject school, JSONObject dept) throws Exception {
		JSONObject item = new JSONObject();
		for (String key : DEPT_KEYS) {
			item.put(key, dept.optString(key));
		}
		JSONObject parent = dept(school, dept.getString("parent"));
		if (parent != null) {
			item.put("parentDept", new JSONObject().put("nameDept", parent.getString("nameDept")));
		}
		return item;
	}

	/** person fields, tel2 = mobileNum2, nameDept of their department and parentDept{nameDept} above it */
	private static JSONObject person(JSONObject school, JSONObject user) throws Exception {
		JSONObject item = new JSONObject();
		for (String key : USER_KEYS) {
			item.put(key, user.optString(key));
		}
		item.put("tel2", user.optString("mobileNum2"));
		JSONObject dept = dept(school, user.getString("codeDept"));
		item.put("nameDept", dept.getString("nameDept"));
		JSONObject parent = dept(school, dept.getString("parent"));
		if (parent != null) {
			item.put("parentDept", new JSONObject().put("nameDept", parent.getString("nameDept")));
		}
		return item;
	}

	private static boolean matches(JSONObject item, String text, String... keys) {
		for (String key : keys) {
			if (item.optString(key).contains(text)) {
				return true;
			}
		}
		return false;
	}
}
