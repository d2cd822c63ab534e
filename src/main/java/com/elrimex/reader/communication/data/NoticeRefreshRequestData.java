/*
 * Has no fields of its own; only the inherited login parameters go to the unread-count endpoint.
 */
package com.elrimex.reader.communication.data;

/**
 * 未读消息数
 */
public class NoticeRefreshRequestData extends JSONRequestData {

	public NoticeRefreshRequestData() {
		setRequestUrl("http://www.forumhub.example/api/message/count");
	}
}
