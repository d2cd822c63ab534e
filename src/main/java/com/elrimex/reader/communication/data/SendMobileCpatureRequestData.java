/*
 * Request that asks the server to send a capture code to the given mobile number, empty by
 * default.
 */
package com.elrimex.reader.communication.data;

public class SendMobileCpatureRequestData extends JSONRequestData {

	private String mobile = "";

	public SendMobileCpatureRequestData() {
		this.setRequestUrl("http://www.forum.example/api/message/sendMobileCapture");
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
