/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.search.sug.SuggestionSearchOption (the
 * typed keyword and the city to look in).
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

	String city;
	String keyword;

	public SuggestionSearchOption city(String city) {
		this.city = city;
		return this;
	}

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
