/*
 * Stand-in for the Baidu location SDK's BDLocation, not Baidu's code: one position report of the
 * stand-in LocationClient (latitude, longitude and city as this machine's setting gives them).
 */
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;

	BDLocation(double latitude, double longitude, String city) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** null when no city is set or the option asked for no address. */
	public String getCity() {
		return mCity;
	}
}
