/*
 * Stand-in for the Baidu Map SDK's GeoCodeResult, not Baidu's code: the answer of a forward
 * geocode, which the stand-in GeoCoder never makes.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
