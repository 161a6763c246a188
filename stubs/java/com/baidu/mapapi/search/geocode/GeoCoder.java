/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.search.geocode.GeoCoder. Geocoding and
 * reverse geocoding are answered by Android's own Geocoder (SDKInitializer.lookup): the first
 * address found for "city + address" gives the position; the addresses found at a position give
 * its city and nearby places. When it finds nothing, the result's error is RESULT_NOT_FOUND.
 * Results reach the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		String name = (option.city == null ? "" : option.city)
				+ (option.address == null ? "" : option.address);
		SDKInitializer.lookup(null, name, 0, 0, 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> list) {
				GeoCodeResult result = new GeoCodeResult();
				if (list.isEmpty() || !list.get(0).hasLatitude()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					result.location = new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());
				}
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		final LatLng at = option.location;
		SDKInitializer.lookup(null, null, at.latitude, at.longitude, 10, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> list) {
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				if (list.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					result.addressDetail.city = list.get(0).getLocality();
					result.poiList = new ArrayList<PoiInfo>();
					for (Address a : list) {
						PoiInfo poi = new PoiInfo();
						poi.address = a.getAddressLine(0);
						poi.name = a.getFeatureName() != null ? a.getFeatureName() : poi.address;
						poi.location = a.hasLatitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : at;
						result.poiList.add(poi);
					}
				}
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Further results are no longer delivered. */
	public void destroy() {
		listener = null;
	}
}
