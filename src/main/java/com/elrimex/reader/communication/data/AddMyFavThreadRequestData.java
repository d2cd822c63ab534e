/*
 * Request to mark a post as a favourite, carrying thread id tid and post id pid, both zero until
 * set; its URL starts with a prefix marker instead of a full host.
 */
package com.elrimex.reader.communication.data;

public class AddMyFavThreadRequestData extends JSONRequestData {
	
	private long tid;
	private long pid;
	
	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public AddMyFavThreadRequestData()
	{
		setRequestUrl("#dynamic/api/thread/favPost");
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

}
