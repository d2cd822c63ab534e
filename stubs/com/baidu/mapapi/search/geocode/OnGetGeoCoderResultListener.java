/*
 * Stand-in for the Baidu Map SDK's OnGetGeoCoderResultListener, not Baidu's code: told the answer
 * of a GeoCoder search.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	public void onGetGeoCodeResult(GeoCodeResult result);

	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
