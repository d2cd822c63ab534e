/*
 * Response that returns rating details as one raw string, empty by default.
 */
package com.elrimex.reader.communication.data;

/**
 * 帖子回复的评分
 */
public class ThreadRateResponseData extends JSONResponseData {

	private String rate_info = "";

	public String getRate_info() {
		return rate_info;
	}

	public void setRate_info(String rate_info) {
		this.rate_info = rate_info;
	}

}
