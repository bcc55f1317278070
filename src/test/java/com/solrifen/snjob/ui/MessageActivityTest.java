/*
 * Robolectric tests of the pushed message lists, reusing the home helpers. The home fetches
 * messages from the stub server. Both the message screen and the list style of the home show one
 * row per app, with its newest message and unread count. Rows are read back as text after a layout
 * pass, and taps are checked through the intents they start and the unread counts in the local
 * message database.
 */
package com.solrifen.snjob.ui;

import static com.solrifen.snjob.ui.HomeActivityTest.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.app.news.NewsActivity;
import com.solrifen.snjob.component.database.message.MessageManage;
import com.solrifen.snjob.util.MyConstant;
import com.solrifen.snjob.util.ShareprefenceUtil;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends AppTest {

	/** Each row as "app name|title|unread count" ("" when no count shows). */
	static List<String> rows(Activity a, ListView list) throws Exception {
		// Lays the window out first, since a ListView has row views only once it is laid out.
		layout(a);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.message_item_name) + "|" + text(row, R.id.message_item_title) + "|"
					+ (row.findViewById(R.id.message_item_number_layout).getVisibility() == View.VISIBLE
							? text(row, R.id.message_item_number) : ""));
		}
		return rows;
	}

	static int unread(String idApp) {
		String user = ShareprefenceUtil.getUser(app());
		// Counts are kept per user, so the current user from preferences selects which counts are
		// read.
		return new MessageManage(app(), user).getUnReadNumberByID(user, idApp);
	}

	/** Home fetches the pushed messages; its message button opens the list. */
	static MessageActivity messageList() throws Exception {
		final HomeActivity home = home();
		// The badge appears once the home has fetched the messages, so the list is opened only
		// then.
		waitFor(() -> home.findViewById(R.id.home_message_pop).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.home_message_btnlayout).performClick();
		return open(nextStarted());
	}

	@Test
	public void styleTwoHomeListsEachAppsNewestMessageAndOpensIt() throws Exception {
		// Home style 1 makes the home itself the message list, so the activity is built directly
		// instead of through the entry screen.
		ShareprefenceUtil.setHomeStyle(app(), 1);
		installed("0030", "1.0");
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
				new Intent("com.solrifen.snjob.action.HomeActivity")).setup();
		final HomeActivity home = c.get();
		final ListView list = (ListView) home.findViewById(R.id.style2_home_listview);
		// Four apps have messages, one row each, with the newest message first.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("系统消息|系统维护通知|2", "校车查询|校车时刻调整|1", "新闻资讯|开学典礼通知|1",
				"就业信息|秋季招聘会|1"), rows(home, list));

		list.getChildAt(0).performClick();
		Intent detail = nextStarted();
		assertEquals("com.solrifen.snjob.action.MessageDetailActivity", detail.getAction());
		assertEquals("0000", detail.getStringExtra("msgID"));
		assertEquals("系统消息", detail.getStringExtra("msgName"));
		// Opening an app's messages marks them read, so its count drops from 2 to 0.
		assertEquals(0, unread("0000"));
		list.getChildAt(2).performClick();
		assertEquals(NewsActivity.class.getName(), nextStarted().getComponent().getClassName());
		list.getChildAt(3).performClick();
		Intent page = nextStarted();
		assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("file://" + MyConstant.JS_ZIP_PATH + "/91job/login.html", page.getStringExtra("html"));

		// 回到首页时只取比本地最新一条更新的消息：已读的不会再变成未读
		JSONArray pushed = StubServer.state("messages");
		// The clone keeps message 1's app. When the home resumes, only this newer message is
		// fetched: that app's count goes from 1 to 2 and its row moves to the top with the new
		// title, while counts already read stay 0.
		pushed.put(new JSONObject(pushed.getJSONObject(1).toString()).put("idPushmsg", "6")
				.put("title", "校车停运通知").put("timePush", "2013-09-05 07:00:00"));
		c.pause().resume();
		waitFor(() -> unread("0016") == 2 && rows(home, list).get(0).startsWith("校车查询|校车停运通知"));
		assertEquals(0, unread("0000"));
		assertEquals(0, unread("0012"));
		// The newest stored push time is kept as digits, so "2013-09-05 07:00:00" becomes
		// 20130905070000; the user is "guest" because nobody logged in here.
		assertEquals(20130905070000L, new MessageManage(app(), "guest").getNewmsgTime());
	}

	@Test
	public void appAtAnHttpsAddressOpensItFromItsTileAndItsMessages() throws Exception {
		String url = "https://jobs.example.edu/index.html";
		// The server entry is edited before installed() copies it, so the local app carries the
		// https address.
		serverApp("0030").put("URL", url);
		installed("0030", "1.0");
		HomeActivity home = home();
		tile(page(home, 0), "就业信息").performClick();
		// An app with a web address opens that address directly, both from its tile and from its
		// message row.
		assertEquals(url, nextStarted().getStringExtra("html"));
		waitFor(() -> home.findViewById(R.id.home_message_pop).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.home_message_btnlayout).performClick();
		MessageActivity messages = open(nextStarted());
		ListView list = (ListView) messages.findViewById(R.id.message_listview);
		assertEquals("就业信息|秋季招聘会|1", rows(messages, list).get(3));
		list.getChildAt(3).performClick();
		assertEquals(url, nextStarted().getStringExtra("html"));
	}

	@Test
	public void messageButtonListsEachAppWithItsUnreadCount() throws Exception {
		MessageActivity messages = messageList();
		ListView list = (ListView) messages.findViewById(R.id.message_listview);
		assertEquals(Arrays.asList("系统消息|系统维护通知|2", "校车查询|校车时刻调整|1", "新闻资讯|开学典礼通知|1",
				"就业信息|秋季招聘会|1"), rows(messages, list));
	}

	@Test
	public void messageDetailShowsTheAppsMessagesNewestFirst() throws Exception {
		MessageActivity messages = messageList();
		ListView list = (ListView) messages.findViewById(R.id.message_listview);
		// Called only for its layout pass, so the list has row views to click.
		rows(messages, list);
		list.getChildAt(0).performClick();
		MessageDetailActivity detail = open(nextStarted());
		layout(detail);
		assertEquals("系统消息", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		ListView items = (ListView) detail.findViewById(R.id.message_detail_listview);
		// Both messages of that app appear, newest first: the one from 18:00 on 2013-09-04 comes
		// before the older welcome message.
		assertEquals(2, items.getChildCount());
		assertEquals("系统维护通知", text(items.getChildAt(0), R.id.message_detail_item_title));
		assertEquals("2013-09-04 18:00:00", text(items.getChildAt(0), R.id.message_detail_item_time));
		assertEquals("欢迎使用校园服务", text(items.getChildAt(1), R.id.message_detail_item_title));
	}
}
