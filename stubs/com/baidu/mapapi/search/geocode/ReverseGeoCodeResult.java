/*
 * Stand-in for the Baidu Map SDK's ReverseGeoCodeResult, not Baidu's code: the answer of a
 * reverse geocode; the stand-in GeoCoder answers RESULT_NOT_FOUND with no points of interest.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private final List<PoiInfo> mPoiList = new ArrayList<PoiInfo>();

	public List<PoiInfo> getPoiList() {
		return mPoiList;
	}
}
