/*
 * Request with no fields; the constructor only sets the hot-search endpoint.
 */
package com.elrimex.reader.communication.data;

public class GetNovelTagRequestData extends JSONRequestData {
	public GetNovelTagRequestData(){
		setRequestUrl("http://www.forumhub.example/api/novel/getNovelHotSearch");
	}
}
