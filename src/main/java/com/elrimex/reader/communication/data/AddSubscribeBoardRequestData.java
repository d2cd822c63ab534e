/*
 * Request for the board subscription endpoint with a public string field bid, null until assigned.
 */
package com.elrimex.reader.communication.data;

public class AddSubscribeBoardRequestData extends JSONRequestData {

	public String bid;

	public AddSubscribeBoardRequestData() {
		setRequestUrl("http://www.forum-site.example/api/board/addSubscribeBoard");
	}

	public void getTid(String bid) {
		this.bid = bid;
	}

}
