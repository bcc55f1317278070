/*
 * Part of the stand-in for the campus server (see StubServer): the news module. Categories
 * (data/news/types.json: news-list ones and web-page ones), the slides and news items of each
 * category (data/news/news.json) paged by the request's values, and the detail of one item or slide.
 * The seed is only read, so it is read from its files on each call.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NewsService {

	/** 每页条数（请求的param给出页长时用它） */
	private static final int PAGE_SIZE = 20;

	/**
	 * data[{idType, nameType, img, userType ("1"/"3" news list, "2" web page), address}]; a web
	 * category's address is a page of this server, given as a whole URL.
	 */
	public static String getNewsType(Req req) throws Exception {
		JSONArray types = (JSONArray) load("types.json");
		JSONArray data = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			JSONObject type = new JSONObject(types.getJSONObject(i).toString());
			String address = type.optString("address");
			if (address.length() > 0 && !address.startsWith("http://")) {
				// 服务器已在运行，start()只给出其地址
				type.put("address", StubServer.start() + address);
			}
			data.put(type);
		}
		return Reply.ok(data);
	}

	/**
	 * idType (none: every category), pageNo (1 = first), param (items a page, default 20; the app
	 * sends back the nextParam it was given) -> data{nextPage (-1 on the last page), nextParam,
	 * nextAction and nextMethod (this list's method and how it is called, empty on the last page;
	 * the app sends them back as actionUrl and method), slideList[{idSlide, title, imgURL}] (first
	 * page only), newsList[{idNews, titleNews, descNews, from, time, imagePath}]}, in seed order.
	 */
	public static String getNews(Req req) throws Exception {
		String idType = value(req, "idType");
		int pageNo = number(value(req, "pageNo"), 1);
		int pageSize = number(value(req, "param"), PAGE_SIZE);
		if (pageSize <= 0) {
			pageSize = PAGE_SIZE;
		}
		if (idType != null && find((JSONArray) load("types.json"), "idType", idType) == null) {
			return Reply.err("栏目不存在");
		}
		JSONObject seed = (JSONObject) load("news.json");
		JSONArray all = ofType(seed.getJSONArray("newsList"), idType);
		JSONArray newsList = new JSONArray();
		int from = (pageNo - 1) * pageSize;
		for (int i = from; i >= 0 && i < all.length() && i < from + pageSize; i++) {
			JSONObject news = all.getJSONObject(i);
			JSONObject item = new JSONObject();
			for (String key : new String[] { "idNews", "titleNews", "descNews", "from", "time", "imagePath" }) {
				item.put(key, news.optString(key));
			}
			newsList.put(item);
		}
		JSONArray slideList = new JSONArray();
		JSONArray slides = ofType(seed.getJSONArray("slideList"), idType);
		for (int i = 0; pageNo == 1 && i < slides.length(); i++) {
			JSONObject slide = slides.getJSONObject(i);
			JSONObject item = new JSONObject();
			for (String key : new String[] { "idSlide", "title", "imgURL" }) {
				item.put(key, slide.optString(key));
			}
			slideList.put(item);
		}
		boolean more = from + pageSize < all.length();
		JSONObject data = new JSONObject();
		data.put("nextPage", more ? pageNo + 1 : -1);
		data.put("nextParam", String.valueOf(pageSize));
		data.put("nextAction", more ? "getNews" : "");
		data.put("nextMethod", more ? "GET" : "");
		data.put("slideList", slideList);
		data.put("newsList", newsList);
		return Reply.ok(data);
	}

	/** idNews -> data{newsTitle, from, time, content (HTML)} */
	public static String getNewsDetail(Req req) throws Exception {
		JSONObject news = find(((JSONObject) load("news.json")).getJSONArray("newsList"), "idNews", req.param("idNews"));
		return news == null ? Reply.err("新闻不存在") : Reply.ok(detail(news.optString("titleNews"), news));
	}

	/** idSlide -> data{newsTitle, from, time, content (HTML)} */
	public static String getSlideDetail(Req req) throws Exception {
		JSONObject slide = find(((JSONObject) load("news.json")).getJSONArray("slideList"), "idSlide", req.param("idSlide"));
		return slide == null ? Reply.err("新闻不存在") : Reply.ok(detail(slide.optString("title"), slide));
	}

	private static JSONObject detail(String title, JSONObject item) throws Exception {
		JSONObject data = new JSONObject();
		data.put("newsTitle", title);
		data.put("from", item.optString("from"));
		data.put("time", item.optString("time"));
		data.put("content", item.optString("content"));
		return data;
	}

	private static JSONArray ofType(JSONArray items, String idType) throws Exception {
		JSONArray result = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			if (idType == null || idType.equals(items.getJSONObject(i).optString("idType"))) {
				result.put(items.getJSONObject(i));
			}
		}
		return result;
	}

	private static JSONObject find(JSONArray items, String key, String value) throws Exception {
		for (int i = 0; value != null && i < items.length(); i++) {
			if (value.equals(items.getJSONObject(i).optString(key))) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** A request value; the app sends the text "null" for a value it doesn't have. */
	private static String value(Req req, String name) {
		String v = req.param(name);
		return v == null || v.length() == 0 || "null".equals(v) ? null : v;
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null ? otherwise : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static Object load(String name) throws Exception {
		File f = new File(System.getProperty("stubserver.data", "stubs/server/data"), "news/" + name);
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
		return text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
	}
}
