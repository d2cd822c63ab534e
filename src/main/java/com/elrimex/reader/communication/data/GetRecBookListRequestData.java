/*
 * Request with no fields; the constructor sets the novel turn-photo endpoint.
 */
package com.elrimex.reader.communication.data;

public class GetRecBookListRequestData extends JSONRequestData {
	public GetRecBookListRequestData(){
		setRequestUrl("http://www.forumhub.example/api/novel/getNovelTurnPhoto");
	}
}
