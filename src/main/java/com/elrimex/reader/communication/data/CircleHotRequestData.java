/*
 * Request for published content, selected by an integer publishId that defaults to zero.
 */
package com.elrimex.reader.communication.data;

public class CircleHotRequestData extends JSONRequestData{
	
	
	private int publishId = 0;
	
	
	public CircleHotRequestData()
	{
		setRequestUrl("http://www.forum-site.example/api/other/getPublishContent");
	}


	public int getPublishId() {
		return publishId;
	}


	public void setPublishId(int publishId) {
		this.publishId = publishId;
	}

}
