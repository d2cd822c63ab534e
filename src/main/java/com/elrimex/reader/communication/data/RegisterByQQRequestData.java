/*
 * Request for registering a user through an external-site login, sending sid, a user name and the
 * external access token. The constructor fixes the endpoint, and every field starts as an empty
 * string rather than null.
 */
package com.elrimex.reader.communication.data;

public class RegisterByQQRequestData extends JSONRequestData {

	private String sid = "";

	/** 用户名 **/
	private String userName = "";

	/**
	 * Token from the external site, passed through unchanged; it stays empty unless a caller sets
	 * it.
	 */
	private String outSiteAccessToken = "";

	public RegisterByQQRequestData() {
		this.setRequestUrl("http://www.forum.example/api/outSite/registerQQUser");
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOutSiteAccessToken() {
		return outSiteAccessToken;
	}

	public void setOutSiteAccessToken(String outSiteAccessToken) {
		this.outSiteAccessToken = outSiteAccessToken;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

}
