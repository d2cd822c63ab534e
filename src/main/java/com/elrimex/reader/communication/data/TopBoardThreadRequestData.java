/*
 * Request that sticks thread tid to the top of board bid. Both ids start at 0 and are sent as 0
 * unless set; the constructor fixes the endpoint.
 */
package com.elrimex.reader.communication.data;

/**
 * 置顶本版帖子
 */
public class TopBoardThreadRequestData extends JSONRequestData {

	/** 版块id */
	private long bid = 0;
	/** 帖子id */
	private long tid = 0;

	public TopBoardThreadRequestData() {
		this.setRequestUrl("http://www.forum.example/api/board/threadStick");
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
