/*
 * Request that saves a background image address for the user; bgUrl has no default and stays null
 * until set.
 */
package com.elrimex.reader.communication.data;

/**
 * 保存背景url
 * 
 */
public class SaveMobileBgUrlRequestData extends JSONRequestData {

	private String bgUrl;

	public SaveMobileBgUrlRequestData() {
		this.setRequestUrl("http://www.forum.example/api/user/saveMobileBgUrl");
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

}
