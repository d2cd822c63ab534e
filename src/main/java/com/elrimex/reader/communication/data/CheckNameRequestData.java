/*
 * Request asking the server to check a user name, which stays empty until setUserName is called.
 */
package com.elrimex.reader.communication.data;

public class CheckNameRequestData extends JSONRequestData {
	
	private String userName = "";
	
	public CheckNameRequestData()
	{
		setRequestUrl("http://www.forum-site.example/api/user/checkName");
	}
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
