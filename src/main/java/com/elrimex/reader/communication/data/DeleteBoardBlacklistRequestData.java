/*
 * Carries a single board id, 0 until setBid is called, to a fixed blacklist-deletion endpoint set
 * at construction.
 */
package com.elrimex.reader.communication.data;

public class DeleteBoardBlacklistRequestData extends JSONRequestData{
	private long bid=0;

	public DeleteBoardBlacklistRequestData() {
		setRequestUrl("http://www.forum.example/api/board/deleteBoardBlacklist");
	}

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}
}
