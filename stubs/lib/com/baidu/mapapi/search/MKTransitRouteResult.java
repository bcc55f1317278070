/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search, 2.x API): the result of a transit route search: its plans.
 */
package com.baidu.mapapi.search;

import java.util.List;

public class MKTransitRouteResult {

	private final List<MKTransitRoutePlan> mPlans;

	MKTransitRouteResult(List<MKTransitRoutePlan> plans) {
		mPlans = plans;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
