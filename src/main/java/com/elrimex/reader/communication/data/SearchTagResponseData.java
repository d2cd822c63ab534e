/*
 * Response listing matching tag strings; tag_list stays null until set, so check before iterating.
 */
package com.elrimex.reader.communication.data;

/**
 * 搜索tag
 */
public class SearchTagResponseData extends JSONResponseData {

	private String[] tag_list;

	public String[] getTag_list() {
		return tag_list;
	}

	public void setTag_list(String[] tag_list) {
		this.tag_list = tag_list;
	}

}
