/*
 * Response that adds an int count and two text fields, is_rated_map and rate_info, to
 * JSONResponseData. The text fields start as "" and count starts at 0.
 */
package com.elrimex.reader.communication.data;

public class MyfavIsRatedResponseData extends JSONResponseData {
    private int count;
	private String is_rated_map = "";
	private String rate_info = "";
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getIs_rated_map() {
		return is_rated_map;
	}
	public void setIs_rated_map(String is_rated_map) {
		this.is_rated_map = is_rated_map;
	}
	public String getRate_info() {
		return rate_info;
	}
	public void setRate_info(String rate_info) {
		this.rate_info = rate_info;
	}

	
}
