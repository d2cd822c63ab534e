/*
 * Request carrying a numeric board id to the board subscription endpoint; bid stays zero until
 * setBid runs.
 */
package com.elrimex.reader.communication.data;

public class AddAlbumRequestData extends JSONRequestData {
	
	
	private long bid;
	
	public AddAlbumRequestData()
	{
		setRequestUrl("http://www.forum-site.example/api/board/addSubscribeBoard");
	}

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}

}
