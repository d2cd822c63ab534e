/*
 * Request removing favourite threads, given as one tids string that stays null until set.
 */
package com.elrimex.reader.communication.data;

public class DeMyFavThreadRequestData extends JSONRequestData {
	
	private String tids;
	
	
	public DeMyFavThreadRequestData()
	{
		setRequestUrl("#dynamic/api/thread/delFavPostThreadList");
	}

	

	public String getTids() {
		return tids;
	}



	public void setTids(String tids) {
		this.tids = tids;
	}



}
