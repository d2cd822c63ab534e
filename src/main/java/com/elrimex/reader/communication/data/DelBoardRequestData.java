/*
 * Carries one board id to a fixed endpoint that the constructor sets; bid stays 0 until setBid is
 * called.
 */
package com.elrimex.reader.communication.data;

public class DelBoardRequestData extends JSONRequestData{
	private long bid;

	public DelBoardRequestData() {
		setRequestUrl("http://www.forum.example/api/board/deleteSubscribeBoard");
	}

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}
}
