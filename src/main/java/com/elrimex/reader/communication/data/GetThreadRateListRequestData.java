/*
 * Request for the ratings given to replies of one thread, identified by tid, fid and pids; all
 * three start at 0 until set.
 */
package com.elrimex.reader.communication.data;

/**
 * 帖子回复的评分列表
 */
public class GetThreadRateListRequestData extends JSONRequestData {

	private long tid;
	private long pids;
	private long fid;

	public GetThreadRateListRequestData() {
		setRequestUrl("http://www.forumhub.example/api/thread/getThreadRateList");
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public void setPids(long pids) {
		this.pids = pids;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}
}
