/*
 * Response that returns the saved background address in bg_url, null until filled.
 */
package com.elrimex.reader.communication.data;

/**
 * 保存背景url
 * 
 */
public class SaveMobileBgUrlResponseData extends JSONResponseData {

	private String bg_url;

	public String getBg_url() {
		return bg_url;
	}

	public void setBg_url(String bg_url) {
		this.bg_url = bg_url;
	}

}
