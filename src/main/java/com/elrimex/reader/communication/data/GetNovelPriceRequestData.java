/*
 * Request carrying one book id, tid, whose constructor sets the book-query endpoint.
 */
package com.elrimex.reader.communication.data;

public class GetNovelPriceRequestData extends JSONRequestData {
	/**
	 * A long that stays 0 until setTid is called.
	 */
	private long tid;
	public GetNovelPriceRequestData(){
		setRequestUrl("http://bookapp.novelhub.example/api/book/query");
	}
	
	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}
}
