/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.search.sug.SuggestionSearch. The places
 * Android's own Geocoder finds for "city + keyword" (SDKInitializer.lookup) become the
 * suggestions: their name and city. When it finds nothing, the result's error is
 * RESULT_NOT_FOUND and it has no suggestions. Results reach the listener on the main thread.
 */
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(final SuggestionSearchOption option) {
		String name = (option.city == null ? "" : option.city) + option.keyword;
		SDKInitializer.lookup(null, name, 0, 0, 10, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> list) {
				SuggestionResult result = new SuggestionResult();
				if (list.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					result.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
					for (Address a : list) {
						SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
						info.key = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
						info.city = a.getLocality() != null ? a.getLocality() : option.city;
						result.suggestions.add(info);
					}
				}
				if (listener != null) {
					listener.onGetSuggestionResult(result);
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
