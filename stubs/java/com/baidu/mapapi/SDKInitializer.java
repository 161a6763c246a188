/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.SDKInitializer. The real initialize()
 * hands the SDK the application context; here it is kept for the geocoding and place-search
 * stand-ins (GeoCoder, SuggestionSearch and the address of a LocationClient fix), which all ask
 * Android's own Geocoder through lookup(). One Geocoder is kept per application, so a test can
 * give it its answers (Robolectric: shadowOf(SDKInitializer.getGeocoder())).
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SDKInitializer {

	private static Context context;
	private static Geocoder geocoder;

	public static synchronized void initialize(Context c) {
		context = c.getApplicationContext();
		geocoder = null;
	}

	/** The device's Geocoder the stand-ins ask; null when the device has none. */
	public static synchronized Geocoder getGeocoder() {
		if (geocoder == null && context != null && Geocoder.isPresent()) {
			geocoder = new Geocoder(context);
		}
		return geocoder;
	}

	/**
	 * Looks addresses up by name, or by position when name is null, and answers on the main
	 * thread with the list, empty when the geocoder finds nothing or the device has none.
	 */
	public static void lookup(Context c, String name, double lat, double lon, int max,
			final Geocoder.GeocodeListener answer) {
		final Handler main = new Handler(Looper.getMainLooper());
		Geocoder.GeocodeListener back = new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(final List<Address> list) {
				main.post(new Runnable() {
					@Override
					public void run() {
						answer.onGeocode(list);
					}
				});
			}

			@Override
			public void onError(String message) {
				onGeocode(new ArrayList<Address>());
			}
		};
		if (context == null && c != null) {
			initialize(c);
		}
		Geocoder g = getGeocoder();
		if (g == null) {
			back.onError(null);
		} else if (name != null) {
			g.getFromLocationName(name, max, back);
		} else {
			g.getFromLocation(lat, lon, max, back);
		}
	}
}
