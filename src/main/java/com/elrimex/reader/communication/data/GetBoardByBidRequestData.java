/*
 * Requests one board by its bid; the constructor sets the endpoint, and bid stays 0 until setBid
 * is called.
 */
package com.elrimex.reader.communication.data;

public class GetBoardByBidRequestData extends JSONRequestData{
	public GetBoardByBidRequestData(){
		setRequestUrl("http://www.forum.example/api/board/getBoardByBid");
	}
	private long bid = 0;

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}
}
