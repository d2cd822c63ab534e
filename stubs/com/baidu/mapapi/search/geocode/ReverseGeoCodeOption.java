/*
 * Stand-in for the Baidu Map SDK's ReverseGeoCodeOption, not Baidu's code: the point a reverse
 * geocode asks about, which the stand-in GeoCoder does not look at.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

	public ReverseGeoCodeOption location(LatLng location) {
		return this;
	}
}
