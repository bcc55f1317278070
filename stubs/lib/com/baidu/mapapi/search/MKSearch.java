/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search, 2.x API): route search. As in the SDK it answers only after init(); the stand-in has no road
 * data, so a driving search is answered with one plan of one route straight from start to end
 * (its steps: the direction and distance, then the arrival).
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKSearch {

	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private MKSearchListener mListener;

	public boolean init(BMapManager bmapMan, MKSearchListener listener) {
		if (bmapMan == null || listener == null) {
			return false;
		}
		mListener = listener;
		return true;
	}

	/** 只有一条直线路线，各策略结果相同 */
	public int setDrivingPolicy(int policy) {
		return 0;
	}

	/** @return 0 已发起检索；-1 未init或起终点为空 */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (mListener == null || start == null || start.pt == null || end == null || end.pt == null) {
			return -1;
		}
		final MKSearchListener listener = mListener;
		List<MKStep> steps = new ArrayList<MKStep>();
		steps.add(new MKStep(stepText(start.pt, end.pt)));
		steps.add(new MKStep("到达终点"));
		List<MKRoute> routes = new ArrayList<MKRoute>();
		routes.add(new MKRoute(steps, start.pt, end.pt));
		List<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();
		plans.add(new MKRoutePlan(routes));
		final MKDrivingRouteResult result = new MKDrivingRouteResult(plans);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result, 0);
			}
		});
		return 0;
	}

	private static String stepText(GeoPoint from, GeoPoint to) {
		double lat = Math.toRadians(from.getLatitudeE6() / 1e6);
		double north = Math.toRadians((to.getLatitudeE6() - from.getLatitudeE6()) / 1e6) * 6371000;
		double east = Math.toRadians((to.getLongitudeE6() - from.getLongitudeE6()) / 1e6) * Math.cos(lat) * 6371000;
		long meters = Math.round(Math.hypot(north, east));
		double bearing = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
		String direction = DIRECTIONS[(int) Math.round(bearing / 45) % 8];
		return "从起点向" + direction + "行驶" + meters + "米";
	}
}
