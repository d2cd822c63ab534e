/*
 * Request for a page of the feedback thread list; page and perPage both start at 0 until the
 * caller sets them.
 */
package com.elrimex.reader.communication.data;

/**
 * 意见反馈列表
 */
public class GetQuestionThreadListRequestData extends JSONRequestData {

	private int page;
	private int perPage;

	public GetQuestionThreadListRequestData() {
		setRequestUrl("http://www.forumhub.example/api/thread/getQuestionThreadList");
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}
}
