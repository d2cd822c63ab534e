/*
 * Request for the add-attention endpoint, carrying one uids string that starts empty until setUids
 * replaces it.
 */
package com.elrimex.reader.communication.data;

public class AddAttentionRequestData extends JSONRequestData {
	
	private String uids = "";
	
	public AddAttentionRequestData()
	{
		setRequestUrl("http://www.forum-site.example/api/fans/addAttention");
	}

	public String getUids() {
		return uids;
	}

	public void setUids(String uids) {
		this.uids = uids;
	}

}
