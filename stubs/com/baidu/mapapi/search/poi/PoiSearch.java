/*
 * Stand-in for the Baidu Map SDK's PoiSearch, not Baidu's code. There is no map service here: a
 * search is refused (false) and no answer follows.
 */
package com.baidu.mapapi.search.poi;

public class PoiSearch {

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
	}

	/**
	 * Always false and sends no request, whereas the Baidu Map SDK starts an online search.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		return false;
	}

	public void destroy() {
	}
}
