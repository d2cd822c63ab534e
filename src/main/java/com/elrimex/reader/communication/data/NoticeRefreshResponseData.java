/*
 * Response that adds two int counters, notice and refered, to JSONResponseData. Both start at 0
 * until set.
 */
package com.elrimex.reader.communication.data;

public class NoticeRefreshResponseData  extends JSONResponseData {
	private int notice;
	private int refered;
	
	public int getNotice() {
		return notice;
	}
	public void setNotice(int notice) {
		this.notice = notice;
	}
	public int getRefered() {
		return refered;
	}
	public void setRefered(int refered) {
		this.refered = refered;
	}
}
