/*
 * Check-in request; it adds no fields, only the endpoint URL.
 */
package com.elrimex.reader.communication.data;

public class CheckinRequestData extends JSONRequestData {
	
	public CheckinRequestData() {
		setRequestUrl("http://www.forum-site.example/api/user/checkin");
	}
	

}
