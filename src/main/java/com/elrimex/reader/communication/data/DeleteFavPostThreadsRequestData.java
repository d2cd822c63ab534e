/*
 * Carries a tids string to an endpoint whose URL starts with a marker instead of a scheme and
 * host, unlike the sibling request classes.
 */
package com.elrimex.reader.communication.data;

public class DeleteFavPostThreadsRequestData extends JSONRequestData{
	private String tids;

	public DeleteFavPostThreadsRequestData() {
		setRequestUrl("#dynamic/api/thread/delFavPostThreadList");
	}
	public String getTids() {
		return tids;
	}

	public void setTids(String tids) {
		this.tids = tids;
	}
}
