/*
 * Requests permission flags for the board given by bid, which starts at 0; the constructor sets
 * the endpoint.
 */
package com.elrimex.reader.communication.data;

public class GetBoardPermRequestData extends JSONRequestData{
	public GetBoardPermRequestData(){
		setRequestUrl("http://www.forum.example/api/board/getBoardPerm");
	}
	private long bid = 0;

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}
}
