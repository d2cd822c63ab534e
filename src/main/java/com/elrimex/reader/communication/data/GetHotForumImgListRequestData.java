/*
 * Request body for a board's post list with an added perPage size; it targets the same endpoint as
 * GetBoardListRequestData.
 */
package com.elrimex.reader.communication.data;

/**
 * 圈子帖子列表（书城推荐）
 */
public class GetHotForumImgListRequestData extends JSONRequestData {

	private String bid;
	private int page;
	private int perPage;

	/**
	 * The endpoint is fixed at construction; page and perPage stay 0 until set.
	 */
	public GetHotForumImgListRequestData() {
		setRequestUrl("http://www.forumhub.example/api/board/getBoardThreadList");
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPerPage(int perPage) {
		this.perPage = perPage;
	}
}
