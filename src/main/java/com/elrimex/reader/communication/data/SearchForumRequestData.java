/*
 * Forum search request; keyword has a getter only and starts null.
 */
package com.elrimex.reader.communication.data;

/**
 * 搜索版块
 */
public class SearchForumRequestData extends JSONRequestData {

	private String keyword;

	public SearchForumRequestData() {
		setRequestUrl("http://www.forumhub.example/api/forum/getForumForSearch");
	}

	public String getKeyword() {
		return keyword;
	}
}
