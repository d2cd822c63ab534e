/*
 * Stand-in for the Baidu Map SDK's SearchResult, not Baidu's code: base of the search answers;
 * error tells whether anything was found.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
