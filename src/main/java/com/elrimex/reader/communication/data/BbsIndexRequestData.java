/*
 * Request for the board favourites list, sending three integer options, flag, center and
 * isLocation, which all default to zero.
 */
package com.elrimex.reader.communication.data;

public class BbsIndexRequestData extends JSONRequestData {

	public BbsIndexRequestData() {
		setRequestUrl("http://www.forum-site.example/api/forum/myFavList4jia");
	}
	
	/**
	 * These fields are declared after the constructor, but Java runs their initializers before the
	 * constructor body.
	 */
	private int  flag = 0;
	private int center = 0;
	private int isLocation = 0;
	
	
	public int getIsLocation() {
		return isLocation;
	}

	public void setIsLocation(int isLocation) {
		this.isLocation = isLocation;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getCenter() {
		return center;
	}
	public void setCenter(int center) {
		this.center = center;
	}
	
}
