/*
 * Stand-in for the Baidu location SDK class com.baidu.location.LocationClientOption. The
 * coordinate type is taken but not applied: fixes keep the device's own coordinates, and the
 * geocoding stand-ins work in the same ones.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	/** Whether GPS may give the fix when the network has none. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Whether the fix carries city, province and address. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
