/*
 * Request for one page of recharge history; it starts at page 1, and the page size stays 10
 * because size has no setter.
 */
package com.elrimex.reader.communication.data;

/**
 * 充值记录
 */
public class GetPayRecordRequestData extends JSONRequestData {

	private int page = 1;
	/** 每页条数 */
	private int size = 10;

	public GetPayRecordRequestData() {
		setRequestUrl("http://bookapp.novelhub.example/api/user/journal/query");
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
