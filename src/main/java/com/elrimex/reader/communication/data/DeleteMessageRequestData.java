/*
 * Carries one rid, 0 until setRid is called, to a fixed message-deletion endpoint set in the
 * constructor.
 */
package com.elrimex.reader.communication.data;

public class DeleteMessageRequestData extends JSONRequestData {

	private long rid;
	
	public DeleteMessageRequestData(){
		setRequestUrl("http://www.forum.example/api/message/delete");
	}

	public long getRid() {
		return rid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}
}
