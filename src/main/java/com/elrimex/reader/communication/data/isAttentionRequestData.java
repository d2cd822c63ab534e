/*
 * Request object that fixes its endpoint URL in its constructor and carries one long value,
 * attendUids, on top of JSONRequestData.
 */
package com.elrimex.reader.communication.data;

public class isAttentionRequestData extends JSONRequestData {

	private long attendUids;

	public isAttentionRequestData() {
		super();
		setRequestUrl("http://www.forum-site.example/api/fans/isAttentionList");
	}

	public long getAttendUids() {
		return attendUids;
	}

	public void setAttendUids(long attendUids) {
		this.attendUids = attendUids;
	}

}
