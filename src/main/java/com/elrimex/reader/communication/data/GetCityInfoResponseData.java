/*
 * Carries only the city name resolved from an address.
 */
package com.elrimex.reader.communication.data;

/**
 * 按地址取城市
 */
public class GetCityInfoResponseData extends JSONResponseData {

	private String city_name;

	public String getCity_name() {
		return city_name;
	}
}
