/*
 * Rates a thread or a board thread; the no-argument constructor and isBoard false both target the
 * #dynamic thread URL, while isBoard true uses the fixed board URL.
 */
package com.elrimex.reader.communication.data;

/**
 * 给帖子或圈子帖子评分
 */
public class ThreadRateRequestData extends JSONRequestData {

	private long tid;
	private String pid;
	private long bid;

	public ThreadRateRequestData() {
		this.setRequestUrl("#dynamic/api/thread/rate");
	}

	public ThreadRateRequestData(boolean isBoard) {
		if (isBoard) {
			this.setRequestUrl("http://www.forumhub.example/api/board/rate");
		} else {
			this.setRequestUrl("#dynamic/api/thread/rate");
		}
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}
}
