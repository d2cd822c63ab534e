/*
 * Request for the vice-admin endpoint, carrying a numeric board id that is zero until setBid sets
 * it.
 */
package com.elrimex.reader.communication.data;

public class AddBoardViceAdminRequestData extends JSONRequestData {
	
	private long bid = 0;
	
	public AddBoardViceAdminRequestData()
	{
		setRequestUrl("http://www.forum-site.example/api/board/addBoardViceAdmin");
	}

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}

}
