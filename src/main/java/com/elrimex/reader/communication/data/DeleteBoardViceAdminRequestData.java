/*
 * Carries a single board id, 0 unless setBid is called, to the fixed vice-admin deletion endpoint
 * that the constructor chooses.
 */
package com.elrimex.reader.communication.data;

public class DeleteBoardViceAdminRequestData extends JSONRequestData{
	private long bid=0;

	public DeleteBoardViceAdminRequestData() {
		setRequestUrl("http://www.forum.example/api/board/deleteBoardViceAdmin");
	}

	public long getBid() {
		return bid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}
}
