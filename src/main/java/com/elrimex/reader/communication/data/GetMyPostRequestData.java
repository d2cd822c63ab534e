/*
 * Request body for a user's posts, paged by page and perPage and filtered by city; page and
 * perPage have getters so the caller can work out the next page from the current one.
 */
package com.elrimex.reader.communication.data;

/**
 * 用户发表的帖子，uid为被查看的用户
 */
public class GetMyPostRequestData extends JSONRequestData {

	private int page;
	private int perPage;
	private String city;

	public GetMyPostRequestData() {
		setRequestUrl("http://support.forumhub.example/api/myinfo/getUserThread");
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPerPage() {
		return perPage;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
