/*
 * Response carrying the update result as one raw string, check_update_map, which is empty until
 * set.
 */
package com.elrimex.reader.communication.data;

public class CheckUpdateResponseData extends JSONResponseData{
	
	
	String  check_update_map = "";

	public String getCheck_update_map() {
		return check_update_map;
	}

	public void setCheck_update_map(String check_update_map) {
		this.check_update_map = check_update_map;
	}
	
	

}
