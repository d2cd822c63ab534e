/*
 * Request body for one page of the user's favourite novels.
 */
package com.elrimex.reader.communication.data;

/**
 * 我收藏的小说
 */
public class GetMyFavBookListRequestData extends JSONRequestData {

	private int page;

	public GetMyFavBookListRequestData() {
		setRequestUrl("http://www.forumhub.example/api/thread/getMyFavBook");
	}

	public void setPage(int page) {
		this.page = page;
	}
}
