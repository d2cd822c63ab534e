/*
 * Response type that adds a single string, re_data, which defaults to empty rather than null.
 */
package com.elrimex.reader.communication.data;

public class isAttentionResponseData extends JSONResponseData {
	
	private String re_data = "";

	public String getRe_data() {
		return re_data;
	}

	public void setRe_data(String re_data) {
		this.re_data = re_data;
	}

}
