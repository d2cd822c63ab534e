/*
 * Request body for the user's purchased novels, paged by page with a fixed page size.
 */
package com.elrimex.reader.communication.data;

/**
 * 已购买的小说
 */
public class GetBuyBookRequestData extends JSONRequestData {

	/**
	 * Starts at 1, unlike the other request classes here whose page stays 0 until set; size has no
	 * setter, so every request asks for 10 items.
	 */
	private int page = 1;
	/** 每页条数 */
	private int size = 10;

	public GetBuyBookRequestData() {
		setRequestUrl("http://bookapp.novelhub.example/api/user/book/query");
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}
}
