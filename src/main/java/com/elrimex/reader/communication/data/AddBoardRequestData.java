/*
 * Request for the board subscription endpoint that holds the board id as a string, empty by
 * default.
 */
package com.elrimex.reader.communication.data;

public class AddBoardRequestData extends JSONRequestData {
	
	private String bid = "";
	
	public AddBoardRequestData()
	{
		setRequestUrl("http://www.forum-site.example/api/board/addSubscribeBoard");
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

}
