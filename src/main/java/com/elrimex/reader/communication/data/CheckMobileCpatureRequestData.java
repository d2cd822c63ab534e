/*
 * Request sending a mobile number with the capture code entered for it, so the server can check
 * them; both strings start empty, not null, until set.
 */
package com.elrimex.reader.communication.data;

public class CheckMobileCpatureRequestData extends JSONRequestData {
	
	private String capture = "";
	private String mobile = "";
	
	public CheckMobileCpatureRequestData()
	{
		setRequestUrl("http://www.forum-site.example/api/message/checkMobileCapture2");
	}

	public String getCapture() {
		return capture;
	}

	public void setCapture(String capture) {
		this.capture = capture;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	
}
