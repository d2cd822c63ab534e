/*
 * Carries the user's interest tag ids as one string.
 */
package com.elrimex.reader.communication.data;

/**
 * 用户的兴趣标签
 */
public class GetInsTagResponseData extends JSONResponseData {

	private String tagids;

	public String getTagids() {
		return tagids;
	}
}
