/*
 * Stand-in for the Baidu Map SDK's PoiCitySearchOption, not Baidu's code: what a search in a city
 * asks for, which the stand-in PoiSearch does not look at.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	public PoiCitySearchOption city(String city) {
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		return this;
	}
}
