/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.search.core.PoiInfo (a place near a
 * reverse-geocoded position).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public LatLng location;
}
