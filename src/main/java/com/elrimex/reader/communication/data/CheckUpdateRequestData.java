/*
 * Request asking whether books have updates, sending all their ids in one string.
 */
package com.elrimex.reader.communication.data;

public class CheckUpdateRequestData extends JSONRequestData {
	

	/**
	 * This field has no initializer, so it stays null until setTids is called.
	 */
	private String tids;    //书籍ID   tid1,tid2,tid3,tid4,tid5
	
	public CheckUpdateRequestData()
	{
		setRequestUrl("http://www.forum-site.example/api/novel/checkUpdate");
	}

	public String getTids() {
		return tids;
	}

	public void setTids(String tids) {
		this.tids = tids;
	}

}
