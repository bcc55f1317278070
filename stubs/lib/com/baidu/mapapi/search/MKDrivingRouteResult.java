/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search, 2.x API): the result of a driving route search: its plans.
 */
package com.baidu.mapapi.search;

import java.util.List;

public class MKDrivingRouteResult {

	private final List<MKRoutePlan> mPlans;

	MKDrivingRouteResult(List<MKRoutePlan> plans) {
		mPlans = plans;
	}

	public MKRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
