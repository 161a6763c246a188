/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.search.sug.SuggestionResult (place
 * names that match a typed keyword).
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
	}

	List<SuggestionInfo> suggestions;

	/** null when nothing matched */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
