/*
 * Reply that holds the search words as one string rather than a list.
 */
package com.elrimex.reader.communication.data;

public class GetNovelTagResponseData extends JSONResponseData {
	/**
	 * Package-private with a "" default, so code in the same package can read it directly, and an
	 * unset reply yields an empty string.
	 */
	String search_word_list = "";

	public String getSearch_word_list() {
		return search_word_list;
	}

	public void setSearch_word_list(String search_word_list) {
		this.search_word_list = search_word_list;
	}
	
}
