/*
 * Stand-in for the Baidu location SDK interface com.baidu.location.BDLocationListener.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** A fix, or null when the device has none. Called on the main thread. */
	void onReceiveLocation(BDLocation location);
}
