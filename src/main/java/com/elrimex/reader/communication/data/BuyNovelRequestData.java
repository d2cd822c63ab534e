/*
 * Request to buy one book from the book service, identified by a numeric tid that is zero until
 * set.
 */
package com.elrimex.reader.communication.data;

public class BuyNovelRequestData extends JSONRequestData {
	
	private long tid;   //购买的书籍id
	
	
	public BuyNovelRequestData()
	{
		setRequestUrl("http://bookapp.forum-books.example/api/book/buy");
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

}
