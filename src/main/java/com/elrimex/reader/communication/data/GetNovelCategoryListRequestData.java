/*
 * Request body for the paged novel category list; page and pageSize stay 0 until set.
 */
package com.elrimex.reader.communication.data;

/**
 * 小说分类
 */
public class GetNovelCategoryListRequestData extends JSONRequestData {

	private int page;
	private int pageSize;

	public GetNovelCategoryListRequestData() {
		setRequestUrl("http://www.forumhub.example/api/novel/getNovelCategory");
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
