/*
 * Holds the fields of a novel search request: the constructor fixes the request URL, and the
 * setters fill in keyword, ordering, search type and page.
 */
package com.elrimex.reader.communication.data;

/**
 * 搜索小说
 */
public class SearchNoveloneRequestData extends JSONRequestData {

	private String keyword;
	private int sorts;
	private String searchType;
	/**
	 * Until setPage or setSorts is called, page and sorts stay at Java's default of 0.
	 */
	private int page;

	public SearchNoveloneRequestData() {
		setRequestUrl("http://www.forumhub.example/api/novel/SearchNovelList");
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSorts(int sorts) {
		this.sorts = sorts;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
