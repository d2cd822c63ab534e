/*
 * Request body for one page of a board's post list, identified by bid; page stays 0 until set.
 */
package com.elrimex.reader.communication.data;

/**
 * 圈子帖子列表
 */
public class GetBoardListRequestData extends JSONRequestData {

	private String bid;
	private int page;

	public GetBoardListRequestData() {
		setRequestUrl("http://www.forumhub.example/api/board/getBoardThreadList");
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
