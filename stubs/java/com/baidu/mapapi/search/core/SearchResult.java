/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.search.core.SearchResult, the base of
 * every search answer: error tells whether it found anything.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
