/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search, 2.x API): one step of a route, as text.
 */
package com.baidu.mapapi.search;

public class MKStep {

	private final String mContent;

	MKStep(String content) {
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}
}
