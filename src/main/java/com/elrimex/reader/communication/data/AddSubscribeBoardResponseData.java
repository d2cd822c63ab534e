/*
 * Response adding a success flag, which stays false until setSuccess assigns it.
 */
package com.elrimex.reader.communication.data;

public class AddSubscribeBoardResponseData extends JSONResponseData {

	public boolean success;

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
