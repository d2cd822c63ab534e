/*
 * Carries one id to a fixed notice-deletion endpoint; the id is written through setNid and read
 * back through getId.
 */
package com.elrimex.reader.communication.data;

public class DeleteNoticeRequestData extends JSONRequestData {
	private long id;

	public DeleteNoticeRequestData() {
		setRequestUrl("http://www.forum.example/api/message/deleteNotice");
	}

	/**
	 * Although it is named setNid, it writes the same field that getId returns; the class has no
	 * setId.
	 */
	public void setNid(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

}
