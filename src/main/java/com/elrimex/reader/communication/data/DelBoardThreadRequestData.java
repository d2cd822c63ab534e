/*
 * Carries a board id and a thread id, both 0 until set, to a fixed admin thread-deletion endpoint
 * that the constructor chooses.
 */
package com.elrimex.reader.communication.data;

public class DelBoardThreadRequestData extends JSONRequestData{
	private long bid=0;
	private long tid=0;
	public DelBoardThreadRequestData() {
		setRequestUrl("http://www.forum.example/api/board/deleteThreadByAdmin");
	}
	public long getBid() {
		return bid;
	}
	public void setBid(long bid) {
		this.bid = bid;
	}
	public long getTid() {
		return tid;
	}
	public void setTid(long tid) {
		this.tid = tid;
	}
}
