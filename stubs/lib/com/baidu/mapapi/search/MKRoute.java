/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search, 2.x API): a route: its steps in order.
 */
package com.baidu.mapapi.search;

import java.util.List;

public class MKRoute {

	private final List<MKStep> mSteps;

	MKRoute(List<MKStep> steps) {
		mSteps = steps;
	}

	public int getNumSteps() {
		return mSteps.size();
	}

	public MKStep getStep(int index) {
		return mSteps.get(index);
	}
}
