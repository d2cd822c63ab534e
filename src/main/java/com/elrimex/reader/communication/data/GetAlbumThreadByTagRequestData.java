/*
 * Request body for searching board posts by tag, with sort order, page and a simple flag set
 * through setters.
 */
package com.elrimex.reader.communication.data;

/**
 * 按标签取圈子帖子
 */
public class GetAlbumThreadByTagRequestData extends JSONRequestData {

	private String taginput;
	private String orderBy;
	private int page;
	private boolean simple;

	/**
	 * Binds every instance to the tag search endpoint at construction.
	 */
	public GetAlbumThreadByTagRequestData() {
		setRequestUrl("http://www.forumhub.example/api/board/searchThreadByTag");
	}

	public void setTaginput(String taginput) {
		this.taginput = taginput;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setSimple(boolean simple) {
		this.simple = simple;
	}
}
