/*
 * Turns the news server's JSON replies into column lists, news pages and news details. Every
 * public method first unwraps the "jsonp" envelope through getJsonp, which turns a code other than
 * 1 into a JSONException carrying the server's msg. Each method then copies the "data" part field
 * by field into the domain objects. Any exception, whether from the envelope, a missing "data" or
 * a wrong type, is logged and the method returns null, so callers only need a null check to detect
 * failure.
 */
package com.solrifen.snjob.app.news.json;

import android.util.Log;

import com.solrifen.snjob.app.news.domain.NewsContentEntity;
import com.solrifen.snjob.app.news.domain.NewsDetailEntity;
import com.solrifen.snjob.app.news.domain.NewsEntity;
import com.solrifen.snjob.app.news.domain.NewsSlideEntity;
import com.solrifen.snjob.app.news.domain.NewsTypeEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析新闻资讯的返回数据：{"jsonp":{"code":1,"msg":"...","data":...}}，code不为1或数据不对时返回null
 */
public class ParseNewsJson {

	private static final String TAG = "ParseNewsJson";

	/**
	 * 新闻栏目列表，data为[{idType, nameType, img, userType, address}]
	 */
	public static List<NewsTypeEntity> getNewsTypeList(String json) {
		// Stays null until "data" has been read as an array, so every early failure ends in a null
		// result.
		List<NewsTypeEntity> result = null;
		try {
			// A "data" that is missing or is not an array throws here and sends control to the
			// catch block.
			JSONArray dataArr = getJsonp(json).getJSONArray("data");
			// An empty "data" array gives an empty list rather than null, so callers can tell "no
			// columns" from a failed request.
			result = new ArrayList<NewsTypeEntity>();
			for (int i = 0; i < dataArr.length(); i++) {
				JSONObject obj = dataArr.getJSONObject(i);
				NewsTypeEntity entity = new NewsTypeEntity();
				entity.setIdType(obj.optString("idType"));
				entity.setNameType(obj.optString("nameType"));
				entity.setImg(obj.optString("img"));
				entity.setUserType(obj.optString("userType"));
				entity.setAddress(obj.optString("address"));
				result.add(entity);
			}
		} catch (Exception e) {
			Log.e(TAG, "getNewsTypeList--> " + e.getMessage());
			// Clears any list already built, so a failure partway through the array never returns
			// a partial list.
			result = null;
		}
		return result;
	}

	/**
	 * 一页新闻，data为{nextPage, nextParam, nextAction, nextMethod,
	 * slideList[{idSlide, title, imgURL}], newsList[{idNews, titleNews, descNews, from, time, imagePath}]}
	 */
	public static NewsEntity getNews(String json) {
		NewsEntity result = null;
		try {
			JSONObject data = getJsonp(json).getJSONObject("data");
			result = new NewsEntity();
			// A missing nextPage becomes -1; like the scene module's paging, a value of 0 or below
			// is meant to mean there is no further page.
			result.setNextPage(data.optInt("nextPage", -1));
			result.setNextParam(data.optString("nextParam"));
			result.setNextAction(data.optString("nextAction"));
			result.setNextMethod(data.optString("nextMethod"));

			List<NewsSlideEntity> slideList = new ArrayList<NewsSlideEntity>();
			// optJSONArray returns null for a missing key, and the null check in the loop
			// condition then skips the loop, so slideList is an empty list, never null.
			JSONArray slideArr = data.optJSONArray("slideList");
			for (int i = 0; slideArr != null && i < slideArr.length(); i++) {
				JSONObject obj = slideArr.getJSONObject(i);
				NewsSlideEntity slide = new NewsSlideEntity();
				slide.setIdSlide(obj.optString("idSlide"));
				slide.setTitle(obj.optString("title"));
				slide.setImgURL(obj.optString("imgURL"));
				slideList.add(slide);
			}
			// Stored even when empty, so screens can iterate it without a null check.
			result.setSlideList(slideList);

			List<NewsContentEntity> newsList = new ArrayList<NewsContentEntity>();
			// Handled the same way as slideList: an absent newsList yields an empty list.
			JSONArray newsArr = data.optJSONArray("newsList");
			for (int i = 0; newsArr != null && i < newsArr.length(); i++) {
				JSONObject obj = newsArr.getJSONObject(i);
				NewsContentEntity news = new NewsContentEntity();
				news.setIdNews(obj.optString("idNews"));
				news.setTitleNews(obj.optString("titleNews"));
				news.setDescNews(obj.optString("descNews"));
				news.setFrom(obj.optString("from"));
				news.setTime(obj.optString("time"));
				news.setImagePath(obj.optString("imagePath"));
				newsList.add(news);
			}
			result.setNewsContentList(newsList);
		} catch (Exception e) {
			Log.e(TAG, "getNews--> " + e.getMessage());
			// Drops the partly filled page, so a malformed slide or news entry fails the whole
			// page instead of returning part of it.
			result = null;
		}
		return result;
	}

	/**
	 * 新闻详情，data为{newsTitle, from, time, content}
	 */
	public static NewsDetailEntity getNewsDetail(String json) {
		NewsDetailEntity result = null;
		try {
			// getJSONObject throws when "data" is missing or not an object, which makes the method
			// return null.
			JSONObject data = getJsonp(json).getJSONObject("data");
			result = new NewsDetailEntity();
			result.setNewsTitle(data.optString("newsTitle"));
			result.setFrom(data.optString("from"));
			result.setTime(data.optString("time"));
			result.setContent(data.optString("content"));
		} catch (Exception e) {
			Log.e(TAG, "getNewsDetail--> " + e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * 取出jsonp，code不为1时按错误处理
	 */
	private static JSONObject getJsonp(String json) throws JSONException {
		// Both parsing the string and reading "jsonp" throw on bad input; callers catch every
		// exception, so getJsonp does not catch anything itself.
		JSONObject jsonp = new JSONObject(json).getJSONObject("jsonp");
		// optInt gives 0 for a missing or non-numeric code, so such a reply is also treated as an
		// error.
		if (jsonp.optInt("code") != 1) {
			// The server's msg becomes the exception message, which callers write to the log; a
			// missing msg becomes an empty string.
			throw new JSONException(jsonp.optString("msg"));
		}
		return jsonp;
	}
}
