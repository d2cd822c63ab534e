/*
 * Stand-in for the Baidu Map SDK's OnGetPoiSearchResultListener, not Baidu's code: the stand-in
 * PoiSearch finds nothing and tells its listener nothing.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
}
