package com.solrifen.snjob.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import com.solrifen.snjob.AppTest;
import com.solrifen.snjob.R;
import com.solrifen.snjob.component.http.HttpHelper;

@RunWith(RobolectricTestRunner.class)
public class BusMainActivityTest extends AppTest {

	private Activity bus;
	private ListView list;

	/**
	 * Every test calls this first, because the other steps read bus and list and would fail on
	 * null.
	 */
	private void openBus() throws Exception {
		bus = Robolectric.buildActivity(BusMainActivity.class).setup().get();
		list = waitForRows(bus, R.id.shuttle_perview_lv);
	}

	@Test
	public void timetableByPeriod() throws Exception {
		openBus();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2", text(row, R.id.list_number));
		assertEquals("2号班车", text(row, R.id.shuttle_line_name));
		assertEquals("07:30", text(row, R.id.startTime));
		// The stops text joins the start place, the route and the remark with newlines.
		assertEquals("始发地点：北区宿舍\n班车线路：北区宿舍-行政楼\n备注：周末停运", text(row, R.id.shuttle_stations));

		bus.findViewById(R.id.shuttle_afternoon).performClick();
		// The reload after the click does not finish at once, so the test waits for row 1 to
		// change before reading the rows.
		waitFor(() -> "3号班车".equals(rowText(list, 1, R.id.shuttle_line_name)));
		// remark null gives no remark line
		assertEquals("始发地点：西区教学楼\n班车线路：西区教学楼-图书馆-东区南门",
				rowText(list, 0, R.id.shuttle_stations));
	}

	@Test
	public void emptyPeriodShowsNoData() throws Exception {
		openBus();
		bus.findViewById(R.id.shuttle_night).performClick();
		waitForToast("暂无数据！");
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void failedRequestClearsTheList() throws Exception {
		openBus();
		// Port 1 on the local host refuses connections, so the next request fails; resetHttpUrl
		// makes the bus requests use this address.
		HttpHelper.HEAD_URL = "http://127.0.0.1:1/";
		BusHttpHelper.resetHttpUrl();
		bus.findViewById(R.id.shuttle_afternoon).performClick();
		waitForToast("获取数据失败！");
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void replyWithABusThatFailsToParseKeepsTheListShown() throws Exception {
		openBus();
		((BusMainActivity) bus).doHttpResponse(new JSONObject("{\"data\":{\"data\":{\"buses\":[{\"idBus\":\"3\"},7]}}}"), 1);
		waitForToast("获取数据失败！");
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		assertEquals("2", nextStarted().getStringExtra("busid"));
	}

	@Test
	public void rowShowsTheStopsOfThatBus() throws Exception {
		openBus();
		bus.findViewById(R.id.shuttle_afternoon).performClick();
		waitFor(() -> "17:30".equals(rowText(list, 0, R.id.startTime)));
		list.performItemClick(null, 0, 0);
		Intent next = nextStarted();
		assertEquals(ShuttleRouteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("time"));
		assertEquals("1", next.getStringExtra("busid"));
		Activity route = open(next);
		final ListView stops = (ListView) route.findViewById(R.id.shuttle_route_lv);
		// Waits for the three stops of bus 1 to arrive before reading the first one.
		waitFor(() -> stops.getAdapter().getCount() == 3);
		View first = stops.getAdapter().getView(0, null, stops);
		assertEquals("1、西区教学楼", text(first, android.R.id.text1));
		assertEquals("17:30", text(first, android.R.id.text2));
	}

	@Test
	public void titleButtonShowsTheBoardingGuide() throws Exception {
		openBus();
		bus.findViewById(R.id.title_rightbtn).performClick();
		Activity guide = open(nextStarted());
		final TextView text = (TextView) guide.findViewById(R.id.carshow_text);
		waitFor(() -> text.getText().length() > 0);
		assertTrue(text.getText().toString().startsWith("1. 班车凭校园卡乘坐"));
	}
}
