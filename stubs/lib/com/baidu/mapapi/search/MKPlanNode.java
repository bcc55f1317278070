/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search, 2.x API): a start or end of a route search.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {

	public GeoPoint pt;
}
