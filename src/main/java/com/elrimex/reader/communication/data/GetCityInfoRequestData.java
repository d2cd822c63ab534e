/*
 * Asks for city information for an address string, which starts empty; the constructor sets the
 * endpoint.
 */
package com.elrimex.reader.communication.data;

public class GetCityInfoRequestData extends JSONRequestData {
	private String address = "";

	public GetCityInfoRequestData() {
		setRequestUrl("http://www.forum.example/api/other/getCityInfo");
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
