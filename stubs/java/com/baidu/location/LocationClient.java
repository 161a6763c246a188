/*
 * Stand-in for the Baidu location SDK class com.baidu.location.LocationClient. The fix is the
 * device's own last known location from Android's LocationManager: the network provider's
 * (locType 161), else, when the option opens GPS, the GPS provider's (locType 61). City,
 * province and address come from Android's Geocoder (see SDKInitializer.lookup). With no fix,
 * the listeners receive null. One fix is delivered, on the main thread, per start() or
 * requestLocation() while started.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	/** a fix is on its way to the listeners */
	private boolean pending;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	/** 0: requested; 1: not started; 6: a request is already under way. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (pending) {
			return 6;
		}
		pending = true;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		int type = BDLocation.TypeNetWorkLocation;
		if (fix == null && option.openGps) {
			fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			type = BDLocation.TypeGpsLocation;
		}
		if (fix == null) {
			post(null);
			return 0;
		}
		final BDLocation location = new BDLocation();
		location.locType = type;
		location.latitude = fix.getLatitude();
		location.longitude = fix.getLongitude();
		if (!option.isNeedAddress) {
			post(location);
			return 0;
		}
		SDKInitializer.lookup(context, null, location.latitude, location.longitude, 1,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> list) {
						if (!list.isEmpty()) {
							Address a = list.get(0);
							location.city = a.getLocality();
							location.province = a.getAdminArea();
							location.addrStr = a.getAddressLine(0);
						}
						deliver(location);
					}
				});
		return 0;
	}

	private void post(final BDLocation location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(location);
			}
		});
	}

	private void deliver(BDLocation location) {
		pending = false;
		if (!started) {
			return;
		}
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(location);
		}
	}
}
