/*
 * Carries the rating list as one raw string that the caller still has to parse.
 */
package com.elrimex.reader.communication.data;

/**
 * 帖子回复的评分列表
 */
public class GetThreadRateListResponseData extends JSONResponseData {

	/** json文本 */
	private String rate_list;

	public String getRate_list() {
		return rate_list;
	}
}
