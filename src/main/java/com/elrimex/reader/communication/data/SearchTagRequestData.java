/*
 * Request for searching thread tags by the text in tagsInput, empty by default; the constructor
 * fixes the endpoint.
 */
package com.elrimex.reader.communication.data;

/**
 * 搜索tag
 */
public class SearchTagRequestData extends JSONRequestData {

	private String tagsInput = "";

	public SearchTagRequestData() {
		this.setRequestUrl("http://www.forum.example/api/board/searchThreadTag");
	}

	public String getTagsInput() {
		return tagsInput;
	}

	public void setTagsInput(String tagsInput) {
		this.tagsInput = tagsInput;
	}

}
