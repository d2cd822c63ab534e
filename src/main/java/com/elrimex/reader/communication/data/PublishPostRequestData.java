/*
 * Replies to thread tid with message text, an optional quoted reply and the aid strings of images
 * uploaded earlier.
 */
package com.elrimex.reader.communication.data;

import java.util.List;

/**
 * 回复帖子
 */
public class PublishPostRequestData extends JSONRequestData {

	private long tid;
	private String message;
	/** 引用的回复，0为不引用 */
	private long quotePid;
	/** 已上传图片的aid */
	private List<String> file;

	public PublishPostRequestData() {
		setRequestUrl("#dynamic/api/thread/publishPost");
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setQuotePid(long quotePid) {
		this.quotePid = quotePid;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up in this
	 * request.
	 */
	public void setFile(List<String> file) {
		this.file = file;
	}
}
