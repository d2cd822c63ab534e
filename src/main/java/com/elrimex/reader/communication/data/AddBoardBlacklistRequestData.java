/*
 * Request for the board blacklist endpoint, sending one numeric board id that stays zero until
 * setBid runs.
 */
package com.elrimex.reader.communication.data;

public class AddBoardBlacklistRequestData extends JSONRequestData {
	
	private long bid = 0;
	
	public AddBoardBlacklistRequestData()
	{
		setRequestUrl("http://www.forum-site.example/api/board/addBoardBlacklist");
	}

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}

}
