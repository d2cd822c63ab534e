/*
 * Request carrying one email string that starts empty. The constructor fixes the request URL
 * through setRequestUrl, so every instance starts with the same URL.
 */
package com.elrimex.reader.communication.data;

public class PasswordEmailRequestData extends JSONRequestData {
	
	private String email = "";
	
	public PasswordEmailRequestData() {
		setRequestUrl("http://www.forum.example/api/user/passwordEmail");
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
