/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.search, 2.x API): the result of a bus line search (the app reads nothing of it).
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
