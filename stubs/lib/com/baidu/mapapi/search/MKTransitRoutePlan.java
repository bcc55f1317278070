/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search, 2.x API): one plan of a transit search: its routes.
 */
package com.baidu.mapapi.search;

import java.util.List;

public class MKTransitRoutePlan {

	private final List<MKRoute> mRoutes;

	MKTransitRoutePlan(List<MKRoute> routes) {
		mRoutes = routes;
	}

	public MKRoute getRoute(int index) {
		return mRoutes.get(index);
	}
}
