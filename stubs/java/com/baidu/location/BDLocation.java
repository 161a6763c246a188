/*
 * Stand-in for the Baidu location SDK class com.baidu.location.BDLocation (one location fix).
 * LocationClient fills it from the device's own fix; only what the app reads.
 */
package com.baidu.location;

public class BDLocation {

	/** getLocType() of a fix from GPS */
	public static final int TypeGpsLocation = 61;
	/** getLocType() of a fix from the network */
	public static final int TypeNetWorkLocation = 161;

	int locType;
	double latitude;
	double longitude;
	String city;
	String province;
	String addrStr;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** City of the fix (e.g. "深圳市"), null when the device's geocoder gives none. */
	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
