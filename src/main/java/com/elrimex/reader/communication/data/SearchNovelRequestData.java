/*
 * Searches threads by keyword within forum fid, one page at a time; fid and page start at 0 until
 * set.
 */
package com.elrimex.reader.communication.data;

/**
 * 搜索帖子
 */
public class SearchNovelRequestData extends JSONRequestData {

	private String keyword;
	private long fid;
	private int page;

	public SearchNovelRequestData() {
		setRequestUrl("http://www.forumhub.example/api/thread/getThreadForSearch");
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
