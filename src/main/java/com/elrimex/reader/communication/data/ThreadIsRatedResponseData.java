/*
 * Response with the rated state and rating details as raw strings, both empty by default; callers
 * must parse them.
 */
package com.elrimex.reader.communication.data;

/**
 * 获取帖子回复的评分
 */
public class ThreadIsRatedResponseData extends JSONResponseData {

	private String is_rated_map = "";

	private String rate_info = "";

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
