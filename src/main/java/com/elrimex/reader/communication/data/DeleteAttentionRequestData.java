/*
 * Carries one uids string to a fixed endpoint set in the constructor; the caller decides the
 * string's format, and it stays null until set.
 */
package com.elrimex.reader.communication.data;

public class DeleteAttentionRequestData extends JSONRequestData {

	private String uids;
	
	public DeleteAttentionRequestData(){
		setRequestUrl("http://www.forum.example/api/fans/delAttention");
	}

	public String getUids() {
		return uids;
	}

	public void setUids(String uids) {
		this.uids = uids;
	}
}
