/*
 * Tests the news screen against the test server: the slide-out category menu, a list category with
 * slides and paging, a web category, the detail screen and a failed category request. The current
 * category's content is the first child of news_content_layout, which list() reads back; a new
 * ListView replaces it when another category loads. The helpers separate adapter positions that
 * count the header (item) from data rows (row, rows). The first category pages in twenty rows at a
 * time through a footer button, which goes away once a page comes back short.
 */
package com.solrifen.snjob.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.news.common.HeaderViewPager;
import com.solrifen.snjob.app.news.common.NewsContent;
import com.solrifen.snjob.component.http.HttpHelper;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest extends AppTest {

	/** Opens the news screen as the home tile does and waits for the first category's list. */
	private NewsActivity openNews() throws Exception {
		final NewsActivity a = open(new Intent("com.solrifen.snjob.action.NewsActivity"));
		waitFor(() -> list(a) != null);
		return a;
	}

	/**
	 * Returns null until a category has loaded, which openNews and other waits use as the ready
	 * signal.
	 */
	private static ListView list(Activity a) {
		LinearLayout content = a.findViewById(R.id.news_content_layout);
		return content.getChildCount() > 0 ? (ListView) content.getChildAt(0) : null;
	}

	/** The list's n-th view, counting its header first. */
	private static View item(ListView lv, int n) {
		// Builds a fresh view from the adapter, so position 0 is the slide header when one exists.
		return lv.getAdapter().getView(n, null, lv);
	}

	private static View row(ListView lv, int i) {
		// Skips past the headers so i counts data rows only; for example, row(lv, 0) is adapter
		// position 1 when slides are shown.
		return item(lv, lv.getHeaderViewsCount() + i);
	}

	private static int rows(ListView lv) {
		// Counts data rows only: with one header, twenty rows and one footer, the adapter count is
		// 22 and this returns 20.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static int background(View v) {
		// Throws ClassCastException if the view's background is not a plain colour.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void menuListsTheCategoriesAndATapLoadsOne() throws Exception {
		NewsActivity a = openNews();
		final LinearLayout menu = a.findViewById(R.id.behind_list_show);
		assertEquals(3, menu.getChildCount());
		assertEquals("学校要闻", text(menu.getChildAt(0), R.id.menu_adapter_text));
		assertEquals("通知公告", text(menu.getChildAt(1), R.id.menu_adapter_text));
		// Category 1's icon loads asynchronously; category 2 keeps its icon invisible.
		waitFor(() -> ((ImageView) menu.getChildAt(1).findViewById(R.id.menu_adapter_img)).getDrawable() != null);
		assertEquals(View.INVISIBLE, menu.getChildAt(2).findViewById(R.id.menu_adapter_img).getVisibility());
		// The chosen category has this background and the others have colour 0.
		int selected = a.getResources().getColor(R.color.menu_adapter_onclick);
		assertEquals(selected, background(menu.getChildAt(0)));
		assertEquals("学校要闻", text(a.getWindow().getDecorView(), R.id.news_title));

		assertFalse(menu.isShown());
		// The menu is hidden until the home button opens it; picking a category closes it again.
		a.findViewById(R.id.Linear_above_toHome).performClick();
		assertTrue(menu.isShown());
		final ListView first = list(a);
		menu.getChildAt(1).performClick();
		assertFalse(menu.isShown());
		assertEquals(selected, background(menu.getChildAt(1)));
		assertEquals(0, background(menu.getChildAt(0)));
		assertEquals("通知公告", text(a.getWindow().getDecorView(), R.id.news_title));

		// Waits for a new list instance, since the old one stays in place until the second
		// category's data arrives.
		waitFor(() -> list(a) != first);
		ListView lv = list(a);
		assertEquals(8, rows(lv));
		assertEquals("关于元旦放假安排的通知", text(row(lv, 0), R.id.news_noslide_adapter_title));
		assertEquals("2013-11-30 08:00", text(row(lv, 0), R.id.news_noslide_adapter_date));
		// no slides, and a first page under 20 items offers no "more" footer
		assertEquals(0, lv.getHeaderViewsCount());
		assertEquals(0, lv.getFooterViewsCount());
	}

	@Test
	public void firstCategoryShowsAdvancingSlidesAndRows() throws Exception {
		NewsActivity a = openNews();
		ListView lv = list(a);
		// The first page holds twenty rows, each showing title, source and date.
		assertEquals(20, rows(lv));
		View row = row(lv, 0);
		assertEquals("学校召开新学期工作会议", text(row, R.id.type2_adapter_title));
		assertEquals("学校", text(row, R.id.type2_adapter_from));
		assertEquals("2013-11-30 09:00", text(row, R.id.type2_adapter_date));

		assertEquals(1, lv.getHeaderViewsCount());
		View header = item(lv, 0);
		final TextView title = header.findViewById(R.id.news_headerlayout_title);
		assertEquals("新图书馆正式开放", title.getText().toString());
		// Three indicator dots for three slides, starting on slide 0.
		assertEquals(3, ((LinearLayout) header.findViewById(R.id.news_headerlayout_imgindexlayout)).getChildCount());
		final HeaderViewPager pager = header.findViewById(R.id.news_headerlayout_viewpager);
		assertEquals(0, pager.getCurrentItem());
		// the next slide comes after 3 s
		waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals("校园科技文化节开幕", title.getText().toString());
	}

	@Test
	public void slidesStopAdvancingOnceTheScreenIsClosed() throws Exception {
		// Built by controller so the screen can be destroyed while its slides are loaded.
		ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class).setup();
		waitFor(() -> list(c.get()) != null);
		HeaderViewPager pager = item(list(c.get()), 0).findViewById(R.id.news_headerlayout_viewpager);
		c.pause().stop().destroy();
		// Sleeps in real time past the 3 s slide interval, then waits with an always-true
		// condition; the pager must still be on slide 0.
		Thread.sleep(3500);
		waitFor(() -> true);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void footerLoadsTheNextPagesAndGoesAfterTheLast() throws Exception {
		NewsActivity a = openNews();
		final ListView lv = list(a);
		assertEquals(1, lv.getFooterViewsCount());
		// The footer is the adapter's last position, and its button reads 正在加载... during the
		// request.
		Button more = item(lv, lv.getAdapter().getCount() - 1).findViewById(R.id.news_footerlayout_loadmorebtn);
		more.performClick();
		assertEquals("正在加载...", more.getText().toString());
		// Row 20 is the first row of page two; the footer stays after it, since that page was
		// full.
		waitFor(() -> rows(lv) == 40);
		assertEquals("查看更多", more.getText().toString());
		assertEquals("学校开展安全知识宣传周活动（第2期）", text(row(lv, 20), R.id.type2_adapter_title));
		assertEquals(1, lv.getFooterViewsCount());

		more.performClick();
		// The third page brings five rows, fewer than twenty, so the footer is removed.
		waitFor(() -> rows(lv) == 45);
		assertEquals(0, lv.getFooterViewsCount());
	}

	@Test
	public void webCategoryShowsItsPage() throws Exception {
		NewsActivity a = openNews();
		LinearLayout menu = a.findViewById(R.id.behind_list_show);
		// Menu item 2 is a web category: the web view replaces the list and loads a page under
		// HEAD_URL.
		menu.getChildAt(2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.news_webView_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.news_content_layout).getVisibility());
		assertEquals("学校官网", text(a.getWindow().getDecorView(), R.id.news_title));
		assertEquals(HttpHelper.HEAD_URL + "files/news/campus.html",
				shadowOf((WebView) a.findViewById(R.id.news_webView)).getLastLoadedUrl());
	}

	@Test
	public void rowAndSlideOpenTheirDetail() throws Exception {
		NewsActivity a = openNews();
		ListView lv = list(a);
		row(lv, 0).performClick();
		// The row's intent names NewsDetailActivity and carries the title and image path; the
		// detail screen fetches the rest.
		Intent intent = nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("学校召开新学期工作会议", intent.getStringExtra("newsTitle"));
		assertEquals("files/news/img_1.png", intent.getStringExtra("imagePath"));
		NewsDetailActivity d = open(intent);
		final TextView title = d.findViewById(R.id.news_detail_newstitle);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("学校召开新学期工作会议", title.getText().toString());
		assertEquals("学校", text(d.getWindow().getDecorView(), R.id.news_detail_from));
		assertEquals("2013-11-30 09:00", text(d.getWindow().getDecorView(), R.id.news_detail_time));
		assertEquals("新闻详情", text(d.getWindow().getDecorView(), R.id.title_text));
		// The body is loaded as HTML data with a base URL and holds the article text.
		String html = shadowOf((WebView) d.findViewById(R.id.news_detail_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("学校召开新学期工作会议。"));

		HeaderViewPager pager = item(lv, 0).findViewById(R.id.news_headerlayout_viewpager);
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
		NewsDetailActivity s = open(nextStarted());
		final TextView slideTitle = s.findViewById(R.id.news_detail_newstitle);
		waitFor(() -> slideTitle.getText().length() > 0);
		assertEquals("新图书馆正式开放", slideTitle.getText().toString());
		assertEquals("图书馆", text(s.getWindow().getDecorView(), R.id.news_detail_from));
	}

	@Test
	public void failedCategoryRequestShowsServerError() throws Exception {
		// the server answers this address with an error envelope, not a category list
		NewsContent.REQUEST_HTTP_URL_NEWSTYPELIST = NewsContent.REQUEST_HTTP_URL_NEWS_DETAIL + "0";
		final NewsActivity a = open(new Intent("com.solrifen.snjob.action.NewsActivity"));
		// On failure the load-fail layout shows, a toast reports 服务器异常 and the menu stays empty.
		waitFor(() -> a.findViewById(R.id.news_loadfail_layout).getVisibility() == View.VISIBLE);
		assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.behind_list_show)).getChildCount());
	}
}
