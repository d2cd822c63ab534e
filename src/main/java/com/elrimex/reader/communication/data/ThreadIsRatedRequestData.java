/*
 * Request for whether the replies pids of thread tid have been rated. The endpoint path is chosen
 * when the object is built and cannot change afterwards; tid starts at 0 and pids at null.
 */
package com.elrimex.reader.communication.data;

/**
 * 获取帖子回复的评分
 */
public class ThreadIsRatedRequestData extends JSONRequestData {

	private long tid;

	/** 以逗号隔开 */
	private String pids;

	public ThreadIsRatedRequestData() {
		this.setRequestUrl("#dynamic/api/thread/isRated");
	}
	
	/**
	 * true selects the board path; false gives the same path as the no-argument constructor.
	 */
	public ThreadIsRatedRequestData(boolean isBoard) {
		if (isBoard) {
			this.setRequestUrl("#dynamic/api/board/isRated");
		} else {
			this.setRequestUrl("#dynamic/api/thread/isRated");
		}
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public String getPids() {
		return pids;
	}

	public void setPids(String pids) {
		this.pids = pids;
	}

}
