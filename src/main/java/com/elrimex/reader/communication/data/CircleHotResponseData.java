/*
 * Response carrying the published content as a public string, null until set.
 */
package com.elrimex.reader.communication.data;

public class CircleHotResponseData extends JSONResponseData {

	public String content;

	public void setContent(String content){
		this.content = content;
	}
}
