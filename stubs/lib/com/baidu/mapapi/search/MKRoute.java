/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search, 2.x API): a route: its start, its end
 * and its steps in order.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKRoute {

	private final List<MKStep> mSteps;
	private final GeoPoint mStart;
	private final GeoPoint mEnd;

	MKRoute(List<MKStep> steps, GeoPoint start, GeoPoint end) {
		mSteps = steps;
		mStart = start;
		mEnd = end;
	}

	public GeoPoint getStart() {
		return mStart;
	}

	public GeoPoint getEnd() {
		return mEnd;
	}

	public int getNumSteps() {
		return mSteps.size();
	}

	public MKStep getStep(int index) {
		return mSteps.get(index);
	}
}
