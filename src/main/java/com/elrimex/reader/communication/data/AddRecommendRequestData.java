/*
 * Request carrying a string board id, empty by default, posted to the same board subscription
 * endpoint as AddBoardRequestData.
 */
package com.elrimex.reader.communication.data;

public class AddRecommendRequestData extends JSONRequestData {
	
	
	private String bid = "";
	
	public AddRecommendRequestData()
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
